// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;

/** A widget gains (FocusIn) or loses (FocusOut) the keyboard focus. */
public class QFocusEvent extends QEvent {
    public QFocusEvent(Type type) {
        super(type);
    }
}
