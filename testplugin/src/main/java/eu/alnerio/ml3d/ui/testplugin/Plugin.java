/*
 * Registers TestTaskAction and adds a menubar contribution named Test to the mainwindow layout;
 * the contribution holds a Test task entry and an extension point. unload undoes both by name, so
 * the action id TestTaskAction and the contribution name Test must stay equal to what load
 * creates.
 */
package eu.alnerio.ml3d.ui.testplugin;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.MenuNode.Type;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	@Override
	public String getName() {
		return "eu.alnerio.ml3d.ui.testplugin.Plugin";
	}

	@Override
	public ArrayList<String> getDependencies() {
		ArrayList<String> dependencies = new ArrayList<String>();
		dependencies.add("eu.alnerio.ml3d.ui.mainwindow.Plugin");
		return dependencies;
	}

	@Override
	public void load() throws Exception {

		State.getInstance().getUIManager().registerAction(new TestTaskAction(null));
		
		MenuNode root = new MenuNode(Type.Contribution, "Test", "menubar");
		MenuNode menuTest = new MenuNode(Type.Menu, "Test", "");
		MenuNode epTest = new MenuNode(Type.ExtensionPoint, "testExtensionPoint", "");
		
		// The entry's third argument is the same string as the action id registered above.
		menuTest.add(new MenuNode(Type.Entry, "Test task", "TestTaskAction"));
		menuTest.add(epTest);
		
		root.add(menuTest);
	
		State.getInstance().getUIManager().getLayout("mainwindow").addMenuContribution(root);
	}

	@Override
	public void unload() throws Exception {
		State.getInstance().getUIManager().unregisterAction("TestTaskAction");
		// Removes every contribution named Test, including any that other code added under that
		// name.
		State.getInstance().getUIManager().getLayout("mainwindow").getMenuContributions().removeIf(contribution -> contribution.getName().equals("Test"));
	}

}
