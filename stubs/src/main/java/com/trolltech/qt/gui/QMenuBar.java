// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

/** A menu bar: its actions() are the menuAction() of each menu, in order. */
public class QMenuBar extends QWidget {
    public QMenuBar(QWidget parent) {
        super(parent);
    }

    public QMenu addMenu(String title) {
        QMenu menu = new QMenu(title, this);
        addAction(menu.menuAction());
        return menu;
    }
}
