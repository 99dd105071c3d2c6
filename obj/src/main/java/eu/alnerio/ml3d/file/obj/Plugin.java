/*
 * Plugin entry point that registers the OBJ file format on load and removes it on unload. It names
 * the file, selection, 3D backend, mesh and simple rendering plugins as dependencies.
 */
package eu.alnerio.ml3d.file.obj;

import eu.alnerio.common.file.core.Manager;

import java.util.ArrayList;

/**
 * Registers the Wavefront OBJ file format for importing and exporting meshes.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	@Override
	public String getName() {
		return "eu.alnerio.ml3d.file.obj.Plugin";
	}

	@Override
	public ArrayList<String> getDependencies() {
		ArrayList<String> deps = new ArrayList<String>();
		deps.add("eu.alnerio.common.file.core.Plugin");
		deps.add("eu.alnerio.ml3d.backend.selection.Plugin");
		deps.add("eu.alnerio.ml3d.backend.threedim.Plugin");
		deps.add("eu.alnerio.ml3d.modelling.mesh.Plugin");
		deps.add("eu.alnerio.ml3d.rendering.simple.Plugin");
		return deps;
	}

	@Override
	public void load() throws Exception {
		Manager.getInstance().registerFileFormat(new OBJFileFormat());
	}

	@Override
	public void unload() throws Exception {
		// Unregistering goes by name, which must equal the type name returned by
		// OBJFileFormat.getFileType.
		Manager.getInstance().unregisterFileFormat("Wavefront OBJ");
	}
}
