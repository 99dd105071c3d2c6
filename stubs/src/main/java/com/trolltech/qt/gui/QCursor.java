// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

/** A mouse cursor of a standard shape; headless, there is no pointer to show it. */
public class QCursor {
    public QCursor(Qt.CursorShape shape) {
    }
}
