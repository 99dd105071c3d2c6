// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A text label. */
public class QLabel extends QWidget {
    private String text = "";

    public QLabel(QWidget parent) {
        super(parent);
    }

    public QLabel(String text) {
        this(text, null);
    }

    public QLabel(String text, QWidget parent) {
        super(parent);
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }
}
