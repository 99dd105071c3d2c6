/*
 * Defines the "RemoveAnimationTrackAction" action with the translated label "Remove Track"; its
 * triggered signal calls run(), and Plugin registers an instance.
 */
package eu.alnerio.ml3d.animation.basic;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;

public class RemoveAnimationTrackAction extends Action {

	public RemoveAnimationTrackAction(QWidget parent) {
		super("RemoveAnimationTrackAction", L10N.translate("Remove Track"), parent);
		triggered.connect(this, "run()");
	}
	public void run() throws Exception {
		
	}

}
