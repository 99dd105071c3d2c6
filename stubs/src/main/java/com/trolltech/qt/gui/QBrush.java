// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A fill of one colour. */
public class QBrush {
    private final QColor colour;

    /** A brush that fills nothing; its colour is black. */
    public QBrush() {
        this(QColor.black);
    }

    public QBrush(QColor colour) {
        this.colour = colour;
    }

    public QColor color() {
        return colour;
    }
}
