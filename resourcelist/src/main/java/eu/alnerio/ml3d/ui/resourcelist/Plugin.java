/*
 * Plugin entry point that wires the resource list into the UI when not in batch mode. It registers
 * the open action and adds an entry for it to the main window's file menu. It registers the widget
 * factory and creates the "resourcelist" frame layout with its own Close menu. Menu entries refer
 * to actions by id string, so those strings must match the ids the actions are registered under.
 * Unload only unregisters the open action.
 */
package eu.alnerio.ml3d.ui.resourcelist;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.FrameLayout;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.UIManager;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin {
    public String getName() {
        return "eu.alnerio.ml3d.ui.resourcelist.Plugin";
    }

    /**
     * Builds a new list on each call, holding plugin names in the same form that getName returns.
     */
    public ArrayList<String> getDependencies() {
        ArrayList<String> dependencies = new ArrayList<String>();
        dependencies.add("eu.alnerio.ml3d.backend.selection.Plugin");
        dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
        dependencies.add("eu.alnerio.ml3d.ui.mainwindow.Plugin");
        return dependencies;
    }

    public void load() throws Exception {
        State state = State.getInstance();
        // In batch mode, load registers nothing.
        if( !state.getBatchMode() ) {
            UIManager uiManager = state.getUIManager();

            uiManager.registerAction(new OpenResourceListAction(null));

            // Add resource list entry to the main window's file menu
            MenuNode fileMenu = new MenuNode(MenuNode.Type.Contribution, "Resource List", "fileMenuExtensionPoint");

            // The id "OpenResourceListAction" is the one passed to the action's constructor, which
            // links this entry to the action registered above.
            MenuNode openResourceList = new MenuNode(MenuNode.Type.Entry, L10N.translate("Open Resource List..."), "OpenResourceListAction");
            fileMenu.add(openResourceList);

            MenuNode fileSeparator = new MenuNode(MenuNode.Type.Separator, "", "");
            fileMenu.add(fileSeparator);

            // This requires the "mainwindow" layout to exist when load runs.
            state.getUIManager().getLayout("mainwindow").addMenuContribution(fileMenu);

            // Register the ResourceList itself
            uiManager.registerMainWidgetFactory(new ResourceListFactory());

            // This must come before the getLayout("resourcelist") call below and before
            // OpenResourceListAction.run, because both look this layout up by name.
            uiManager.addOrReplaceLayout(new FrameLayout("resourcelist", L10N.translate("Resource List")));

            MenuNode rootMenu = new MenuNode(MenuNode.Type.Contribution, "ResourceListMenu", "menubar");
            MenuNode menu = new MenuNode(MenuNode.Type.Menu, L10N.translate("Resource List"), "");
            MenuNode closeEntry = new MenuNode(MenuNode.Type.Entry, L10N.translate("Close"), "CloseCurrentFrameAction");
            menu.add(closeEntry);
            rootMenu.add(menu);
            // Each resource list frame gets a top-level menu whose Close entry triggers the action
            // with id "CloseCurrentFrameAction".
            uiManager.getLayout("resourcelist").addMenuContribution(rootMenu);
        }
    }

    public void unload() throws Exception {
        State state = State.getInstance();
        if( !state.getBatchMode() ) {
            state.getUIManager().unregisterAction("OpenResourceListAction");
        }
    }
}
