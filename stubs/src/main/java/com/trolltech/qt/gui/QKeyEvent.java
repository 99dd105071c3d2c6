// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.Qt;

/** A key press or release, with the text the key types ("" for none). */
public class QKeyEvent extends QEvent {
    private final int key;
    private final Qt.KeyboardModifiers modifiers;
    private final String text;

    public QKeyEvent(Type type, int key, Qt.KeyboardModifiers modifiers) {
        this(type, key, modifiers, "");
    }

    public QKeyEvent(Type type, int key, Qt.KeyboardModifiers modifiers, String text) {
        super(type);
        this.key = key;
        this.modifiers = modifiers;
        this.text = text;
    }

    public int key() {
        return key;
    }

    public Qt.KeyboardModifiers modifiers() {
        return modifiers;
    }

    public String text() {
        return text;
    }
}
