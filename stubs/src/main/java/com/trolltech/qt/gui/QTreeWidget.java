// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

/** A tree of items; each change of the selection emits itemSelectionChanged. */
public class QTreeWidget extends QAbstractItemView {
    public final Signal0 itemSelectionChanged = new Signal0();
    final QTreeWidgetItem root = new QTreeWidgetItem(this);

    public QTreeWidget(QWidget parent) {
        super(parent);
    }

    /** Headless: items keep data for any column, and no header is shown. */
    public void setColumnCount(int columns) {
    }

    public void setHeaderLabels(List<String> labels) {
    }

    public int topLevelItemCount() {
        return root.childCount();
    }

    /**
     * Out of range this throws; Qt answers null.
     */
    public QTreeWidgetItem topLevelItem(int index) {
        return root.child(index);
    }

    /** The selected items, in tree order. */
    public List<QTreeWidgetItem> selectedItems() {
        List<QTreeWidgetItem> selected = new ArrayList<>();
        root.collectSelected(selected);
        return selected;
    }

    public void clearSelection() {
        boolean changed = false;
        for (QTreeWidgetItem item : selectedItems()) {
            item.selected = false;
            changed = true;
        }
        if (changed) {
            itemSelectionChanged.emit();
        }
    }

    /** Removes every item. */
    public void clear() {
        boolean hadSelection = !selectedItems().isEmpty();
        root.removeChildren();
        if (hadSelection) {
            itemSelectionChanged.emit();
        }
    }
}
