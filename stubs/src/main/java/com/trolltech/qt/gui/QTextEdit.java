// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A multi-line text editor holding a plain-text document. */
public class QTextEdit extends QWidget {
    public enum LineWrapMode {
        NoWrap
    }

    private final QTextDocument document = new QTextDocument();

    public QTextEdit(QWidget parent) {
        super(parent);
    }

    public QTextDocument document() {
        return document;
    }

    public QTextCursor textCursor() {
        return new QTextCursor(document);
    }

    public String toPlainText() {
        return document.toPlainText();
    }

    public void setPlainText(String text) {
        document.setPlainText(text);
    }

    public void clear() {
        document.setPlainText("");
    }

    /** Headless: the text is plain either way. */
    public void setAcceptRichText(boolean accept) {
    }

    /** Headless: nothing is wrapped on screen. */
    public void setLineWrapMode(LineWrapMode mode) {
    }
}
