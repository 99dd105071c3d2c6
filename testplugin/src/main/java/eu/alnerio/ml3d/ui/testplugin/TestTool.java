/*
 * A tool in the same category as AnotherTestTool that logs when it is activated or deactivated and
 * supplies a small option editor.
 */
package eu.alnerio.ml3d.ui.testplugin;

import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.ml3d.ui.mainwindow.modes.Mode;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.Tool;

public class TestTool extends Tool {

	public TestTool(Mode mode) {
		super(mode);
		setName("TestTool");
		setDisplayName("Test");
		setCategory("Test/Just Testing");
	}

	@Override
	public void activated() {
		State.getInstance().logger().info("TestTool activated");
	}

	@Override
	public void deactivated() {
		State.getInstance().logger().info("TestTool deactivated");
	}

	@Override
	public QWidget getOptionEditor(QWidget parent) {
		// Builds a new widget under parent on each call, holding a single label in a vertical
		// layout.
		QWidget w = new QWidget(parent);
		QLabel dummy = new QLabel(w);
		dummy.setText("dummy label");
		// The layout is created without a parent and is attached to w by setLayout.
		QVBoxLayout l = new QVBoxLayout();
		l.addWidget(dummy);
		w.setLayout(l);
		return w;
	}

	@Override
	public boolean hasOptionEditor() {
		return true;
	}

}
