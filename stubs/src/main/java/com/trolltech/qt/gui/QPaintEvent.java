// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QRect;

/** Asks a widget to paint the given region. */
public class QPaintEvent extends QEvent {
    /**
     * The rect is dropped here; Qt keeps it for rect().
     */
    public QPaintEvent(QRect rect) {
        super(Type.Paint);
    }
}
