// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A cursor at the end of a document. */
public class QTextCursor {
    private final QTextDocument document;

    public QTextCursor(QTextDocument document) {
        this.document = document;
    }

    /** Inserts the text at the cursor, the end of the document. */
    public void insertText(String text) {
        // Qt's cursor made from a document starts at its beginning.
        document.setPlainText(document.toPlainText() + text);
    }
}
