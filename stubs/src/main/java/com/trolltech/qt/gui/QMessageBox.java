// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import java.util.EnumSet;

/**
 * A message dialog; showing it prints "title: text" on standard output. The static methods exec
 * a box, so queued work answers it with done(button.value()); unanswered (or rejected), they
 * give the escape button: Cancel, else No, else Ok.
 */
public class QMessageBox extends QDialog {
    public enum StandardButton {
        NoButton(0), Ok(0x400), Yes(0x4000), No(0x10000), Cancel(0x400000);

        private final int value;

        StandardButton(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** A set of standard buttons. */
    public static class StandardButtons {
        private final EnumSet<StandardButton> buttons = EnumSet.noneOf(StandardButton.class);

        public StandardButtons(StandardButton... buttons) {
            for (StandardButton button : buttons) {
                this.buttons.add(button);
            }
        }

        public boolean isSet(StandardButton button) {
            return buttons.contains(button);
        }
    }

    private String text = "";

    public QMessageBox(QWidget parent) {
        super(parent);
    }

    @Override
    public void show() {
        super.show();
        System.out.println(windowTitle() + ": " + text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }

    /**
     * Ignored here; Qt adds a button that shows this text.
     */
    public void setDetailedText(String text) {
    }

    /**
     * Ignored here; Qt replaces the box's buttons with these.
     */
    public void setStandardButtons(StandardButton... buttons) {
    }

    public static StandardButton warning(QWidget parent, String title, String text) {
        return ask(parent, title, text, new StandardButtons(StandardButton.Ok));
    }

    public static StandardButton critical(QWidget parent, String title, String text) {
        return ask(parent, title, text, new StandardButtons(StandardButton.Ok));
    }

    public static StandardButton question(QWidget parent, String title, String text,
            StandardButtons buttons) {
        return ask(parent, title, text, buttons);
    }

    private static StandardButton ask(QWidget parent, String title, String text, StandardButtons buttons) {
        QMessageBox box = new QMessageBox(parent);
        box.setWindowTitle(title);
        box.setText(text);
        int answer = box.exec();
        box.dispose();
        for (StandardButton button : StandardButton.values()) {
            if (button != StandardButton.NoButton && button.value() == answer && buttons.isSet(button)) {
                return button;
            }
        }
        StandardButton[] escapes = {StandardButton.Cancel, StandardButton.No, StandardButton.Ok};
        for (StandardButton escape : escapes) {
            if (buttons.isSet(escape)) {
                return escape;
            }
        }
        return StandardButton.NoButton;
    }
}
