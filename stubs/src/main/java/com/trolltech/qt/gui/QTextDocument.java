// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** Plain text edited by a QTextEdit. */
public class QTextDocument extends QObject {
    private String text = "";

    public QTextDocument() {
    }

    public String toPlainText() {
        return text;
    }

    public void setPlainText(String text) {
        this.text = text;
    }
}
