package eu.alnerio.common.ui.help;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.MenuNode;

import java.util.ArrayList;

/**
 * Plugin which adds the "online help" UI action to the main menus.
 *
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

    /**
     * Get plugin name.
     * @return Plugin name.
     */
    public String getName() {
        return "eu.alnerio.common.ui.help.Plugin";
    }
    
    /**
     * Get plugin dependencies.
     * @return Dependencies.
     */
    public ArrayList<String> getDependencies() {
        ArrayList<String> dependencies = new ArrayList<>();
        // Dependencies use the same fully qualified plugin-name form that getName returns.
        dependencies.add("eu.alnerio.common.ui.coreactions.Plugin");
        return dependencies;
    }

    /**
     * Load the plugin and register the online help action.
     */
    public void load() throws Exception {
        State state = State.getInstance();

        // In batch mode no UI action or menu entry is created, and unload checks the same flag.
        if (!state.getBatchMode()) {
            // add the online help action to the help menu
            state.getUIManager().registerAction(new OnlineHelpAction(null));
            
            MenuNode contribution = new MenuNode(MenuNode.Type.Contribution, "OnlineHelp", "helpMenuExtensionPoint");
            // The third argument refers to the action by id, so it must equal the id registered
            // above.
            contribution.add(new MenuNode(MenuNode.Type.Entry, L10N.translate("Online Help"), "OnlineHelpAction"));
            contribution.add(new MenuNode(MenuNode.Type.Separator, "", ""));
            
            state.getUIManager().getLayout("mainwindow").addMenuContribution(contribution);
        }
    }

    /**
     * Unload this plugin. Unregister the action.
     */
    public void unload() throws Exception {
        State state = State.getInstance();
        if (!state.getBatchMode()) {
            // remove the online help action
            state.getUIManager().unregisterAction("OnlineHelpAction");
        }
    }
}
