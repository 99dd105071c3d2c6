// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A fill of one colour. */
public class QBrush {
    /** A brush that fills nothing. */
    public QBrush() {
    }

    public QBrush(QColor colour) {
    }
}
