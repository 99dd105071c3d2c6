// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** Plain text edited by a QTextEdit; each change of the text emits contentsChanged. */
public class QTextDocument extends QObject {
    public final Signal0 contentsChanged = new Signal0();
    private String text = "";

    public QTextDocument() {
    }

    public String toPlainText() {
        return text;
    }

    public void setPlainText(String text) {
        this.text = text;
        contentsChanged.emit();
    }
}
