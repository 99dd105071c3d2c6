package eu.alnerio.framework.ui;

import com.trolltech.qt.gui.QMessageBox;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;

import java.util.logging.Level;

/**
 * Shows an error to the user instead of letting it propagate.
 */
public class ExceptionDialog {

    /**
     * Logs the exception and, outside batch mode, shows it in a message box.
     */
    public static void run(Exception e) {
        State state = State.getInstance();
        state.logger().log(Level.WARNING, e.toString(), e);
        // In batch mode the error goes only to the log, so nothing waits for a click.
        if (!state.getBatchMode())
            QMessageBox.critical(state.getMainWindow(), L10N.translate("Error"), e.toString());
    }
}
