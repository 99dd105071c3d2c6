// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** A menu entry: trigger() emits triggered when enabled; a submenu's action answers menu(). */
public class QAction extends QObject {
    public final Signal1<Boolean> triggered = new Signal1<>();
    private String text = "";
    private String toolTip = "";
    private String statusTip = "";
    private boolean enabled = true;
    private boolean checkable;
    private boolean checked;
    private boolean separator;
    private QMenu menu;

    public QAction(QObject parent) {
        super(parent);
    }

    public QAction(String text, QObject parent) {
        super(parent);
        this.text = text;
    }

    /** Toggles a checkable action, then emits triggered; does nothing when disabled. */
    public void trigger() {
        if (!enabled) {
            return;
        }
        if (checkable) {
            checked = !checked;
        }
        triggered.emit(checked);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String toolTip() {
        return toolTip;
    }

    public void setStatusTip(String statusTip) {
        this.statusTip = statusTip;
    }

    public String statusTip() {
        return statusTip;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setSeparator(boolean separator) {
        this.separator = separator;
    }

    public boolean isSeparator() {
        return separator;
    }

    public void setMenu(QMenu menu) {
        this.menu = menu;
    }

    /** The submenu this action opens, or null. */
    public QMenu menu() {
        return menu;
    }
}
