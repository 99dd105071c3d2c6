// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A scrolled view of one widget; headless, nothing scrolls. */
public class QScrollArea extends QWidget {
    private QWidget widget;

    public QScrollArea(QWidget parent) {
        super(parent);
    }

    public void setWidget(QWidget widget) {
        this.widget = widget;
        widget.setParent(this);
    }

    public QWidget widget() {
        return widget;
    }
}
