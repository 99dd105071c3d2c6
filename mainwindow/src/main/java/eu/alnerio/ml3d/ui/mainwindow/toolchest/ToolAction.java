package eu.alnerio.ml3d.ui.mainwindow.toolchest;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.ui.Action;

/**
 * An action that activates the tool of the given name in the tool chest, as choosing it there
 * does.
 */
public class ToolAction extends Action {
	private String toolName;

	/**
	 * The menu and group names are not used: the plugins place the action in their menus
	 * themselves.
	 */
	public ToolAction(String id, String text, QWidget parent, String menu, String group, String toolName) {
		super(id, text, parent);
		this.toolName = toolName;
		// The tool is looked up by name each time the action runs, so a tool added after the
		// action exists still works, and an unknown name is only logged.
		triggered.connect(this, "run()");
	}

	public void run() {
		ToolChestView.activateTool(toolName);
	}
}
