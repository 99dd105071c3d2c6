// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

import java.util.EnumSet;

/** Holder of Qt's enumerations. */
public final class Qt {
    private Qt() {
    }

    public enum AlignmentFlag {
        AlignLeft, AlignRight, AlignHCenter, AlignTop, AlignBottom, AlignVCenter, AlignCenter
    }

    public enum DockWidgetArea {
        LeftDockWidgetArea, RightDockWidgetArea, TopDockWidgetArea, BottomDockWidgetArea
    }

    public enum FocusPolicy {
        NoFocus, TabFocus, ClickFocus, StrongFocus
    }

    public enum CursorShape {
        ArrowCursor, CrossCursor, WaitCursor
    }

    public enum MouseButton {
        NoButton, LeftButton, RightButton, MidButton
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

    public enum KeyboardModifier {
        ShiftModifier, ControlModifier, AltModifier
    }

    /** The set of modifier keys held during a key event. */
    public static class KeyboardModifiers {
        private final EnumSet<KeyboardModifier> flags = EnumSet.noneOf(KeyboardModifier.class);

        public KeyboardModifiers(KeyboardModifier... flags) {
            for (KeyboardModifier flag : flags) {
                this.flags.add(flag);
            }
        }

        public boolean isSet(KeyboardModifier flag) {
            return flags.contains(flag);
        }
    }

    /** Roles of item data. */
    public static final class ItemDataRole {
        public static final int DisplayRole = 0;
        public static final int UserRole = 32;

        private ItemDataRole() {
        }
    }
}
