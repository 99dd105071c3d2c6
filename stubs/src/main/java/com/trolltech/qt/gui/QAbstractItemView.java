// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** Base of the item views; headless, the selection mode and behaviour change nothing. */
public abstract class QAbstractItemView extends QWidget {
    public enum SelectionMode {
        ExtendedSelection
    }

    public enum SelectionBehavior {
        SelectRows
    }

    protected QAbstractItemView(QWidget parent) {
        super(parent);
    }

    public void setSelectionMode(SelectionMode mode) {
    }

    public void setSelectionBehavior(SelectionBehavior behavior) {
    }
}
