// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An item of a QTreeWidget with children and data per column and role. */
public class QTreeWidgetItem {
    private final QTreeWidget tree;
    private QTreeWidgetItem parent;
    private final List<QTreeWidgetItem> children = new ArrayList<>();
    private final Map<String, Object> data = new HashMap<>();
    boolean selected;

    /** Creates a top-level item of the tree. */
    public QTreeWidgetItem(QTreeWidget tree) {
        this(tree == null || tree.root == null ? null : tree.root, tree);
    }

    /** Creates a child of the item. */
    public QTreeWidgetItem(QTreeWidgetItem parent) {
        this(parent, null);
    }

    private QTreeWidgetItem(QTreeWidgetItem parent, QTreeWidget tree) {
        this.tree = tree;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /** The tree this item is in, or null. */
    public QTreeWidget treeWidget() {
        QTreeWidgetItem item = this;
        while (item.parent != null) {
            item = item.parent;
        }
        return item.tree != null && item == item.tree.root ? item.tree : null;
    }

    public void setText(int column, String text) {
        setData(column, Qt.ItemDataRole.DisplayRole, text);
    }

    public String text(int column) {
        Object text = data(column, Qt.ItemDataRole.DisplayRole);
        return text == null ? "" : text.toString();
    }

    /**
     * Each role is kept apart here; Qt stores EditRole and DisplayRole as one.
     */
    public void setData(int column, int role, Object value) {
        data.put(column + ":" + role, value);
    }

    public Object data(int column, int role) {
        return data.get(column + ":" + role);
    }

    public int childCount() {
        return children.size();
    }

    /**
     * Out of range this throws; Qt answers null.
     */
    public QTreeWidgetItem child(int index) {
        return children.get(index);
    }

    public boolean isSelected() {
        return selected;
    }

    /** Selects or deselects the item; a change in a tree emits its itemSelectionChanged. */
    public void setSelected(boolean selected) {
        if (selected != this.selected) {
            this.selected = selected;
            QTreeWidget t = treeWidget();
            if (t != null) {
                t.itemSelectionChanged.emit();
            }
        }
    }

    void collectSelected(List<QTreeWidgetItem> selected) {
        for (QTreeWidgetItem child : children) {
            if (child.selected) {
                selected.add(child);
            }
            child.collectSelected(selected);
        }
    }

    void removeChildren() {
        for (QTreeWidgetItem child : children) {
            child.parent = null;
        }
        children.clear();
    }
}
