// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A push button. */
public class QPushButton extends QAbstractButton {
    public QPushButton(QWidget parent) {
        super(parent);
    }

    public QPushButton(String text) {
        this(text, null);
    }

    public QPushButton(String text, QWidget parent) {
        super(parent);
        setText(text);
    }

    public QPushButton(QIcon icon, String text) {
        this(text, null);
        setIcon(icon);
    }
}
