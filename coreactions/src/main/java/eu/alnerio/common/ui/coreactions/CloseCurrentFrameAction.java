/*
 * An action that closes whichever application window the UI manager reports as active at the time
 * of the trigger.
 */
package eu.alnerio.common.ui.coreactions;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;

/**
 * Closes the active application window.
 */
public class CloseCurrentFrameAction extends Action {

    public CloseCurrentFrameAction(QWidget parent) {
        super("CloseCurrentFrameAction", L10N.translate("Close Window"), parent);
        // The slot is bound by the signature string "run()", so run() must keep that name and take
        // no parameters.
        triggered.connect(this, "run()");
    }

    @Override
    public void run() {
        State.getInstance().getUIManager().getActiveApplicationWindow().close();
    }
}
