/*
 * Menu action that makes the script editor in the active application window save its text to a
 * file the user picks.
 */
package eu.alnerio.ml3d.scripting.scripteditor;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.Action;
import eu.alnerio.framework.ui.ApplicationWindow;

public class SaveScriptAction extends Action
{
	
	// constructor
	// run() must be a slot!
	public SaveScriptAction(QWidget parent) {
		super("SaveScriptAction", "Save Script", parent);
		triggered.connect(this, "run()");
	}
	
	public void run()
	{
		ApplicationWindow window = State.getInstance().getUIManager().getActiveApplicationWindow();
		// Like OpenScriptAction, this requires the active window's central widget to be a
		// ScriptEditor.
		ScriptEditor scriptEditor = (ScriptEditor)window.centralWidget();
		scriptEditor.saveScript();
	}
}
