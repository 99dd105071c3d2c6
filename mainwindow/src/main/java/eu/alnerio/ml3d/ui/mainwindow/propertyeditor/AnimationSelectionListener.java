/*
 * Keeps the property editors and one animation listener in step with the main document's
 * "animationSelection". On every add, remove, update or bulk-add event, it first asks each
 * PropertyEditorView to refresh for the active animation. It then moves the listener onto that
 * animation. Clearing the selection refreshes the editors and detaches the listener. The
 * assignedAnimation field records where the listener is attached, so it can be detached before it
 * is attached elsewhere.
 */
package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.document.Document;

import java.util.ArrayList;
import java.util.List;

public class AnimationSelectionListener implements eu.alnerio.ml3d.backend.selection.SelectionListener
{
	/**
	 * Created once in the constructor and moved between animations rather than rebuilt.
	 */
	private AnimationListener animationListener;
	/**
	 * Null whenever the listener is attached nowhere; unregisterAnimationListener relies on this
	 * so it only detaches from the animation it was added to.
	 */
	private Animation assignedAnimation;
	
	private void unregisterAnimationListener()
	{
		if(this.assignedAnimation != null)
		{
			this.assignedAnimation.unregisterAnimationListener(this.animationListener);
			this.assignedAnimation = null;
		}
	}

	private void reregisterAnimationListener()
	{
		// Detaching first keeps the listener on at most one animation, even when the active
		// animation has not changed.
		this.unregisterAnimationListener();
		
		State state = State.getInstance();
		Document document = state.getDocumentManager().getMainDocument();

		try
		{
			Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
			if(animationSelection.getActiveObject() == null)
			{
				this.assignedAnimation = null;
				return;
			}
			else
				this.assignedAnimation = (Animation) animationSelection.getObjectFromSelectionString(animationSelection.getActiveObject());
		}
		catch (Exception e)
		{
			// The listener stays detached when the active animation cannot be resolved.
			ExceptionDialog.run(e);
			return;
		}
		
		// Reached only when an animation is active and the lookup succeeded.
		this.assignedAnimation.registerAnimationListener(this.animationListener);
	}

	private void updatePropertyEditors()
	{
		State state = State.getInstance();
		Document document = state.getDocumentManager().getMainDocument();

		// Stays null when nothing is active or the lookup fails, so the editors are still told to
		// refresh, with null.
		Animation activeAnimation = null;
		try
		{
			Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
			if(animationSelection.getActiveObject() != null)
				activeAnimation = (Animation) animationSelection.getObjectFromSelectionString(animationSelection.getActiveObject());
		} catch (Exception e)
		{
			ExceptionDialog.run(e);
		}

		ArrayList<PropertyEditorView> propertyEditors = PropertyEditorView.getPropertyEditors();
		for(int i = 0; i < propertyEditors.size(); ++i)
		{
			propertyEditors.get(i).handleAnimationChange(activeAnimation);
		}
	}
	
	public AnimationSelectionListener()
	{
		super();

		this.animationListener = new AnimationListener();
	}

	public void elementAdded(String elementName)
	{
		this.updatePropertyEditors();
		this.reregisterAnimationListener();
	}

	public void elementRemoved(String elementName)
	{
		this.updatePropertyEditors();
		this.reregisterAnimationListener();
	}

	public void elementUpdated(String oldElementName, String newElementName)
	{
		this.updatePropertyEditors();
		this.reregisterAnimationListener();
	}

	public void elementsAdded(List<String> elementNames)
	{
		this.updatePropertyEditors();
		this.reregisterAnimationListener();
	}

	public void selectionCleared()
	{
		this.updatePropertyEditors();
		this.unregisterAnimationListener();
	}
}
