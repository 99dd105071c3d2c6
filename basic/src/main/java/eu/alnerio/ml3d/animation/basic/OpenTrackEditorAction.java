/*
 * Builds a new ApplicationWindow from the "trackeditor" layout that Plugin.load() registers, then
 * shows it. Each trigger opens another window, and the package-private constructor limits creation
 * to this package.
 */
package eu.alnerio.ml3d.animation.basic;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.framework.ui.ApplicationWindow;
import eu.alnerio.framework.ui.UIManager;

/**
 * Opens the track editor layout in a new {@link ApplicationWindow}.
 *
 */
public class OpenTrackEditorAction extends Action{
	OpenTrackEditorAction(QWidget parentWidget) {
		super("OpenTrackEditorAction", "Open Track Editor", parentWidget);
		triggered.connect(this, "run()");
	}
	
	public void run() throws Exception{
		UIManager man = State.getInstance().getUIManager();
		ApplicationWindow win = new ApplicationWindow(man.getLayout("trackeditor"));
		win.show();	
	}
	
}
