/*
 * Defines the "AddAnimationTrackAction" action with the translated label "Add Track"; its
 * triggered signal calls run(), and Plugin registers an instance with the UI manager.
 */
package eu.alnerio.ml3d.animation.basic;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;

public class AddAnimationTrackAction extends Action {

	public AddAnimationTrackAction(QWidget parent) {
		super("AddAnimationTrackAction", L10N.translate("Add Track"), parent);
		triggered.connect(this, "run()");
	}
	public void run() throws Exception {
		
	}

}
