// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

/**
 * A layout of widgets and layouts in a row or column; stretch factors and alignments are
 * accepted, not applied.
 */
public abstract class QBoxLayout extends QLayout {
    protected QBoxLayout() {
    }

    protected QBoxLayout(QWidget parent) {
        super(parent);
    }

    public void addWidget(QWidget widget, int stretch, Qt.AlignmentFlag... alignment) {
        addWidget(widget);
    }

    public void addLayout(QLayout layout) {
        addItem(layout);
    }

    public void addLayout(QLayout layout, int stretch) {
        addItem(layout);
    }

    /**
     * Qt adds a spacer item here; this stub leaves count() unchanged.
     */
    public void addStretch(int stretch) {
    }

    public boolean setStretchFactor(QWidget widget, int stretch) {
        return holds(widget);
    }

    public boolean setStretchFactor(QLayout layout, int stretch) {
        return holds(layout);
    }
}
