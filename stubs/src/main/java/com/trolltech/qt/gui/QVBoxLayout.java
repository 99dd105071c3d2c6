// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A vertical box layout; headless, the direction makes no difference. */
public class QVBoxLayout extends QBoxLayout {
    public QVBoxLayout() {
    }

    public QVBoxLayout(QWidget parent) {
        super(parent);
    }
}
