/*
 * A mode named AnotherTestMode whose activation and deactivation do nothing but write a log line
 * through the shared State logger.
 */
package eu.alnerio.ml3d.ui.testplugin;

import eu.alnerio.framework.State;
import eu.alnerio.ml3d.ui.mainwindow.modes.Mode;

public class AnotherTestMode extends Mode {

	public AnotherTestMode() {
		super("AnotherTestMode");
	}

	@Override
	public void activated() {
		State.getInstance().logger().info("AnotherTestMode.activated()");
	}

	@Override
	public void deactivated() {
		State.getInstance().logger().info("AnotherTestMode.deactivated()");
	}

}
