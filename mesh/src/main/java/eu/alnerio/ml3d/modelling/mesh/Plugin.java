package eu.alnerio.ml3d.modelling.mesh;

import eu.alnerio.framework.helper.DefaultFactory;

import java.util.ArrayList;

/**
 * Registers the Mesh scene graph node and the mesh operators as operator graph nodes, under the
 * names used by getType and createNodeByName; these are needed in batch mode too.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

	private static final Class<?>[] OPERATORS = { MoveVertices.class, MoveEdges.class, MoveFaces.class,
			RotateVertices.class, RotateEdges.class, RotateFaces.class, Revolve.class };

	@Override
	public String getName() {
		return "eu.alnerio.ml3d.modelling.mesh.Plugin";
	}

	@Override
	public ArrayList<String> getDependencies() {
		ArrayList<String> dependencies = new ArrayList<String>();
		dependencies.add("eu.alnerio.ml3d.backend.threedim.Plugin");
		return dependencies;
	}

	@Override
	public void load() throws Exception {
		eu.alnerio.ml3d.backend.threedim.sg.Manager.registerNodeFactory(new DefaultFactory("Mesh", Mesh.class));
		for (Class<?> operator : OPERATORS)
			eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory(operator.getSimpleName(), operator));
	}

	@Override
	public void unload() throws Exception {
		eu.alnerio.ml3d.backend.threedim.sg.Manager.unregisterNodeFactory("Mesh");
		for (Class<?> operator : OPERATORS)
			eu.alnerio.ml3d.backend.threedim.og.Manager.unregisterNodeFactory(operator.getSimpleName());
	}
}
