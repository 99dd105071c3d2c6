// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** The format of characters; only the font weight is kept, normal (50) unless set. */
public class QTextCharFormat {
    private int fontWeight = 50;

    public int fontWeight() {
        return fontWeight;
    }

    public void setFontWeight(int weight) {
        fontWeight = weight;
    }
}
