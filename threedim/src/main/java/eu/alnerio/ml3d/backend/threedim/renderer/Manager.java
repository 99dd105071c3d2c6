package eu.alnerio.ml3d.backend.threedim.renderer;

import java.util.LinkedHashMap;

/**
 * The static registry of render engines, by name.
 */
public class Manager {

	/**
	 * Insertion order is kept, and an engine replaced under the same name keeps its place.
	 */
	private static final LinkedHashMap<String, RenderEngine> engines = new LinkedHashMap<String, RenderEngine>();

	/**
	 * Adds the engine under its name, replacing one of the same name.
	 */
	public static void addRenderEngine(RenderEngine engine) {
		engines.put(engine.getName(), engine);
	}

	public static void removeRenderEngine(String name) {
		engines.remove(name);
	}
}
