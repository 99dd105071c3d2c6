/*
 * An action with id TestTaskAction whose triggered signal calls run, which hands a new TestTask to
 * the shared task manager.
 */
package eu.alnerio.ml3d.ui.testplugin;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.Action;

public class TestTaskAction extends Action {

	public TestTaskAction(QWidget parent) {
		super("TestTaskAction", "Run test task", parent);
		triggered.connect(this, "run()");
	}

	@Override
	public void run() throws Exception {
		State.getInstance().getTaskManager().addTask(new TestTask(State.getInstance().getTaskManager()));
	}

}
