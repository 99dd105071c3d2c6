// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

/** A point of doubles. add, subtract and divide change this point and return it. */
public class QPointF {
    private double x, y;

    public QPointF() {
    }

    public QPointF(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public QPointF add(QPointF p) {
        x += p.x;
        y += p.y;
        return this;
    }

    public QPointF subtract(QPointF p) {
        x -= p.x;
        y -= p.y;
        return this;
    }

    public QPointF divide(double d) {
        x /= d;
        y /= d;
        return this;
    }
}
