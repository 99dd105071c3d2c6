package eu.alnerio.ml3d.animation.basic;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;

/**
 * Menu action that opens the animation creation dialog over the active application window.
 */
public class CreateAnimationAction extends Action {

	public CreateAnimationAction(QWidget parent) {
		super("CreateAnimationAction",L10N.translate("Create animation"),parent);
		triggered.connect(this, "run()");		
	}

	public void run() throws Exception {
		// exec() blocks until the dialog closes, so the animation is created inside this call or
		// not at all; the closed dialog is then disposed.
		CreateAnimationDialog dialog = new CreateAnimationDialog(State.getInstance().getUIManager().
				getActiveApplicationWindow());
		dialog.exec();
		dialog.dispose();
	}
}
