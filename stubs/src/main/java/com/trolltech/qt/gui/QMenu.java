// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A menu: its actions() are its entries, separators and the menuAction() of each submenu. */
public class QMenu extends QWidget {
    private final QAction menuAction;

    public QMenu(String title, QWidget parent) {
        super(parent);
        menuAction = new QAction(title, this);
        menuAction.setMenu(this);
    }

    /** The action that stands for this menu in its parent menu or menu bar. */
    public QAction menuAction() {
        return menuAction;
    }

    public QMenu addMenu(String title) {
        QMenu menu = new QMenu(title, this);
        addAction(menu.menuAction());
        return menu;
    }

    public QAction addSeparator() {
        QAction separator = new QAction(this);
        separator.setSeparator(true);
        addAction(separator);
        return separator;
    }
}
