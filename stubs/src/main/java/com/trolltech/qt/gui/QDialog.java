// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEventLoop;

/**
 * A dialog window. exec() shows it as modal and runs the event loop until done(), accept(),
 * reject() or close() hides it; if the loop runs dry first, the dialog is rejected.
 */
public class QDialog extends QWidget {
    public enum DialogCode {
        Rejected(0), Accepted(1);

        private final int value;

        DialogCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private int result;
    private boolean modal;
    private QEventLoop loop;

    public QDialog(QWidget parent) {
        super(parent);
    }

    /** Shows the dialog and waits, running queued work, until it is hidden; answers the result. */
    public int exec() {
        setResult(DialogCode.Rejected.value());
        // Stays modal after exec() returns, whereas Qt puts back the modality the dialog had
        // before.
        setModal(true);
        show();
        loop = new QEventLoop();
        loop.exec();
        loop = null;
        if (isVisible()) {
            hide();
        }
        return result();
    }

    /** Hides the dialog with the given result, ending exec(). */
    public void done(int result) {
        // Unlike Qt, no finished, accepted or rejected signal is emitted here.
        setResult(result);
        hide();
    }

    public void accept() {
        done(DialogCode.Accepted.value());
    }

    public void reject() {
        done(DialogCode.Rejected.value());
    }

    @Override
    public void hide() {
        super.hide();
        if (loop != null) {
            loop.quit();
        }
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int result() {
        return result;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public boolean isModal() {
        return modal;
    }
}
