// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.Qt;
import java.util.ArrayList;
import java.util.List;

/**
 * A layout keeps its widgets and nested layouts in order; once installed on a widget, its widgets
 * (and those of nested layouts) become that widget's children. Nothing is laid out.
 */
public abstract class QLayout extends QObject {
    private final List<QObject> items = new ArrayList<>();

    protected QLayout() {
    }

    /** Creates the layout and installs it on the parent. */
    protected QLayout(QWidget parent) {
        if (parent != null) {
            parent.setLayout(this);
        }
    }

    /** The widget this layout, or the layout holding it, is installed on. */
    public QWidget parentWidget() {
        if (parent() instanceof QLayout) {
            return ((QLayout) parent()).parentWidget();
        }
        return (QWidget) parent();
    }

    public void addWidget(QWidget widget) {
        addItem(widget);
    }

    void addItem(QObject item) {
        items.add(item);
        if (item instanceof QLayout) {
            item.setParent(this);
        }
        adoptWidgets();
    }

    /** Makes the widgets of this layout children of the widget it is installed on. */
    void adoptWidgets() {
        QWidget owner = parentWidget();
        if (owner == null) {
            return;
        }
        for (QObject item : items) {
            if (item instanceof QLayout) {
                ((QLayout) item).adoptWidgets();
            } else {
                item.setParent(owner);
            }
        }
    }

    boolean holds(QObject item) {
        return items.contains(item);
    }

    /** The number of widgets and layouts in this layout. */
    public int count() {
        return items.size();
    }

    /** Answers whether the widget is in this layout; alignment is not applied. */
    public boolean setAlignment(QWidget widget, Qt.AlignmentFlag... alignment) {
        return holds(widget);
    }

    public void setMargin(int margin) {
    }

    public void setSpacing(int spacing) {
    }

    public void setWidgetSpacing(int spacing) {
    }
}
