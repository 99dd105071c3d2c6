package eu.alnerio.ml3d.backend.threedim.renderer;

/**
 * A renderer that plugins add to the renderer Manager, known by its name.
 */
public interface RenderEngine {

	/**
	 * The name is the key in the renderer Manager, so two engines of one name replace each other.
	 */
	public String getName();
}
