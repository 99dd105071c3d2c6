/*
 * Builds the tree in one fixed order: the constructor registers the lifecycle listener once, then
 * attach() finds the main document's "animationSelection" and registers on it, then
 * showActiveAnimation() moves the animation listener to the active animation, and finally
 * rebuild() refills the tree from that animation. The fields animationSelection and animation hold
 * the objects the listener is currently registered on. detach() clears both, and disposed() also
 * removes the lifecycle listener. All later updates arrive through the single Listener instance,
 * which calls back into these same methods.
 */
package eu.alnerio.ml3d.animation.basic;

import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.anim.AnimationTrack;
import eu.alnerio.ml3d.backend.threedim.anim.KeyframeAnimationTrack;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.PropertyHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the tracks of the animation active in the main document's "animationSelection", each
 * ("node/property") with its keyframes (time and value). It follows the selection, each new or
 * opened document, and tracks added, removed, moved in time or with a key set or removed.
 */
public class TrackEditor extends QWidget {

	private QTreeWidget tracks;
	private Selection animationSelection;
	/**
	 * The animation whose tracks are shown and which listener is registered on; null when no
	 * animation is active, which leaves the tree empty.
	 */
	private Animation animation;
	/**
	 * One instance serves as the selection, animation and lifecycle listener, so every unregister
	 * call must pass this same object.
	 */
	private Listener listener = new Listener();

	public TrackEditor(QWidget parent) {
		super(parent);
		tracks = new QTreeWidget(this);
		tracks.setHeaderLabels(Arrays.asList(L10N.translate("Track"), L10N.translate("Value")));
		QVBoxLayout layout = new QVBoxLayout(this);
		layout.addWidget(tracks);
		setLayout(layout);
		// Stays registered for the widget's whole life and is removed only in disposed(); attach()
		// runs again for each new or opened document.
		State.getInstance().getDocumentManager().addLifecycleListener(listener);
		attach();
	}

	/**
	 * Listens to the main document's animation selection and shows its active animation.
	 */
	private void attach() {
		// Any failure while finding the selection or the animation goes to the exception dialog,
		// so it never escapes the constructor or a listener callback.
		try {
			Document document = State.getInstance().getDocumentManager().getMainDocument();
			animationSelection = document.getSelectionManager().getSelection("animationSelection");
			animationSelection.registerListener(listener);
			showActiveAnimation();
		} catch (Exception e) {
			ExceptionDialog.run(e);
		}
	}

	private void detach() {
		// Unregisters from both objects, then drops the references so a later
		// showActiveAnimation() or detach() does not touch objects from a closed document.
		if (animationSelection != null)
			animationSelection.unregisterListener(listener);
		if (animation != null)
			animation.unregisterAnimationListener(listener);
		animationSelection = null;
		animation = null;
	}

	/**
	 * Moves the animation listener to the active animation (none if nothing is active) and lists
	 * its tracks.
	 */
	private void showActiveAnimation() {
		// Unregistering first keeps the listener on at most one animation at a time.
		if (animation != null)
			animation.unregisterAnimationListener(listener);
		animation = null;
		try {
			// The active object is a selection string, such as "Animation/walk", which is resolved
			// to the object. If the lookup or the cast fails, animation stays null and the tree is
			// shown empty.
			String active = animationSelection.getActiveObject();
			if (active != null)
				animation = (Animation) animationSelection.getObjectFromSelectionString(active);
		} catch (Exception e) {
			ExceptionDialog.run(e);
		}
		if (animation != null)
			animation.registerAnimationListener(listener);
		rebuild();
	}

	private void rebuild() {
		// The tree is rebuilt from scratch on every change, so items and their expanded state do
		// not survive.
		tracks.clear();
		if (animation == null)
			return;
		for (AnimationTrack track : animation.getTracks()) {
			QTreeWidgetItem trackItem = new QTreeWidgetItem(tracks);
			trackItem.setText(0, track.getNodeName() + "/" + track.getPropertyName());
			// Only keyframe tracks get child rows; any other track shows just its "node/property"
			// row.
			if (track instanceof KeyframeAnimationTrack)
				for (KeyframeAnimationTrack.KeyValuePair key : ((KeyframeAnimationTrack) track).getKeyList()) {
					QTreeWidgetItem keyItem = new QTreeWidgetItem(trackItem);
					// Column 0 shows the key's time and column 1 shows its value as PropertyHelper
					// formats it.
					keyItem.setText(0, Double.toString(key.time));
					keyItem.setText(1, PropertyHelper.toString(key.value));
				}
		}
	}

	@Override
	protected void disposed() {
		// Detaches from the selection and the animation before removing the lifecycle listener, so
		// no callback reaches the disposed tree.
		detach();
		State.getInstance().getDocumentManager().removeLifecycleListener(listener);
	}

	/**
	 * Hears of the selection, the shown animation and the main document's lifecycle.
	 */
	private class Listener implements eu.alnerio.ml3d.backend.selection.SelectionListener,
			eu.alnerio.ml3d.backend.threedim.anim.AnimationListener,
			eu.alnerio.framework.document.LifecycleListener {
		/**
		 * Any change to the selection may change which animation is active, so each one resolves
		 * the active object again.
		 */
		public void selectionCleared() { showActiveAnimation(); }
		public void elementAdded(String s) { showActiveAnimation(); }
		public void elementsAdded(List<String> s) { showActiveAnimation(); }
		public void elementRemoved(String s) { showActiveAnimation(); }
		public void elementUpdated(String oldName, String newName) { showActiveAnimation(); }

		/**
		 * A time change or a track change rebuilds the list; defaults, start or end time and
		 * frame-rate changes do not affect what is shown.
		 */
		public void currentTimeUpdated(double oldTime, double newTime) { rebuild(); }
		public void defaultsSet() { }
		public void endTimeUpdated(double oldTime, double newTime) { }
		public void startTimeUpdated(double oldTime, double newTime) { }
		public void trackAdded(AnimationTrack newTrack) { rebuild(); }
		public void trackRemoved(AnimationTrack oldTrack) { rebuild(); }
		public void trackUpdated(AnimationTrack track) { rebuild(); }
		public void framesPerSecondUpdated(double oldFps, double newFps) { }

		/**
		 * attach() fetches the main document again, so the editor follows the document that
		 * replaced the old one.
		 */
		public void afterNew() { attach(); }
		public void afterOpen(String filename) { attach(); }
		public void afterSave(String filename) { }
		public void beforeNew() { }
		public void beforeOpen(String filename) { }
		public void beforeSave(String filename) { }
		/**
		 * After detach() the animation is null, so rebuild() only empties the tree.
		 */
		public void onClose() { detach(); rebuild(); }
	}
}
