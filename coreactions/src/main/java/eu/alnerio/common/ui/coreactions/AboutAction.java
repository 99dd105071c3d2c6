/*
 * An action that opens the About dialog modally over the main window when triggered.
 */
package eu.alnerio.common.ui.coreactions;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.AboutDialog;
import eu.alnerio.framework.ui.Action;

/**
 * Shows the About dialog with one tab per registered page factory.
 */
public class AboutAction extends Action {

    public AboutAction(QWidget parent) {
        super("AboutAction", L10N.translate("About..."), parent);
        // The slot is named by its signature string, so run() must keep that name and take no
        // arguments.
        triggered.connect(this, "run()");
    }

    @Override
    public void run() {
        new AboutDialog(State.getInstance().getMainWindow()).exec();
    }
}
