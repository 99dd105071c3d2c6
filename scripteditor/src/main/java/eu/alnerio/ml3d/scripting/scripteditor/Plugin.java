/*
 * Plugin entry point that, outside batch mode, wires the script editor into the UI manager. load
 * registers the editor widget factory, a "scripteditor" frame layout and the three script actions,
 * then adds a Scripts menu to the main window layout and a Script menu to the editor layout. Menu
 * entries refer to actions by the names passed to their Action constructors, so those strings must
 * stay in step. unload removes the factory and the actions by the same names.
 */
package eu.alnerio.ml3d.scripting.scripteditor;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.FrameLayout;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.UIManager;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin
{

	@Override
	public String getName() {
		return "eu.alnerio.ml3d.scripting.scripteditor.Plugin";
	}

	@Override
	public ArrayList<String> getDependencies() {
		ArrayList<String> result = new ArrayList<String>();
		// Declared because load edits the "mainwindow" layout, which must already exist when this
		// plugin loads.
		result.add("eu.alnerio.ml3d.ui.mainwindow.Plugin");
		return result;
	}

	@Override
	public void load() throws Exception {
		State state = State.getInstance();
		// In batch mode all UI registration is skipped, and unload makes the same check.
		if (!state.getBatchMode())
		{
			UIManager um = state.getUIManager();
			um.registerMainWidgetFactory(new ScriptEditorFactory());
			um.addOrReplaceLayout(new FrameLayout("scripteditor", "Script Editor"));
			
			um.registerAction(new OpenScriptEditorAction(null));
			um.registerAction(new OpenScriptAction(null));
			um.registerAction(new SaveScriptAction(null));
			
			// Change mainwindow
			MenuNode scriptsContribution = new MenuNode(MenuNode.Type.Contribution, "Scripts", "menubar");
			MenuNode scriptsMenu = new MenuNode(MenuNode.Type.Menu, "Scripts", "Scripts");
			scriptsContribution.add(scriptsMenu);
			scriptsMenu.add(new MenuNode(MenuNode.Type.Entry, "Open Script Editor", "OpenScriptEditorAction"));
			
			um.getLayout("mainwindow").addMenuContribution(scriptsContribution);
			
			
			// Change scripteditor
			MenuNode scriptContribution = new MenuNode(MenuNode.Type.Contribution, "Script", "menubar");
			MenuNode scriptMenu = new MenuNode(MenuNode.Type.Menu, "Script", "Script");
			scriptContribution.add(scriptMenu);
			scriptMenu.add(new MenuNode(MenuNode.Type.Entry, "Open Script...", "OpenScriptAction"));
			scriptMenu.add(new MenuNode(MenuNode.Type.Entry, "Save Script...", "SaveScriptAction"));
			scriptMenu.add(new MenuNode(MenuNode.Type.Separator, "", ""));
			scriptMenu.add(new MenuNode(MenuNode.Type.Entry, "Close Window", "CloseCurrentFrameAction"));
			um.getLayout("scripteditor").addMenuContribution(scriptContribution);
		}
	}

	@Override
	public void unload() throws Exception {
		State state = State.getInstance();
		if (!state.getBatchMode())
		{
			UIManager um = state.getUIManager();
			// This name matches the one returned by ScriptEditorFactory.getName().
			um.unregisterMainWidgetFactory("scripteditor");
			um.unregisterAction("OpenScriptEditorAction");
			um.unregisterAction("OpenScriptAction");
			um.unregisterAction("SaveScriptAction");
		}
	}
}
