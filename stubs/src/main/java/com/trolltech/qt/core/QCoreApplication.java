// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The event loop of a headless application: invokeLater queues work, exec() runs the queue and
 * the due QTimer timeouts (virtual time) until both are done.
 */
public class QCoreApplication extends QObject {
    static final Deque<Runnable> queue = new ArrayDeque<>();

    public QCoreApplication(String[] args) {
    }

    /** Runs queued work and timers until there is none left. */
    public static int exec() {
        boolean ended = false;
        try {
            // Ends when idle, unlike Qt, which runs until quit().
            int code = new QEventLoop().exec();
            ended = true;
            return code;
        } finally {
            // A loop ended by an exception leaves no queued work behind for the next application.
            if (!ended)
                queue.clear();
        }
    }

    /** Queues work for the event loop. */
    public static void invokeLater(Runnable work) {
        queue.add(work);
    }

    /** Hands an event to its receiver at once. */
    public static boolean sendEvent(QObject receiver, QEvent event) {
        return receiver.event(event);
    }
}
