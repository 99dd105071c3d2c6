/*
 * Registers the Instance scene graph node factory and a DocumentFactory for 3D documents on load,
 * and removes both on unload in the opposite order. The factory object is kept in a field because
 * the document manager gets back that same instance on unload, so unload depends on load having
 * run first.
 */
package eu.alnerio.ml3d.backend.threedim;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.ml3d.backend.threedim.document.DocumentFactory;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.Manager;

import java.util.ArrayList;

/**
 * Registers the 3D document type with the document manager and the Instance scene graph node.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	private DocumentFactory documentFactory;

	@Override
	public String getName() {
		return "eu.alnerio.ml3d.backend.threedim.Plugin";
	}

	@Override
	public ArrayList<String> getDependencies() {
		ArrayList<String> dependencies = new ArrayList<String>();
		dependencies.add("eu.alnerio.common.document.extensible.Plugin");
		dependencies.add("eu.alnerio.ml3d.backend.selection.Plugin");
		return dependencies;
	}

	@Override
	public void load() throws Exception {
		Manager.registerNodeFactory(new DefaultFactory("Instance", Instance.class));
		documentFactory = new DocumentFactory();
		State.getInstance().getDocumentManager().registerDocumentFactory(documentFactory);
	}

	@Override
	public void unload() throws Exception {
		// Uses the instance stored by load, not a new factory.
		State.getInstance().getDocumentManager().unregisterDocumentFactory(documentFactory);
		Manager.unregisterNodeFactory("Instance");
	}
}
