// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.Qt;

/** A mouse press, release, double click or move at a widget position. */
public class QMouseEvent extends QEvent {
    private final QPoint pos;
    private final Qt.MouseButton button;

    public QMouseEvent(Type type, QPoint pos, Qt.MouseButton button) {
        super(type);
        this.pos = pos;
        this.button = button;
    }

    public QPoint pos() {
        return new QPoint(pos.x(), pos.y());
    }

    public int x() {
        return pos.x();
    }

    public int y() {
        return pos.y();
    }

    public Qt.MouseButton button() {
        return button;
    }
}
