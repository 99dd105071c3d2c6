/*
 * Plugin that adds the import action to the user interface unless the application runs in batch
 * mode. load() registers an ImportAction and a File menu entry that refers to it by name, and
 * unload() unregisters that action again.
 */
package eu.alnerio.common.file.importfile;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.MenuNode;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin {

    public String getName() {
        return "eu.alnerio.common.file.importfile.Plugin";
    }

    /**
     * Lists the names of the plugins this one depends on, in the same fully qualified form that
     * getName returns.
     */
    public ArrayList<String> getDependencies() {
        ArrayList<String> deps = new ArrayList<String>();
        deps.add("eu.alnerio.common.file.core.Plugin");
        deps.add("eu.alnerio.common.ui.coreactions.Plugin");
        return deps;
    }

    public void load() throws Exception {
        State state = State.getInstance();
        if (!state.getBatchMode()) {
            state.getUIManager().registerAction(new ImportAction(null));
            // Contributes a menu node to the "fileMenuExtensionPoint" of the "mainwindow" layout.
            MenuNode fileMenu = new MenuNode(MenuNode.Type.Contribution, "A_Import",
                    "fileMenuExtensionPoint");
            // The entry's "ImportAction" must match the name passed to the Action constructor, or
            // the menu item has no action to trigger.
            fileMenu.add(new MenuNode(MenuNode.Type.Entry, "Import file...", "ImportAction"));
            state.getUIManager().getLayout("mainwindow").addMenuContribution(fileMenu);
        }
    }

    public void unload() throws Exception {
        State state = State.getInstance();
        if (!state.getBatchMode()) {
            state.getUIManager().unregisterAction("ImportAction");
        }
    }
}
