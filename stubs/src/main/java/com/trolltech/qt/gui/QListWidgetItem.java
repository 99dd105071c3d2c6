// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** An item of a QListWidget. */
public class QListWidgetItem {
    private String text;
    private boolean selected;
    boolean deleted;

    public QListWidgetItem(String text) {
        this.text = text;
    }

    public String text() {
        if (deleted)
            throw new IllegalStateException("the item was deleted");
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
