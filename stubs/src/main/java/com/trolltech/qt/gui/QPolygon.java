// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPoint;
import java.util.ArrayList;
import java.util.List;

/** A list of integer points. */
public class QPolygon {
    private final List<QPoint> points = new ArrayList<>();

    public QPolygon() {
    }

    public void append(QPoint point) {
        points.add(point);
    }
}
