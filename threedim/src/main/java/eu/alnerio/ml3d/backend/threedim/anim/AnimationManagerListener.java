package eu.alnerio.ml3d.backend.threedim.anim;

/**
 * Is told when an AnimationManager creates or removes an animation.
 */
public interface AnimationManagerListener {

	/**
	 * Fired after the list has changed: by createAnimation, including each animation created while
	 * reading, and by removeAnimation.
	 */
	public void animationAdded(Animation animation);

	public void animationRemoved(Animation animation);
}
