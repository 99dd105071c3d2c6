package eu.alnerio.ml3d.ui.mainwindow.modes;

/**
 * A working mode of the 3D view. One mode is current at a time; a switch tells the mode left that
 * it is deactivated, then the mode entered that it is activated.
 */
public abstract class Mode {
	/**
	 * Shared by all modes. It is null until the first switch and again after setCurrentMode(null).
	 */
	private static Mode currentMode;

	public Mode(String name) {
	}

	public abstract void activated();

	public abstract void deactivated();

	/**
	 * Makes the mode current; switching to the current mode changes nothing.
	 */
	public static void setCurrentMode(Mode mode) {
		if (mode == currentMode)
			return;
		if (currentMode != null)
			currentMode.deactivated();
		// Set before activated() runs, so the entered mode is already current inside its own
		// activated().
		currentMode = mode;
		if (mode != null)
			mode.activated();
	}
}
