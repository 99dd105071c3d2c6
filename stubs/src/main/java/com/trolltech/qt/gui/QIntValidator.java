// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** Accepts integers; "" and a lone sign are intermediate. */
public class QIntValidator extends QValidator {
    public QIntValidator(QObject parent) {
        super(parent);
    }

    @Override
    public State validate(String input) {
        if (!input.matches("[+-]?\\d*")) {
            return State.Invalid;
        }
        try {
            Integer.parseInt(input);
            return State.Acceptable;
        } catch (NumberFormatException e) {
            return State.Intermediate;
        }
    }
}
