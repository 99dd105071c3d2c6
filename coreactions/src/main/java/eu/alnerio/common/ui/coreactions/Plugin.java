/*
 * Registers six actions with the UI manager, then builds File and Help menu contributions whose
 * entries refer to those actions by id, and installs them in the "mainwindow" frame layout.
 * unload() unregisters the ids listed in ACTION_IDS, so that list and the ids passed in load()
 * must stay in step. Both methods do nothing in batch mode.
 */
package eu.alnerio.common.ui.coreactions;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.FrameLayout;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.MenuNode.Type;
import eu.alnerio.framework.ui.UIManager;

import java.util.ArrayList;

/**
 * Adds the "mainwindow" layout with its File menu (New, Open..., Save, Save As..., the extension
 * point "fileMenuExtensionPoint", Close Window) and Help menu (the extension point
 * "helpMenuExtensionPoint", About...), and registers their actions. In batch mode nothing is added.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

    /**
     * Must contain each id that load() registers, because unload() unregisters exactly these.
     */
    private static final String[] ACTION_IDS = { "NewAction", "OpenAction", "SaveAction", "SaveAsAction", "CloseCurrentFrameAction", "AboutAction" };

    @Override
    public String getName() {
        return "eu.alnerio.common.ui.coreactions.Plugin";
    }

    @Override
    public ArrayList<String> getDependencies() {
        // No dependencies are declared; null is returned in place of a list.
        return null;
    }

    @Override
    public void load() throws Exception {
        State state = State.getInstance();
        // Nothing is registered in batch mode, and unload() checks the same flag so it never
        // unregisters actions that were never added.
        if (state.getBatchMode())
            return;
        UIManager uiManager = state.getUIManager();
        // Each menu entry below names its action by id, and that id must equal the one registered
        // here.
        uiManager.registerAction(new DocumentAction("NewAction", L10N.translate("New")));
        uiManager.registerAction(new DocumentAction("OpenAction", L10N.translate("Open...")));
        uiManager.registerAction(new DocumentAction("SaveAction", L10N.translate("Save")));
        uiManager.registerAction(new DocumentAction("SaveAsAction", L10N.translate("Save As...")));
        uiManager.registerAction(new CloseCurrentFrameAction(null));
        uiManager.registerAction(new AboutAction(null));

        // The prefixes order these contributions before and after the other plugins' menus.
        MenuNode fileContribution = new MenuNode(Type.Contribution, "A_File", "menubar");
        MenuNode fileMenu = new MenuNode(Type.Menu, L10N.translate("File"), "File");
        fileMenu.add(new MenuNode(Type.Entry, L10N.translate("New"), "NewAction"));
        fileMenu.add(new MenuNode(Type.Entry, L10N.translate("Open..."), "OpenAction"));
        fileMenu.add(new MenuNode(Type.Entry, L10N.translate("Save"), "SaveAction"));
        fileMenu.add(new MenuNode(Type.Entry, L10N.translate("Save As..."), "SaveAsAction"));
        fileMenu.add(new MenuNode(Type.Separator, "", ""));
        // Entries contributed at this point appear after the separator and before Close Window.
        fileMenu.add(new MenuNode(Type.ExtensionPoint, "fileMenuExtensionPoint", ""));
        fileMenu.add(new MenuNode(Type.Entry, L10N.translate("Close Window"), "CloseCurrentFrameAction"));
        fileContribution.add(fileMenu);

        // "A_File" and "Z_Help" sort to either end, so File comes first and Help comes last.
        MenuNode helpContribution = new MenuNode(Type.Contribution, "Z_Help", "menubar");
        MenuNode helpMenu = new MenuNode(Type.Menu, L10N.translate("Help"), "Help");
        // Contributed Help entries appear before About..., which stays at the end of the menu.
        helpMenu.add(new MenuNode(Type.ExtensionPoint, "helpMenuExtensionPoint", ""));
        helpMenu.add(new MenuNode(Type.Entry, L10N.translate("About..."), "AboutAction"));
        helpContribution.add(helpMenu);

        FrameLayout layout = new FrameLayout("mainwindow", "3D Modelling");
        layout.addMenuContribution(fileContribution);
        layout.addMenuContribution(helpContribution);
        // The layout is installed by its name "mainwindow", so a repeated load replaces it instead
        // of adding a second one.
        uiManager.addOrReplaceLayout(layout);
    }

    @Override
    public void unload() throws Exception {
        State state = State.getInstance();
        // Mirrors load(): in batch mode there is nothing to unregister.
        if (!state.getBatchMode())
            for (String id : ACTION_IDS)
                state.getUIManager().unregisterAction(id);
    }
}
