/*
 * Adds a Preferences entry to the main window's file menu. When the application is not in batch
 * mode, load registers a PreferencesAction and adds a menu contribution whose entry refers to that
 * action by id. Unload unregisters the action. The returned dependency names list the plugins this
 * one relies on.
 */
package eu.alnerio.common.ui.preferences;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.MenuNode;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin
{

	public String getName()
	{
		return "eu.alnerio.common.ui.preferences.Plugin";
	}

	public ArrayList<String> getDependencies()
	{
		ArrayList<String> deps = new ArrayList<String>();
		deps.add("eu.alnerio.common.ui.coreactions.Plugin");
		deps.add("eu.alnerio.common.ui.propertysheet.Plugin");
		return deps;
	}

	public void load() throws Exception
	{
		State state = State.getInstance();
		if (!state.getBatchMode()) {
			state.getUIManager().registerAction(new PreferencesAction(null));
			// The entry's last argument is the action id, so it must match the name
			// PreferencesAction passes to its superclass.
			MenuNode menuRoot = new MenuNode(MenuNode.Type.Contribution, "Preferences", "fileMenuExtensionPoint");
			menuRoot.add(new MenuNode(MenuNode.Type.Entry, L10N.translate("Preferences..."), "PreferencesAction"));
			menuRoot.add(new MenuNode(MenuNode.Type.Separator, "", ""));
			state.getUIManager().getLayout("mainwindow").addMenuContribution(menuRoot);
		}
	}

	public void unload() throws Exception
	{
		State state = State.getInstance();
		if (!state.getBatchMode()) {
			state.getUIManager().unregisterAction("PreferencesAction");
		}
	}
	
}
