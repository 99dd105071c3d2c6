package eu.alnerio.ml3d.ui.mainwindow.view;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QTabletEvent;

/**
 * Receives the input of the 3D viewports. One handler is installed at a time; each viewport points
 * it at itself before handing it an event. The methods here ignore the events.
 */
public class ViewEventHandler {
	/**
	 * Static: one handler serves every viewport.
	 */
	private static ViewEventHandler eventHandler;

	private Viewport viewport;

	/** Gets the installed handler, or null. */
	public static ViewEventHandler getEventHandler() {
		return eventHandler;
	}

	/**
	 * Installs the handler (null for none); the one it replaces is told through onRemove.
	 */
	public static void setEventHandler(ViewEventHandler handler) {
		if (eventHandler != null)
			eventHandler.onRemove();
		// Installing the handler that is already installed still calls its own onRemove.
		eventHandler = handler;
	}

	public void setViewport(Viewport viewport) {
		// Set again before every dispatched event, so the viewport stored here is the one that
		// sent the latest event.
		this.viewport = viewport;
	}

	/** Gets the viewport of the event being handled. */
	public Viewport getViewport() {
		return viewport;
	}

	/** Called when another handler replaces this one. */
	public void onRemove() {
	}

	public void mouseButtonDown(Qt.MouseButton button) throws Exception {
	}

	public void mouseButtonUp(Qt.MouseButton button) throws Exception {
	}

	public void mouseDoubleClick(Qt.MouseButton button) throws Exception {
	}

	public void mouseMove(int lastX, int lastY, int x, int y) throws Exception {
	}

	public void keyPress(int keyCode, Qt.KeyboardModifiers modifiers) throws Exception {
	}

	public void keyRelease(int keyCode, Qt.KeyboardModifiers modifiers) throws Exception {
	}

	/** The wheel turn in degrees. */
	public void mouseWheelMove(double degrees) throws Exception {
	}

	public void tabletMove(QTabletEvent.PointerType pointerType, double x, double y, double xTilt, double yTilt, double pressure) throws Exception {
	}
}
