/*
 * Provides a small checkable "K" button that shows whether the active animation has a keyframe for
 * one node property at a given time, and adds or removes that keyframe when clicked. The property
 * sheet's container is cast to Node, and the track is looked up by node name and property name.
 * Each button registers itself with PropertyEditorView when constructed, so the view can refresh
 * every button when the selection or animation time changes.
 */
package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.common.ui.propertysheet.PropertySheet;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.anim.AnimationTrack;
import eu.alnerio.ml3d.backend.threedim.anim.KeyframeAnimationTrack;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.AnimationHelper;
import eu.alnerio.ml3d.backend.threedim.og.Node;

import java.util.Iterator;

public class KeyframeButton extends QPushButton
{
	private PropertySheet propertySheet;
	private Property property;

	/**
	 * Bound by name to the clicked signal in the constructor. Because the button is checkable, Qt
	 * has already flipped its checked state by the time this runs, and updateState then sets it
	 * again from the track.
	 */
	@SuppressWarnings("unused") // called via reflection
	protected void toggleKeyframe()
	{
		try
		{
			State state = State.getInstance();
			Document document = state.getDocumentManager().getMainDocument();

			Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
			String activeAnimationFullSelection = animationSelection.getActiveObject();
			// With no active animation there is nothing to key, so the toggle Qt just applied is
			// undone.
			if(activeAnimationFullSelection == null)
			{
				State.getInstance().logger().info(L10N.translate("no animation selected"));
				this.setChecked(false);
				return;
			}
			Animation animation = (Animation) animationSelection.getObjectFromSelectionString(activeAnimationFullSelection);
			AnimationHelper.toggleKeyframe(animation, (Node) this.propertySheet.getPropertyContainer(), this.property);

			this.updateState();
		}
		catch (Exception e)
		{
			ExceptionDialog.run(e);
		}
	}

	/**
	 * No active animation gives disabled and unchecked. No track yet gives enabled and unchecked,
	 * so a click can create one. A keyframe track gives enabled, and checked if a key matches the
	 * time. Any other track type gives disabled.
	 */
	void updateState(Double time)
	{
		try
		{
			State state = State.getInstance();
			Document document = state.getDocumentManager().getMainDocument();

			Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
			String activeAnimationFullSelection = animationSelection.getActiveObject();
			if (activeAnimationFullSelection == null)
			{
				this.setChecked(false);
				this.setEnabled(false);
				return;
			}

			Animation animation = (Animation) animationSelection.getObjectFromSelectionString(activeAnimationFullSelection);
			AnimationTrack animationTrack = animation.getTrackByName(((Node) this.propertySheet.getPropertyContainer()).getName(), this.property.getName());
			if (animationTrack == null)
			{
				this.setChecked(false);
				this.setEnabled(true);
				return;
			}

			if (animationTrack instanceof KeyframeAnimationTrack)
			{
				this.setEnabled(true);
				this.setChecked(false);

				KeyframeAnimationTrack castedAnimationTrack = (KeyframeAnimationTrack) animationTrack;
				// A null time checks the button whenever a keyframe track exists, whatever keys it
				// holds.
				if(time == null)
				{
					this.setEnabled(true);
					this.setChecked(true);
					return;
				}
				
				Iterator<KeyframeAnimationTrack.KeyValuePair> keyList = castedAnimationTrack.getKeyList().iterator();
				while(keyList.hasNext())
				{
					KeyframeAnimationTrack.KeyValuePair kvp = keyList.next();
					// Uses exact double equality. With keys at 0.0 and 1.5, time 1.5 checks the
					// button, while 1.4999 leaves it unchecked from the earlier setChecked(false).
					if(kvp.time == time.doubleValue())
					{
						this.setChecked(true);
						return;
					}
				}
			}
			else
			{
				this.setChecked(false);
				this.setEnabled(false);
			}
		}
		catch (Exception e)
		{
			ExceptionDialog.run(e);
		}
	}
	
	/**
	 * Applies the same checks at the active animation's current time.
	 */
	void updateState()
	{
		try
		{
			State state = State.getInstance();
			Document document = state.getDocumentManager().getMainDocument();

			Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
			String activeAnimationFullSelection = animationSelection.getActiveObject();
			if (activeAnimationFullSelection == null)
			{
				this.setChecked(false);
				this.setEnabled(false);
				return;
			}

			Animation animation = (Animation) animationSelection.getObjectFromSelectionString(activeAnimationFullSelection);
			this.updateState(animation.getCurrentTime());
		}
		catch (Exception e)
		{
			ExceptionDialog.run(e);
		}
	}
	
	public KeyframeButton(QWidget parent, PropertySheet propertySheet, Property property)
	{
		super(parent);
		
		this.propertySheet = propertySheet;
		this.property = property;
		
		this.setText(L10N.translate("K"));
		this.setToolTip(L10N.translate("Set or remove keyframe"));
		clicked.connect(this, "toggleKeyframe()");
		this.setCheckable(true);
		this.setMaximumWidth(20);
		
		// Lets PropertyEditorView refresh this button; the view empties its list whenever the
		// shown node changes.
		PropertyEditorView.addKeyframeButton(this);
	}
}
