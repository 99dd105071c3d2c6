/*
 * A mode named TestMode whose activation and deactivation only write a log line through the shared
 * State logger.
 */
package eu.alnerio.ml3d.ui.testplugin;

import eu.alnerio.framework.State;
import eu.alnerio.ml3d.ui.mainwindow.modes.Mode;

public class TestMode extends Mode {

	public TestMode() {
		super("TestMode");
	}

	@Override
	public void activated() {
		State.getInstance().logger().info("TestMode.activated()");
	}

	@Override
	public void deactivated() {
		State.getInstance().logger().info("TestMode.deactivated()");
	}

}
