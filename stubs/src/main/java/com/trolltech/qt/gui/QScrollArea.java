// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A scrolled view of one widget; headless, nothing scrolls. */
public class QScrollArea extends QWidget {
    private QWidget widget;

    public QScrollArea(QWidget parent) {
        super(parent);
    }

    /** Shows the widget; the one it replaces is deleted, as Qt does. */
    public void setWidget(QWidget widget) {
        if (this.widget != null && this.widget != widget)
            this.widget.dispose();
        this.widget = widget;
        // Qt puts the widget into the viewport instead, so its parent differs.
        widget.setParent(this);
    }

    public QWidget widget() {
        return widget;
    }
}
