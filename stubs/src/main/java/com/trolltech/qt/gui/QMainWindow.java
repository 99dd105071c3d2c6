// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;
import java.util.HashMap;
import java.util.Map;

/** A window with a central widget, a menu bar made on first use, and dock widgets by area. */
public class QMainWindow extends QWidget {
    private QWidget centralWidget;
    private QMenuBar menuBar;
    private final Map<QDockWidget, Qt.DockWidgetArea> dockAreas = new HashMap<>();

    public QMainWindow() {
    }

    /** Makes the widget the central one; the previous central widget is disposed. */
    public void setCentralWidget(QWidget widget) {
        if (centralWidget != null && centralWidget != widget) {
            centralWidget.dispose();
        }
        centralWidget = widget;
        if (widget != null) {
            widget.setParent(this);
        }
    }

    public QWidget centralWidget() {
        return centralWidget;
    }

    public QMenuBar menuBar() {
        if (menuBar == null) {
            menuBar = new QMenuBar(this);
        }
        return menuBar;
    }

    public void addDockWidget(Qt.DockWidgetArea area, QDockWidget dock) {
        dock.setParent(this);
        dockAreas.put(dock, area);
    }

    /** The area the dock was added at, or null. */
    public Qt.DockWidgetArea dockWidgetArea(QDockWidget dock) {
        // Unknown docks give null; Qt gives NoDockWidgetArea, which this stub's enum lacks.
        return dockAreas.get(dock);
    }
}
