package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

import eu.alnerio.ml3d.backend.threedim.anim.AnimationTrack;

/**
 * Refreshes every property editor view when the active animation changes: values and keyframe
 * buttons follow a new current time, and any other change of the animation.
 */
public class AnimationListener implements eu.alnerio.ml3d.backend.threedim.anim.AnimationListener
{

	/**
	 * Each button rereads the current time from the active animation.
	 */
	private void update()
	{
		for (PropertyEditorView view : PropertyEditorView.getPropertyEditors())
			view.handleAnimationUpdate();
	}

	/**
	 * The new time is passed straight to the buttons, so the animation is not read again; oldTime
	 * is not used.
	 */
	public void currentTimeUpdated(double oldTime, double newTime)
	{
		for (PropertyEditorView view : PropertyEditorView.getPropertyEditors())
			view.handleAnimationUpdate(newTime);
	}

	public void defaultsSet()
	{
		update();
	}

	public void endTimeUpdated(double oldTime, double newTime)
	{
		update();
	}

	public void startTimeUpdated(double oldTime, double newTime)
	{
		update();
	}

	public void trackAdded(AnimationTrack newTrack)
	{
		update();
	}

	public void trackRemoved(AnimationTrack oldTrack)
	{
		update();
	}

	public void framesPerSecondUpdated(double oldFps, double newFps)
	{
		update();
	}
}
