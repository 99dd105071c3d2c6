package eu.alnerio.ml3d.backend.threedim.anim;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.SimplePathElement;
import eu.alnerio.ml3d.backend.threedim.og.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A named animation of a document: a time range, a frame rate, a current time (null until one is
 * set) and the tracks that animate operator graph node properties. Reached by the selection path
 * "Animation/<name>".
 */
public class Animation implements SimplePathElement {

	private final Document document;
	private final String name;
	private double startTime;
	private double endTime;
	private double framesPerSecond = 25;
	private Double currentTime;
	private final ArrayList<AnimationTrack> tracks = new ArrayList<AnimationTrack>();
	private final ArrayList<AnimationListener> listeners = new ArrayList<AnimationListener>();

	Animation(Document document, String name) {
		this.document = document;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public double getStartTime() {
		return startTime;
	}

	public void setStartTime(double startTime) {
		double oldTime = this.startTime;
		this.startTime = startTime;
		change(listener -> listener.startTimeUpdated(oldTime, startTime));
	}

	public double getEndTime() {
		return endTime;
	}

	public void setEndTime(double endTime) {
		double oldTime = this.endTime;
		this.endTime = endTime;
		change(listener -> listener.endTimeUpdated(oldTime, endTime));
	}

	public double getFramesPerSecond() {
		return framesPerSecond;
	}

	public void setFramesPerSecond(double framesPerSecond) {
		double oldFps = this.framesPerSecond;
		this.framesPerSecond = framesPerSecond;
		change(listener -> listener.framesPerSecondUpdated(oldFps, framesPerSecond));
	}

	/**
	 * Gets the current time, or null if none was set.
	 */
	public Double getCurrentTime() {
		return currentTime;
	}

	/**
	 * Makes the time current and has every track set its property in the document's operator
	 * graph; tracks of absent nodes or properties are skipped. The caller then updates the graph.
	 */
	public void setToTime(double time) {
		// Tracks are applied before the time is stored and listeners are told, so listeners
		// already see the updated properties.
		for (AnimationTrack track : tracks) {
			Node node = document.getOGManager().getNodeByName(track.getNodeName());
			// Nodes are looked up by name on every call, so a track whose node or property is
			// absent is skipped, not removed.
			Property property = node == null ? null : node.getProperty(track.getPropertyName());
			if (property != null)
				track.apply(property, time);
		}
		// NaN stands for "no time yet", as the listener contract says.
		double oldTime = currentTime == null ? Double.NaN : currentTime;
		currentTime = time;
		// A new current time is not saved with the document, so this uses fire and not change, and
		// leaves the unsaved flag alone.
		fire(listener -> listener.currentTimeUpdated(oldTime, time));
	}

	/**
	 * Gets the tracks (a copy of the list).
	 */
	public List<AnimationTrack> getTracks() {
		return new ArrayList<AnimationTrack>(tracks);
	}

	/**
	 * Gets the track of the node's property, or null.
	 */
	public AnimationTrack getTrackByName(String nodeName, String propertyName) {
		// addTrack does not reject a second track for the same node and property; the earlier one
		// is found.
		for (AnimationTrack track : tracks)
			if (track.getNodeName().equals(nodeName) && track.getPropertyName().equals(propertyName))
				return track;
		return null;
	}

	public void addTrack(AnimationTrack track) {
		tracks.add(track);
		change(listener -> listener.trackAdded(track));
	}

	/**
	 * Tells the listeners that a key of the track was set or removed.
	 */
	public void keysChanged(AnimationTrack track) {
		change(listener -> listener.trackUpdated(track));
	}

	public void registerAnimationListener(AnimationListener listener) {
		listeners.add(listener);
	}

	public void unregisterAnimationListener(AnimationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Fires a change that is saved with the document, so the document's animations have unsaved
	 * changes.
	 */
	private void change(Consumer<AnimationListener> event) {
		// The flag is set before firing, so listeners already see hasUnsavedChanges as true.
		document.getAnimationManager().changed = true;
		fire(event);
	}

	private void fire(Consumer<AnimationListener> event) {
		// Iterates over a copy so a listener may register or unregister listeners while it is
		// being told.
		for (AnimationListener listener : new ArrayList<AnimationListener>(listeners))
			event.accept(listener);
	}
}
