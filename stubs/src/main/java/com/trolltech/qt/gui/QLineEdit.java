// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

/**
 * A one-line text field. setText emits nothing. A key press with text appends it, if the validator
 * does not find the result invalid, and emits textEdited; Return or losing focus emits
 * editingFinished when the validator accepts the text.
 */
public class QLineEdit extends QWidget {
    public final Signal0 editingFinished = new Signal0();
    public final Signal1<String> textEdited = new Signal1<>();
    private String text = "";
    private QValidator validator;

    public QLineEdit() {
    }

    public QLineEdit(QWidget parent) {
        super(parent);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    public void setValidator(QValidator validator) {
        this.validator = validator;
    }

    @Override
    protected void keyPressEvent(QKeyEvent event) {
        if (event.key() == Qt.Key.Key_Return.value() || event.key() == Qt.Key.Key_Enter.value()) {
            finishEditing();
            return;
        }
        // Only appends; Qt inserts at the cursor and handles keys such as Backspace.
        String edited = text + event.text();
        if (event.text().isEmpty()
                || validator != null && validator.validate(edited) == QValidator.State.Invalid) {
            return;
        }
        text = edited;
        textEdited.emit(text);
    }

    @Override
    protected void focusOutEvent(QFocusEvent event) {
        finishEditing();
    }

    private void finishEditing() {
        if (validator == null || validator.validate(text) == QValidator.State.Acceptable) {
            editingFinished.emit();
        }
    }
}
