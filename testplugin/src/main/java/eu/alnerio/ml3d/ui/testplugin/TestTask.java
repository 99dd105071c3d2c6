/*
 * A task that sets its action description twice and waits about five seconds after each, so one
 * run takes roughly ten seconds.
 */
package eu.alnerio.ml3d.ui.testplugin;

import eu.alnerio.framework.tasks.Task;
import eu.alnerio.framework.tasks.TaskManager;

public class TestTask extends Task {

	public TestTask(TaskManager manager) {
		super(manager);
		setName("Test task");
		setActionDescription("none");
	}

	@Override
	public void run() {
		setActionDescription("doing foo...");
		// wait needs this object's monitor, hence the synchronized block; an interrupt prints its
		// stack trace and the task goes on.
		try { synchronized(this) { this.wait(5000); } } catch (InterruptedException e) {e.printStackTrace();}
		setActionDescription("doing bar...");
		try { synchronized(this) { this.wait(5000); } } catch (InterruptedException e) {e.printStackTrace();}
	}

}
