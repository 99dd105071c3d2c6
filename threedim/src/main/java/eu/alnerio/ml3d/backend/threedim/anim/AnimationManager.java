/*
 * Keeps a document's animations in creation order and tells AnimationManagerListeners when one is
 * created or removed. It resolves the selection path "Animation/<name>" through findChildElement
 * and writes and reads the animations as XML. The package-visible changed flag is also set by each
 * Animation's saved setters, and write and read clear it at their end. read builds everything
 * through createAnimation, the Animation setters and addTrack, which all set the flag and fire
 * listener events, so clearing it last is what makes a freshly read document count as saved.
 */
package eu.alnerio.ml3d.backend.threedim.anim;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.selection.PathElement;
import eu.alnerio.ml3d.backend.selection.RootPathElement;
import eu.alnerio.ml3d.backend.threedim.document.Contribution;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.PropertyHelper;
import eu.alnerio.ml3d.backend.threedim.helper.SimplePathElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The animations of a document. It is the selection root "Animation" and the document
 * contribution of the same name, which has unsaved changes after a change of its animations other
 * than a new current time since it was written or read. Listeners hear of created and removed
 * animations.
 */
public class AnimationManager implements RootPathElement, SimplePathElement, Contribution {

	private final Document document;
	private final ArrayList<Animation> animations = new ArrayList<Animation>();
	private final ArrayList<AnimationManagerListener> listeners = new ArrayList<AnimationManagerListener>();
	/** Set by the animations' changes too. */
	boolean changed;

	public AnimationManager(Document document) {
		this.document = document;
	}

	/**
	 * Creates an animation with default times (0 to 0 at 25 frames per second) and no tracks.
	 */
	public Animation createAnimation(String name) {
		Animation animation = new Animation(document, name);
		// Names are not checked: a second animation of the same name is added, but getAnimation
		// and findChildElement return the first.
		animations.add(animation);
		changed = true;
		// Listeners are called over a copy of the list, so one may register or unregister during
		// the call without breaking the loop.
		for (AnimationManagerListener listener : new ArrayList<AnimationManagerListener>(listeners))
			listener.animationAdded(animation);
		return animation;
	}

	public void removeAnimation(String name) throws Exception {
		Animation animation = getAnimation(name);
		if (animation == null)
			throw new Exception("there is no animation named " + name);
		// Only the first animation of that name is removed; any others with the same name stay.
		animations.remove(animation);
		changed = true;
		for (AnimationManagerListener listener : new ArrayList<AnimationManagerListener>(listeners))
			listener.animationRemoved(animation);
	}

	/**
	 * Gets the animations in creation order (a copy of the list).
	 */
	public List<Animation> getAnimations() {
		return new ArrayList<Animation>(animations);
	}

	/**
	 * Gets the first animation of the given name, or null.
	 */
	public Animation getAnimation(String name) {
		for (Animation animation : animations)
			if (animation.getName().equals(name))
				return animation;
		return null;
	}

	public void registerAnimationManagerListener(AnimationManagerListener listener) {
		listeners.add(listener);
	}

	public void unregisterAnimationManagerListener(AnimationManagerListener listener) {
		listeners.remove(listener);
	}

	@Override
	public String getName() {
		return "Animation";
	}

	@Override
	public PathElement findChildElement(String name) {
		return getAnimation(name);
	}

	/**
	 * Writes each animation's times with its keyframe tracks and their keys.
	 */
	@Override
	public void write(org.w3c.dom.Document xml, Element contribElement) {
		for (Animation animation : animations) {
			Element element = xml.createElement("animation");
			element.setAttribute("name", animation.getName());
			// For an animation from 0 to 2 seconds at 25 fps this writes start="0.0", end="2.0"
			// and fps="25.0", the Double.toString forms.
			element.setAttribute("start", Double.toString(animation.getStartTime()));
			element.setAttribute("end", Double.toString(animation.getEndTime()));
			element.setAttribute("fps", Double.toString(animation.getFramesPerSecond()));
			// Only KeyframeAnimationTrack tracks are written; a track of any other kind is left
			// out of the file.
			for (AnimationTrack track : animation.getTracks())
				if (track instanceof KeyframeAnimationTrack) {
					Element trackElement = xml.createElement("track");
					trackElement.setAttribute("node", track.getNodeName());
					trackElement.setAttribute("property", track.getPropertyName());
					for (KeyframeAnimationTrack.KeyValuePair key : ((KeyframeAnimationTrack) track).getKeyList()) {
						Element keyElement = xml.createElement("key");
						keyElement.setAttribute("time", Double.toString(key.time));
						// The value type is stored by enum name, so read can rebuild the Property
						// with Value.Type.valueOf before parsing the text.
						keyElement.setAttribute("type", key.value.getType().name());
						keyElement.setTextContent(PropertyHelper.toString(key.value));
						trackElement.appendChild(keyElement);
					}
					element.appendChild(trackElement);
				}
			contribElement.appendChild(element);
		}
		changed = false;
	}

	@Override
	public void read(Element contribElement) throws Exception {
		NodeList elements = contribElement.getElementsByTagName("animation");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			// Animations are appended to those already held. A missing or non-numeric time
			// attribute makes parseDouble throw, which ends read.
			Animation animation = createAnimation(element.getAttribute("name"));
			animation.setStartTime(Double.parseDouble(element.getAttribute("start")));
			animation.setEndTime(Double.parseDouble(element.getAttribute("end")));
			animation.setFramesPerSecond(Double.parseDouble(element.getAttribute("fps")));
			NodeList trackElements = element.getElementsByTagName("track");
			for (int j = 0; j < trackElements.getLength(); j++) {
				Element trackElement = (Element) trackElements.item(j);
				KeyframeAnimationTrack track = new KeyframeAnimationTrack(trackElement.getAttribute("node"), trackElement.getAttribute("property"));
				NodeList keyElements = trackElement.getElementsByTagName("key");
				for (int k = 0; k < keyElements.getLength(); k++) {
					Element keyElement = (Element) keyElements.item(k);
					// A detached Property in its own container carries the parsed value, and
					// setKey copies it into the track.
					Property value = new Property(new PropertyContainer());
					value.setName(track.getPropertyName());
					value.setType(Value.Type.valueOf(keyElement.getAttribute("type")));
					PropertyHelper.setFromString(value, keyElement.getTextContent());
					// setKey keeps keys in time order and replaces any key at the same time. Keys
					// may therefore appear in any order in the file, and a repeated time keeps the
					// last one.
					track.setKey(Double.parseDouble(keyElement.getAttribute("time")), value);
				}
				// The track is added only once all its keys are set, so trackAdded listeners see
				// it complete.
				animation.addTrack(track);
			}
		}
		changed = false;
	}

	@Override
	public boolean hasUnsavedChanges() {
		return changed;
	}
}
