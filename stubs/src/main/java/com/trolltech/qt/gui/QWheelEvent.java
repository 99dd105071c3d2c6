// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;

/** A wheel turn at a widget position; delta is in eighths of a degree (120 per notch). */
public class QWheelEvent extends QEvent {
    private final int delta;

    /**
     * pos is dropped here; Qt keeps it for pos().
     */
    public QWheelEvent(QPoint pos, int delta) {
        super(Type.Wheel);
        this.delta = delta;
    }

    public int delta() {
        return delta;
    }
}
