package eu.alnerio.ml3d.ui.mainwindow.view;

import eu.alnerio.ml3d.backend.threedim.og.Link;
import eu.alnerio.ml3d.backend.threedim.og.Node;

/**
 * Keeps the 3D view's scene in step with the operator graph: the scene is converted again and the
 * views redrawn when a node is inserted or removed and when the graph is updated or cleared.
 */
public class OGListener implements eu.alnerio.ml3d.backend.threedim.og.OperatorGraphListener {

	/**
	 * Rebuilds the whole scene, not just the changed node, and then schedules a repaint of every
	 * view.
	 */
	private void reconvert() {
		OpenGLConverter.getInstance().convertScene();
		OpenGLConverter.getInstance().redrawViews();
	}

	public void nodeInserted(Node node) {
		reconvert();
	}

	public void nodeRemoved(Node node) {
		reconvert();
	}

	/**
	 * Node updates, failed updates and link changes neither convert again nor repaint.
	 */
	public void nodeUpdated(Node node) {
	}

	public void nodeUpdateFailed(Node node, Exception e) {
	}

	public void graphUpdated() {
		reconvert();
	}

	public void graphCleared() {
		reconvert();
	}

	public void linkInserted(Link link) {
	}

	public void linkRemoved(Link link) {
	}
}
