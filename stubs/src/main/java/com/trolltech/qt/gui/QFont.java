// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A font description; headless, nothing is drawn with it, so its settings are not kept. */
public class QFont {
    public QFont() {
    }

    public void setFamily(String family) {
    }

    public void setFixedPitch(boolean fixedPitch) {
    }

    public void setPointSize(int pointSize) {
    }
}
