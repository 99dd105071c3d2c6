package eu.alnerio.common.ui.help;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.Action;

/**
 * A UI action to call up online help.
 *
 */
public class OnlineHelpAction extends Action {
    
    /**
     * Construct this action and connect the Qt trigger handler.
     * @param parent Parent Qt widget (needed for Qt).
     */
    public OnlineHelpAction(QWidget parent) {
        // The id "OnlineHelpAction" must match the action id used by the help menu entry and by
        // Plugin.unload.
        super("OnlineHelpAction", eu.alnerio.framework.localization.L10N.translate("Online help"), parent);
        setToolTip(eu.alnerio.framework.localization.L10N.translate("Open online help"));
        setStatusTip(eu.alnerio.framework.localization.L10N.translate("Open online help"));
        // connect Qt "trigger" to our run() handler
        triggered.connect(this, "run()");
    }
    
    /**
     * Call up the online help.
     */
    public void run() throws Exception {
        // The help page lies in the installation directory.
        BareBonesBrowserLaunch.openURL(State.getInstance().getInstallationDirectory() + "/doc/help/index.html");
    }
}
