/*
 * Plugs the CopyFromCache node into the operator graph. Load registers a factory for it under the
 * name "CopyFromCache", and unload removes that same name. The declared dependency names the
 * threedim backend plugin, whose packages hold the Manager this uses.
 */
package eu.alnerio.ml3d.modelling.basic;

import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.ml3d.backend.threedim.og.Manager;

import java.util.ArrayList;

/**
 * Registers the basic modelling operators with the operator graph.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	@Override
	public String getName() {
		return "eu.alnerio.ml3d.modelling.basic.Plugin";
	}

	@Override
	public ArrayList<String> getDependencies() {
		ArrayList<String> dependencies = new ArrayList<String>();
		dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
		return dependencies;
	}

	@Override
	public void load() throws Exception {
		Manager.registerNodeFactory(new DefaultFactory("CopyFromCache", CopyFromCache.class));
	}

	@Override
	public void unload() throws Exception {
		Manager.unregisterNodeFactory("CopyFromCache");
	}
}
