/*
 * Rebuilds the outline view whenever nodes are inserted or removed, or the operator graph is
 * updated or cleared; node-level updates and link changes are ignored.
 */
package eu.alnerio.ml3d.ui.mainwindow.outline;

import eu.alnerio.ml3d.backend.threedim.og.Link;
import eu.alnerio.ml3d.backend.threedim.og.Node;

public class OperatorGraphListener implements eu.alnerio.ml3d.backend.threedim.og.OperatorGraphListener {

	// currently global outline view listener
	// TODO: selective updating

	public void nodeInserted(Node node) {
		// Each handler checks for null because getInstance() has no view before one is constructed
		// and none after disposed().
		OutlineView view = OutlineView.getInstance();
		if ( view != null )
			view.repopulate();
	}

	public void nodeRemoved(Node node) {
		OutlineView view = OutlineView.getInstance();
		if ( view != null )
			view.repopulate();
	}

	public void nodeUpdated(Node node) {
	}

	public void nodeUpdateFailed(Node node, Exception e) {
	}

	public void graphUpdated() {
		OutlineView view = OutlineView.getInstance();
		if ( view != null )
			view.repopulate();
	}

	public void linkInserted(Link link) {
	}

	public void linkRemoved(Link link) {
	}

	public void graphCleared() {
		OutlineView view = OutlineView.getInstance();
		if ( view != null )
			view.repopulate();
	}

}
