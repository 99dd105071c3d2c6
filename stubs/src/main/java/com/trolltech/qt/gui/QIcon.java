// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** An icon named by its image file; headless, the file is not read. */
public class QIcon {
    public QIcon(String fileName) {
    }
}
