package eu.alnerio.ml3d.ui.mainwindow.ogeditor;

import eu.alnerio.ml3d.backend.threedim.og.Link;
import eu.alnerio.ml3d.backend.threedim.og.Node;

/**
 * Rebuilds the operator graph editors' model whenever nodes or links are added or removed and when
 * the graph is updated or cleared.
 */
public class OGListener implements eu.alnerio.ml3d.backend.threedim.og.OperatorGraphListener {

	/**
	 * Every structural event rebuilds the whole model and recalculates its layout, not only the
	 * changed part.
	 */
	public void nodeInserted(Node node) {
		ModelGenerator.getInstance().generate();
	}

	public void nodeRemoved(Node node) {
		ModelGenerator.getInstance().generate();
	}

	/**
	 * Node updates, whether they succeed or fail, do not rebuild the model.
	 */
	public void nodeUpdated(Node node) {
	}

	public void nodeUpdateFailed(Node node, Exception e) {
	}

	public void graphUpdated() {
		ModelGenerator.getInstance().generate();
	}

	public void graphCleared() {
		ModelGenerator.getInstance().generate();
	}

	public void linkInserted(Link link) {
		ModelGenerator.getInstance().generate();
	}

	public void linkRemoved(Link link) {
		ModelGenerator.getInstance().generate();
	}
}
