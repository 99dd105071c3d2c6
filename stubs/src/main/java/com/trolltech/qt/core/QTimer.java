// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A timer on virtual time: the event loop jumps the clock to the earliest due timer and emits its
 * timeout. A single-shot timer stops before it fires; start() re-arms it.
 */
public class QTimer extends QObject {
    private static final List<QTimer> active = new ArrayList<>();
    private static long now;

    public final Signal0 timeout = new Signal0();
    private int interval;
    private boolean singleShot;
    private long due;

    public QTimer(QObject parent) {
        super(parent);
    }

    public void setSingleShot(boolean singleShot) {
        this.singleShot = singleShot;
    }

    public void setInterval(int msec) {
        interval = msec;
    }

    /** Starts or restarts the timer with its interval. */
    public void start() {
        active.remove(this);
        due = now + interval;
        active.add(this);
    }

    public void stop() {
        active.remove(this);
    }

    @Override
    protected void disposed() {
        stop();
    }

    /** Fires the earliest due timer, advancing the clock; false when no timer runs. */
    static boolean fireNext() {
        QTimer next = null;
        for (QTimer t : active) {
            if (next == null || t.due < next.due) {
                next = t;
            }
        }
        if (next == null) {
            return false;
        }
        now = Math.max(now, next.due);
        if (next.singleShot) {
            active.remove(next);
        } else {
            next.due = now + next.interval;
        }
        next.timeout.emit();
        return true;
    }
}
