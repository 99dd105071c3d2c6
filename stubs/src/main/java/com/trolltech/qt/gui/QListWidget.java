// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of text items with a current item (none at first). Making an item current selects it
 * alone and emits currentItemChanged(current, previous); clear() leaves no current item.
 */
public class QListWidget extends QAbstractItemView {
    public final Signal2<QListWidgetItem, QListWidgetItem> currentItemChanged = new Signal2<>();
    private final List<QListWidgetItem> items = new ArrayList<>();
    private QListWidgetItem currentItem;

    public QListWidget(QWidget parent) {
        super(parent);
    }

    public void addItem(String text) {
        items.add(new QListWidgetItem(text));
    }

    public int count() {
        return items.size();
    }

    public QListWidgetItem item(int row) {
        // A row out of range throws here; Qt returns null.
        return items.get(row);
    }

    public QListWidgetItem currentItem() {
        return currentItem;
    }

    /** Makes the item current and the only selected one, as a click on it would. */
    public void setCurrentItem(QListWidgetItem item) {
        for (QListWidgetItem i : items) {
            i.setSelected(i == item);
        }
        QListWidgetItem previous = currentItem;
        if (item != previous) {
            currentItem = item;
            currentItemChanged.emit(item, previous);
        }
    }

    /** The selected items, in list order, as a copy. */
    public List<QListWidgetItem> selectedItems() {
        List<QListWidgetItem> selected = new ArrayList<>();
        for (QListWidgetItem item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /** Removes and deletes every item, as Qt does: a deleted item can no longer be read. */
    public void clear() {
        for (QListWidgetItem item : items)
            item.deleted = true;
        items.clear();
        setCurrentItem(null);
    }
}
