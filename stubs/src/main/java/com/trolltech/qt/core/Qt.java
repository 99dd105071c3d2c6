// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

/** Holder of Qt's enumerations. */
public final class Qt {
    private Qt() {
    }

    public enum AlignmentFlag {
        AlignHCenter, AlignCenter
    }

    public enum DockWidgetArea {
        LeftDockWidgetArea, RightDockWidgetArea, BottomDockWidgetArea
    }

    public enum FocusPolicy {
        ClickFocus
    }

    public enum CursorShape {
        ArrowCursor
    }

    public enum MouseButton {
        NoButton, LeftButton, RightButton
    }

    /** Key codes; value() is the code QKeyEvent.key() gives. */
    public enum Key {
        Key_Return(0x01000004), Key_Enter(0x01000005), Key_Shift(0x01000020), Key_Control(0x01000021),
        Key_Alt(0x01000023);

        private final int value;

        Key(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /** The set of modifier keys held during a key event. */
    public static class KeyboardModifiers {
    }

    /** Roles of item data. */
    public static final class ItemDataRole {
        public static final int DisplayRole = 0;
        public static final int UserRole = 32;

        private ItemDataRole() {
        }
    }
}
