// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/**
 * A button: click() on an enabled button toggles a checkable one, then emits clicked with the
 * checked state.
 */
public abstract class QAbstractButton extends QWidget {
    public final Signal1<Boolean> clicked = new Signal1<>();
    private String text = "";
    private boolean checkable;
    private boolean checked;

    protected QAbstractButton(QWidget parent) {
        super(parent);
    }

    /** Clicks the button as the user would. */
    public void click() {
        if (!isEnabled()) {
            return;
        }
        if (checkable) {
            checked = !checked;
        }
        // Only clicked is emitted; Qt also emits pressed, released and toggled.
        clicked.emit(checked);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    public void setIcon(QIcon icon) {
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setChecked(boolean checked) {
        // Sets even a button that is not checkable; Qt ignores the call then.
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
