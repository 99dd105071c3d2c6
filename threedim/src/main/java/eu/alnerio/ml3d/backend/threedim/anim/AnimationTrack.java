package eu.alnerio.ml3d.backend.threedim.anim;

import eu.alnerio.framework.helper.Property;

/**
 * Animates one property of one operator graph node, both given by name.
 */
public abstract class AnimationTrack {

	private final String nodeName;
	private final String propertyName;

	/**
	 * Holds names, not references, so the track stays valid while the node is absent and applies
	 * again once a node of that name exists.
	 */
	protected AnimationTrack(String nodeName, String propertyName) {
		this.nodeName = nodeName;
		this.propertyName = propertyName;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Sets the property to the track's value at the given time.
	 */
	public abstract void apply(Property property, double time);
}
