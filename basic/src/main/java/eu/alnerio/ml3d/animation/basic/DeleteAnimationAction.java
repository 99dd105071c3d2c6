/*
 * Deletes the animation that is active in the main document's "animationSelection" selection. With
 * nothing active it logs a warning and returns. Otherwise it resolves the selection string to its
 * object, clears that selection type, then removes the animation by name from the animation
 * manager.
 */
package eu.alnerio.ml3d.animation.basic;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.document.Document;

public class DeleteAnimationAction extends Action {

	public DeleteAnimationAction(QWidget parent) {
		super("DeleteAnimationAction",L10N.translate("Delete animation"),parent);
		triggered.connect(this, "run()");
	}
	
	public void run() throws Exception {
		Document doc = State.getInstance().getDocumentManager().getMainDocument();
		Selection sel = doc.getSelectionManager().getSelection("animationSelection");
		if (sel.getActiveObject() == null) {
			State.getInstance().logger().warning(L10N.translate("no animation track active"));
			return;
		}
		// The selection holds a string, which is turned back into the object and cast; an active
		// object that is not an Animation makes this cast throw.
		Animation anim = (Animation)sel.getObjectFromSelectionString(sel.getActiveObject());
		sel.clearSelection(sel.getType());
		doc.getAnimationManager().removeAnimation(anim.getName());
	}

}
