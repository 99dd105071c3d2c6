// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** The colours a widget is drawn with. */
public class QPalette {
    private final QBrush window = new QBrush(new QColor(239, 239, 239));

    public QPalette() {
    }

    /** The background brush of windows. */
    public QBrush window() {
        return window;
    }
}
