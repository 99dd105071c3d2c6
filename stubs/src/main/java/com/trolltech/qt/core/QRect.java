// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

/** An integer rectangle; the bottom-right corner is inside it. */
public class QRect {
    private int x, y, width, height;

    public QRect() {
    }

    public QRect(int x, int y, int width, int height) {
        setRect(x, y, width, height);
    }

    public QRect(QPoint topLeft, QPoint bottomRight) {
        this(topLeft.x(), topLeft.y(), bottomRight.x() - topLeft.x() + 1, bottomRight.y() - topLeft.y() + 1);
    }

    public void setRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public boolean contains(QPoint p) {
        // Negative sizes contain nothing here; Qt normalizes them.
        return p.x() >= x && p.x() < x + width && p.y() >= y && p.y() < y + height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }
}
