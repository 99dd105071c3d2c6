// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QRect;

/** An image of opaque 0xAARRGGBB pixels. */
public class QImage implements QPaintDevice {
    public enum Format {
        Format_RGB32
    }

    private final int width, height;
    private final int[] pixels;

    public QImage(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    /** Sets a pixel; coordinates outside the image are ignored. */
    public void setPixel(int x, int y, int rgb) {
        if (x >= 0 && x < width && y >= 0 && y < height) {
            pixels[y * width + x] = rgb | 0xff000000;
        }
    }

    public int pixel(int x, int y) {
        // Outside the image this throws; Qt only warns there.
        return pixels[y * width + x];
    }

    public QRect rect() {
        return new QRect(0, 0, width, height);
    }
}
