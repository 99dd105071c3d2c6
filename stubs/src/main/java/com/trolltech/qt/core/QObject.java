// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An object in a parent/child tree. dispose() disposes the children first, then calls disposed()
 * and leaves the parent; a disposed receiver gets no more signals.
 */
public class QObject extends QSignalEmitter {
    private QObject parent;
    private final List<QObject> children = new ArrayList<>();
    private boolean isDisposed;

    public QObject() {
    }

    public QObject(QObject parent) {
        setParent(parent);
    }

    public QObject parent() {
        return parent;
    }

    /** Moves this object under another parent (null: none). */
    public void setParent(QObject parent) {
        if (parent == this.parent) {
            return;
        }
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /** The direct children, in the order they were added. */
    public List<QObject> children() {
        return new ArrayList<>(children);
    }

    /** All descendants of the given class, depth first. */
    public <T> List<T> findChildren(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (QObject child : children) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            found.addAll(child.findChildren(type));
        }
        return found;
    }

    /** Handles an event sent to this object; answers whether it was handled. */
    public boolean event(QEvent event) {
        // Always false in this stub; Qt's QObject handles timer and child events.
        return false;
    }

    /** Destroys this object and its children. */
    public void dispose() {
        if (isDisposed) {
            return;
        }
        for (QObject child : children()) {
            child.dispose();
        }
        isDisposed = true;
        disposed();
        setParent(null);
    }

    /** Called once when the object is disposed. */
    protected void disposed() {
    }

    boolean isDisposed() {
        return isDisposed;
    }
}
