/*
 * A tool bound to the mode passed in that logs when it is activated and deactivated and offers no
 * option editor.
 */
package eu.alnerio.ml3d.ui.testplugin;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.ml3d.ui.mainwindow.modes.Mode;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.Tool;

public class AnotherTestTool extends Tool {

	public AnotherTestTool(Mode mode) {
		super(mode);
		setName("AnotherTestTool");
		setDisplayName("AnotherTest");
		// Uses the same category string as TestTool, so both tools carry it.
		setCategory("Test/Just Testing");
	}

	@Override
	public void activated() {
		State.getInstance().logger().info("AnotherTestTool activated");
	}

	@Override
	public void deactivated() {
		State.getInstance().logger().info("AnotherTestTool deactivated");
	}

	@Override
	public QWidget getOptionEditor(QWidget parent) {
		// Returns null, consistent with hasOptionEditor below reporting false.
		return null;
	}

	@Override
	public boolean hasOptionEditor() {
		return false;
	}

}
