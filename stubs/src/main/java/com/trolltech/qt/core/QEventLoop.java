// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.core;

/** Runs queued work and due timers until quit() or nothing is left. */
public class QEventLoop extends QObject {
    private boolean exit;

    public QEventLoop() {
    }

    public int exec() {
        exit = false;
        while (!exit) {
            Runnable work = QCoreApplication.queue.poll();
            if (work != null) {
                work.run();
            } else if (!QTimer.fireNext()) {
                // Unlike Qt, stops once idle.
                break;
            }
        }
        return 0;
    }

    public void quit() {
        exit = true;
    }
}
