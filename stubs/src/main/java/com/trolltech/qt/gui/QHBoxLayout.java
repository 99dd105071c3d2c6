// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A horizontal box layout; headless, the direction makes no difference. */
public class QHBoxLayout extends QBoxLayout {
    public QHBoxLayout() {
    }

    public QHBoxLayout(QWidget parent) {
        super(parent);
    }
}
