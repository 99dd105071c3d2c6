// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;

/** A tablet pen press, move or release with its tilt and pressure. */
public class QTabletEvent extends QEvent {
    /**
     * Empty, unlike Qt's, so pointerType() is always null.
     */
    public enum PointerType {
    }

    private final QPoint pos;
    private final int xTilt, yTilt;
    private final double pressure;
    private final PointerType pointerType;

    public QTabletEvent(Type type, QPoint pos, int xTilt, int yTilt, double pressure,
            PointerType pointerType) {
        super(type);
        this.pos = pos;
        this.xTilt = xTilt;
        this.yTilt = yTilt;
        this.pressure = pressure;
        this.pointerType = pointerType;
    }

    public int x() {
        return pos.x();
    }

    public int y() {
        return pos.y();
    }

    public int xTilt() {
        return xTilt;
    }

    public int yTilt() {
        return yTilt;
    }

    public double pressure() {
        return pressure;
    }

    public PointerType pointerType() {
        return pointerType;
    }
}
