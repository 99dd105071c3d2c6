// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** A menu entry: trigger() emits triggered when enabled; a submenu's action answers menu(). */
public class QAction extends QObject {
    public final Signal1<Boolean> triggered = new Signal1<>();
    private String text = "";
    private boolean enabled = true;
    private boolean separator;
    private QMenu menu;

    public QAction(QObject parent) {
        super(parent);
    }

    public QAction(String text, QObject parent) {
        super(parent);
        this.text = text;
    }

    /** Emits triggered (unchecked); does nothing when disabled. */
    public void trigger() {
        if (!enabled) {
            return;
        }
        triggered.emit(false);
    }

    public String text() {
        return text;
    }

    public void setToolTip(String toolTip) {
    }

    public void setStatusTip(String statusTip) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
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
