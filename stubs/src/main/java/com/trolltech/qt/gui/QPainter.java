// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRect;

/** A painter that keeps its brush; headless, it draws nothing. */
public class QPainter {
    private QBrush brush = new QBrush();

    public QPainter() {
    }

    public QPainter(QPaintDevice device) {
        begin(device);
    }

    /**
     * Always answers true; Qt answers false when the device cannot be painted on.
     */
    public boolean begin(QPaintDevice device) {
        return true;
    }

    public boolean end() {
        return true;
    }

    public void setPen(QColor colour) {
    }

    public void setBrush(QBrush brush) {
        this.brush = brush;
    }

    public QBrush brush() {
        return brush;
    }

    public void drawRect(int x, int y, int width, int height) {
    }

    public void drawRect(QRect rect) {
    }

    public void fillRect(QRect rect, QBrush brush) {
    }

    public void fillRect(int x, int y, int width, int height, QBrush brush) {
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
    }

    public void drawText(int x, int y, String text) {
    }

    public void drawImage(int x, int y, QImage image) {
    }

    public void drawImage(QRect target, QImage image, QRect source) {
    }

    public void drawPolygon(QPolygon polygon) {
    }
}
