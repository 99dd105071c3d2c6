// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** Accepts decimal numbers such as "-1.5e3"; their beginnings ("", "-", "1e") are intermediate. */
public class QDoubleValidator extends QValidator {
    public QDoubleValidator(QObject parent) {
        super(parent);
    }

    @Override
    public State validate(String input) {
        if (!input.matches("[+-]?\\d*\\.?\\d*([eE][+-]?\\d*)?")) {
            return State.Invalid;
        }
        try {
            Double.parseDouble(input);
            return State.Acceptable;
        } catch (NumberFormatException e) {
            return State.Intermediate;
        }
    }
}
