// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QCoreApplication;

/** The headless GUI application: the event loop of QCoreApplication plus the shown windows. */
public class QApplication extends QCoreApplication {
    public QApplication(String[] args) {
        super(args);
    }

    /** The most recently shown window that is still visible, or null. */
    public static QWidget activeWindow() {
        return QWidget.lastShownWindow(false);
    }

    /** The most recently shown modal dialog that is still visible, or null. */
    public static QWidget activeModalWidget() {
        return QWidget.lastShownWindow(true);
    }
}
