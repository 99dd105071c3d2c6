// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QSize;

/** Tells a widget its new and old size. */
public class QResizeEvent extends QEvent {
    private final QSize size;

    /**
     * oldSize is dropped here; Qt keeps it for oldSize().
     */
    public QResizeEvent(QSize size, QSize oldSize) {
        super(Type.Resize);
        this.size = size;
    }

    public QSize size() {
        return size;
    }
}
