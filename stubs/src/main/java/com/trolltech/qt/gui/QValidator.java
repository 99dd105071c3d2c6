// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** Judges the text of a QLineEdit. */
public abstract class QValidator extends QObject {
    public enum State {
        Invalid, Intermediate, Acceptable
    }

    protected QValidator(QObject parent) {
        super(parent);
    }

    /** Invalid text is refused, intermediate text may still become acceptable. */
    public abstract State validate(String input);
}
