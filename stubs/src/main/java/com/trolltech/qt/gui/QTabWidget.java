// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

/** Pages with tab labels, in the order they were added. */
public class QTabWidget extends QWidget {
    private final List<QWidget> pages = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();

    public QTabWidget(QWidget parent) {
        super(parent);
    }

    /** Adds a page; answers its index. */
    public int addTab(QWidget page, String label) {
        page.setParent(this);
        pages.add(page);
        labels.add(label);
        return pages.size() - 1;
    }

    public int count() {
        return pages.size();
    }

    /**
     * Out of range this throws; Qt answers null.
     */
    public QWidget widget(int index) {
        return pages.get(index);
    }

    public String tabText(int index) {
        return labels.get(index);
    }
}
