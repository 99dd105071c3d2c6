// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** Highlights a text document; headless, it only keeps the document. */
public class QSyntaxHighlighter extends QObject {
    private QTextDocument document;

    public QSyntaxHighlighter(QObject parent) {
        super(parent);
    }

    public void setDocument(QTextDocument document) {
        this.document = document;
    }

    public QTextDocument document() {
        return document;
    }
}
