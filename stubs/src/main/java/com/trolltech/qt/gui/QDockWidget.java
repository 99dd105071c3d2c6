// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A titled frame around one widget, docked in a QMainWindow. */
public class QDockWidget extends QWidget {
    private QWidget widget;

    public QDockWidget(String title, QWidget parent) {
        super(parent);
        setWindowTitle(title);
    }

    public void setWidget(QWidget widget) {
        this.widget = widget;
        widget.setParent(this);
    }

    public QWidget widget() {
        return widget;
    }
}
