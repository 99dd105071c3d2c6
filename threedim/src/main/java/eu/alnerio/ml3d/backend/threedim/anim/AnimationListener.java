package eu.alnerio.ml3d.backend.threedim.anim;

/**
 * Is told of the changes of an Animation. The old current time is NaN while none was set.
 */
public interface AnimationListener {

	/**
	 * Fired on every setToTime, even when the time does not change; oldTime is NaN on the first
	 * call.
	 */
	public void currentTimeUpdated(double oldTime, double newTime);

	public void defaultsSet();

	public void endTimeUpdated(double oldTime, double newTime);

	public void startTimeUpdated(double oldTime, double newTime);

	public void trackAdded(AnimationTrack newTrack);

	public void trackRemoved(AnimationTrack oldTrack);

	/**
	 * A key of the track was set or removed.
	 */
	public default void trackUpdated(AnimationTrack track) {
	}

	public void framesPerSecondUpdated(double oldFps, double newFps);
}
