package eu.alnerio.ml3d.backend.threedim.sg;

import eu.alnerio.framework.helper.DefaultFactory;

import java.util.HashMap;

/**
 * The static registry of scene graph node types. Each factory is registered under the getType()
 * string of the nodes it creates, so saved nodes can be created again by type.
 */
public class Manager {

	/**
	 * Static, so every document and test in the process shares one set of node types; a
	 * registration lasts until it is unregistered.
	 */
	private static final HashMap<String, DefaultFactory> factories = new HashMap<String, DefaultFactory>();

	/**
	 * Registers a node type under the factory's name, replacing one of the same name.
	 */
	public static void registerNodeFactory(DefaultFactory factory) {
		factories.put(factory.getName(), factory);
	}

	/**
	 * Removing a name that was never registered does nothing.
	 */
	public static void unregisterNodeFactory(String typeName) {
		factories.remove(typeName);
	}

	/**
	 * Creates a new node of the registered type; throws if none is registered under that name.
	 */
	public static Node createNode(String typeName) throws Exception {
		DefaultFactory factory = factories.get(typeName);
		if (factory == null)
			throw new Exception("no scene graph node type is registered as " + typeName);
		// The cast throws ClassCastException if the factory creates something that is not a Node.
		return (Node) factory.createNew();
	}
}
