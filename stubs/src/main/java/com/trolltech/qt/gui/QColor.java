// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** An opaque colour of 8-bit components. */
public class QColor {
    public static final QColor black = new QColor(0, 0, 0);
    public static final QColor white = new QColor(255, 255, 255);
    public static final QColor red = new QColor(255, 0, 0);

    private final int r, g, b;

    public QColor(int red, int green, int blue) {
        // Components are not checked against 0..255, unlike Qt.
        r = red;
        g = green;
        b = blue;
    }

    /** The colour packed as 0xffRRGGBB. */
    public int rgb() {
        return 0xff000000 | r << 16 | g << 8 | b;
    }
}
