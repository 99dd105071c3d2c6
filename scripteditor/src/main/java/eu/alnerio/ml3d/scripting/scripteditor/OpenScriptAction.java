/*
 * Menu action that makes the script editor in the active application window load a script file the
 * user picks.
 */
package eu.alnerio.ml3d.scripting.scripteditor;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.framework.ui.ApplicationWindow;

public class OpenScriptAction extends Action
{
	// constructor
	// run() must be a slot!
	public OpenScriptAction(QWidget parent) {
		super("OpenScriptAction", "Open Script", parent);
		triggered.connect(this, "run()");
	}
	
	
	public void run()
	{
		ApplicationWindow window = State.getInstance().getUIManager().getActiveApplicationWindow();
		// The cast assumes the active window's central widget is a ScriptEditor; any other widget
		// raises a ClassCastException.
		ScriptEditor scriptEditor = (ScriptEditor)window.centralWidget();
		scriptEditor.loadScript();
	}
}
