package eu.alnerio.ml3d.rendering.simple;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.MenuNode;
import eu.alnerio.framework.ui.MenuNode.Type;

import java.util.ArrayList;

/**
 * Registers the SimpleMaterial scene graph node and, outside batch mode, the Material menu of the
 * "mainwindow" layout, which holds the extension point "materialMenuExtensionPoint" for the
 * material plugins.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	@Override
	public String getName() {
		return "eu.alnerio.ml3d.rendering.simple.Plugin";
	}

	@Override
	public ArrayList<String> getDependencies() {
		ArrayList<String> dependencies = new ArrayList<String>();
		dependencies.add("eu.alnerio.common.ui.coreactions.Plugin");
		dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
		return dependencies;
	}

	@Override
	public void load() throws Exception {
		eu.alnerio.ml3d.backend.threedim.sg.Manager.registerNodeFactory(new DefaultFactory("SimpleMaterial", SimpleMaterial.class));
		if (State.getInstance().getBatchMode())
			return;
		MenuNode contribution = new MenuNode(Type.Contribution, "C_Material", "menubar");
		MenuNode menu = new MenuNode(Type.Menu, L10N.translate("Material"), "Material");
		menu.add(new MenuNode(Type.ExtensionPoint, "materialMenuExtensionPoint", ""));
		contribution.add(menu);
		State.getInstance().getUIManager().getLayout("mainwindow").addMenuContribution(contribution);
	}

	@Override
	public void unload() throws Exception {
		// The menu contribution stays, like those of the other plugins.
		eu.alnerio.ml3d.backend.threedim.sg.Manager.unregisterNodeFactory("SimpleMaterial");
	}
}
