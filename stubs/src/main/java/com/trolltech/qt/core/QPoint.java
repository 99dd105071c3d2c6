// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

/** An integer point. add and subtract change this point and return it. */
public class QPoint {
    private int x, y;

    public QPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public QPoint add(QPoint p) {
        x += p.x;
        y += p.y;
        return this;
    }

    public QPoint subtract(QPoint p) {
        x -= p.x;
        y -= p.y;
        return this;
    }
}
