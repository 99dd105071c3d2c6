package eu.alnerio.ml3d.backend.threedim.resource;

/**
 * Is told when a ResourceManager gains or loses a resource.
 */
public interface ResourceManagerListener {

	/**
	 * Called after the resource is in the list, on the thread that added it.
	 */
	public void resourceAdded(Resource resource);

	/**
	 * Called after the removal, when the resource is no longer found by name.
	 */
	public void resourceRemoved(Resource resource);
}
