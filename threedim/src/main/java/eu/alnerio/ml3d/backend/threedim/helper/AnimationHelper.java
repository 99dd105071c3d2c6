package eu.alnerio.ml3d.backend.threedim.helper;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.anim.AnimationTrack;
import eu.alnerio.ml3d.backend.threedim.anim.KeyframeAnimationTrack;
import eu.alnerio.ml3d.backend.threedim.og.Node;

/**
 * Keyframe editing for the property editor.
 */
public class AnimationHelper {

	/**
	 * Removes the key of the node's property at the animation's current time (its start time while
	 * none is set) if there is one; otherwise keys the property's current value there, creating
	 * the keyframe track if the property has no track yet. The animation then tells of the new track,
	 * or of the changed keys.
	 */
	public static void toggleKeyframe(Animation animation, Node node, Property property) throws Exception {
		// A null current time means none is set, and the key then goes to the start time.
		double time = animation.getCurrentTime() != null ? animation.getCurrentTime() : animation.getStartTime();
		AnimationTrack track = animation.getTrackByName(node.getName(), property.getName());
		// Only keyframe tracks can be toggled. A track of another kind under this name is an error
		// and is never replaced.
		if (track != null && !(track instanceof KeyframeAnimationTrack))
			throw new Exception("the track of " + property.getName() + " has no keyframes");
		KeyframeAnimationTrack keyframes = track != null ? (KeyframeAnimationTrack) track : new KeyframeAnimationTrack(node.getName(), property.getName());
		// removeKey reports whether a key existed at exactly this time. A key is set only when
		// none was there.
		if (!keyframes.removeKey(time))
			keyframes.setKey(time, property);
		// A new track is added only after its first key is set, so it never enters the animation
		// empty.
		if (track == null)
			animation.addTrack(keyframes);
		else
			animation.keysChanged(keyframes);
	}
}
