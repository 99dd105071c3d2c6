// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of (text, data) items with a current index, -1 for none. Each change of the current
 * index emits currentIndexChanged, also when adding to an empty box or clearing it.
 */
public class QComboBox extends QWidget {
    public final Signal1<Integer> currentIndexChanged = new Signal1<>();
    private final List<String> texts = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();
    private int currentIndex = -1;

    public QComboBox() {
    }

    public QComboBox(QWidget parent) {
        super(parent);
    }

    public void addItem(String text) {
        addItem(text, null);
    }

    public void addItem(String text, Object userData) {
        texts.add(text);
        data.add(userData);
        if (currentIndex < 0) {
            setCurrentIndex(0);
        }
    }

    public void clear() {
        texts.clear();
        data.clear();
        setCurrentIndex(-1);
    }

    public int count() {
        return texts.size();
    }

    /** The item's text, or "" outside the items. */
    public String itemText(int index) {
        return index >= 0 && index < count() ? texts.get(index) : "";
    }

    /** The item's data, or null outside the items. */
    public Object itemData(int index) {
        return index >= 0 && index < count() ? data.get(index) : null;
    }

    public int currentIndex() {
        return currentIndex;
    }

    public String currentText() {
        return itemText(currentIndex);
    }

    /** Selects an item (an index outside the items gives -1), as the user would. */
    public void setCurrentIndex(int index) {
        if (index < 0 || index >= count()) {
            index = -1;
        }
        if (index != currentIndex) {
            currentIndex = index;
            currentIndexChanged.emit(index);
        }
    }

    /** Headless: items are chosen with setCurrentIndex, so there is no text to edit. */
    public void setEditable(boolean editable) {
    }

    /** Headless: no popup list is shown. */
    public void setMaxVisibleItems(int maxItems) {
    }
}
