// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** Highlights a text document; headless, it highlights nothing. */
public class QSyntaxHighlighter extends QObject {
    public void setDocument(QTextDocument document) {
    }
}
