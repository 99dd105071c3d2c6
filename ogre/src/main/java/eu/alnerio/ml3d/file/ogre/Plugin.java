package eu.alnerio.ml3d.file.ogre;

import eu.alnerio.common.file.core.Manager;

import java.util.ArrayList;

/**
 * Class that handles all plugin related stuff.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {
	@Override
	/**
	 * Plugin name.
	 */
	public String getName() { return "eu.alnerio.ml3d.file.ogre.Plugin"; }

	@Override
	/**
	 * List of plugins that this class depends on.
	 */
	public ArrayList<String> getDependencies() {
		ArrayList<String> deps = new ArrayList<String>();
        // These plugins must load first, because load and the file format use the file manager,
        // selection, scene graph and mesh classes.
        deps.add("eu.alnerio.common.file.core.Plugin");
        deps.add("eu.alnerio.ml3d.backend.selection.Plugin");
        deps.add("eu.alnerio.ml3d.backend.threedim.Plugin");
        deps.add("eu.alnerio.ml3d.modelling.mesh.Plugin");
		return deps;
	}

	@Override
	/**
	 * Loads plugin.
	 */
	public void load() throws Exception {
        // register file format plugins at filemanager
        Manager.getInstance().registerFileFormat(new OGREFileFormat());
	}
    
	@Override
	/**
	 * Unloads plugin.
	 */
	public void unload() throws Exception {
        // unregister file format plugins at filemanager
        Manager.getInstance().unregisterFileFormat("Ogre XML mesh");
	}
}
