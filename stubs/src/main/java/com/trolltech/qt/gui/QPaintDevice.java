// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** Something a QPainter can paint on. */
public interface QPaintDevice {
}
