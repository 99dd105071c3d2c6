/*
 * Registers the TweakUVMap node factory with the operator graph manager in every mode. Outside
 * batch mode it also wires up the UV editor: an action, an entry in the main window's file menu,
 * the main-widget factory, and a "uveditor" frame layout with its own menu bar. unload removes the
 * node factory, the action and the widget factory by name, so the strings "TweakUVMap",
 * "OpenUVEditorAction" and "uveditor" must match between load and unload.
 */
package eu.alnerio.ml3d.modelling.textures;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.FrameLayout;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.UIManager;

import java.util.ArrayList;

/**
 * Registers the TweakUVMap operator node and, outside batch mode, the UV editor: File > Open UV
 * Editor..., the "uveditor" main-widget factory and its layout with a UV Editor > Close menu.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin
{
	public String getName()
	{
		return "eu.alnerio.ml3d.modelling.textures.Plugin";
	}

	public ArrayList<String> getDependencies()
	{
		ArrayList<String> dependencies = new ArrayList<String>();
		dependencies.add("eu.alnerio.ml3d.backend.selection.Plugin");
		dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
		dependencies.add("eu.alnerio.ml3d.modelling.mesh.Plugin");
		dependencies.add("eu.alnerio.ml3d.ui.mainwindow.Plugin");
		return dependencies;
	}

	public void load() throws Exception
	{
		// This runs before the batch-mode check, so the node type is available without a user
		// interface too.
		eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("TweakUVMap", TweakUVMap.class));

		State state = State.getInstance();
		if (!state.getBatchMode())
		{
			UIManager uiManager = state.getUIManager();
			uiManager.registerAction(new OpenUVEditorAction(null));

			MenuNode fileMenu = new MenuNode(MenuNode.Type.Contribution, "UV Editor", "fileMenuExtensionPoint");
			// The entry names its action by the id registered just above, and the separator
			// follows it in the same contribution.
			fileMenu.add(new MenuNode(MenuNode.Type.Entry, L10N.translate("Open UV Editor..."), "OpenUVEditorAction"));
			fileMenu.add(new MenuNode(MenuNode.Type.Separator, "", ""));
			uiManager.getLayout("mainwindow").addMenuContribution(fileMenu);

			uiManager.registerMainWidgetFactory(new UVEditorFactory());
			// OpenUVEditorAction fetches this layout by the same name, and the UV Editor menu
			// below is added to it, so the layout must exist before that menu contribution is
			// made.
			uiManager.addOrReplaceLayout(new FrameLayout("uveditor", L10N.translate("UV Editor")));
			MenuNode rootMenu = new MenuNode(MenuNode.Type.Contribution, "UVEditorMenu", "menubar");
			MenuNode menu = new MenuNode(MenuNode.Type.Menu, L10N.translate("UV Editor"), "");
			menu.add(new MenuNode(MenuNode.Type.Entry, L10N.translate("Close"), "CloseCurrentFrameAction"));
			rootMenu.add(menu);
			uiManager.getLayout("uveditor").addMenuContribution(rootMenu);
		}
	}

	/**
	 * The menu contributions and the layout stay, as with the other plugins.
	 */
	public void unload() throws Exception
	{
		eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory("TweakUVMap");

		State state = State.getInstance();
		if (!state.getBatchMode())
		{
			state.getUIManager().unregisterAction("OpenUVEditorAction");
			state.getUIManager().unregisterMainWidgetFactory("uveditor");
		}
	}
}
