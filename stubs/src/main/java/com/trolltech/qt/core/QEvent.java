// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

/** An event handed to QObject.event(). */
public class QEvent {
    /** The kinds of events the widgets handle. */
    public enum Type {
        /**
         * Qt has many more types.
         */
        MouseButtonPress, MouseButtonRelease, MouseButtonDblClick, MouseMove, KeyPress, KeyRelease, Wheel,
        Paint, Resize, FocusIn, FocusOut, TabletPress, TabletMove, TabletRelease
    }

    private final Type type;

    public QEvent(Type type) {
        this.type = type;
    }

    public Type type() {
        return type;
    }
}
