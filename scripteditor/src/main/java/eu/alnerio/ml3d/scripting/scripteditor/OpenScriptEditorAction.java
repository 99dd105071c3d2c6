/*
 * Menu action that opens a new application window built from the "scripteditor" layout, which the
 * plugin registers on load; any failure while building or showing the window is reported in an
 * exception dialog.
 */
package eu.alnerio.ml3d.scripting.scripteditor;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.framework.ui.ApplicationWindow;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.framework.ui.UIManager;

public class OpenScriptEditorAction extends Action
{
	
	// constructor
	// run() must be a slot!
	public OpenScriptEditorAction(QWidget parent) {
		super("OpenScriptEditorAction", "Open Script Editor", parent);
		triggered.connect(this, "run()");
	}
	
	
	public void run()
	{
		UIManager um = State.getInstance().getUIManager();
		try {
			ApplicationWindow window = new ApplicationWindow(um.getLayout("scripteditor"));
			window.show();
		}
		catch (Exception e)
		{
			ExceptionDialog.run(e);
		}
	}

}
