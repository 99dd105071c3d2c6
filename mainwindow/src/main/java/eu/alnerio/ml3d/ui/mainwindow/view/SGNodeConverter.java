package eu.alnerio.ml3d.ui.mainwindow.view;

import eu.alnerio.ml3d.backend.threedim.sg.Node;

/**
 * Turns scene graph nodes of some kind into scene nodes and lights of the 3D view. The
 * OpenGLConverter asks the registered converters in turn and uses the first that accepts a node.
 */
public interface SGNodeConverter {

	/**
	 * Only a node for which this returns true is passed to convert and convertLights.
	 */
	boolean canConvertNode(Node node);

	/**
	 * Converts a node this converter accepts.
	 */
	SceneNode[] convert(Node node);

	/**
	 * Gets the lights of a node this converter accepts, or null for none.
	 */
	LightSource[] convertLights(Node node);
}
