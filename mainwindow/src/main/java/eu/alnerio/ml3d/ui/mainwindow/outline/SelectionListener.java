/*
 * Resyncs the outline tree's selection from the "viewSelection" on every selection change,
 * whatever element changed. Each handler calls OutlineView.getInstance() without a null check, so
 * an OutlineView must already exist when these events arrive.
 */
package eu.alnerio.ml3d.ui.mainwindow.outline;

import java.util.List;

public class SelectionListener implements eu.alnerio.ml3d.backend.selection.SelectionListener {

	public void selectionCleared() {
		OutlineView.getInstance().updateTreeSelection();
	}

	public void elementAdded(String id) {
		OutlineView.getInstance().updateTreeSelection();
	}

	public void elementsAdded(List<String> ids) {
		OutlineView.getInstance().updateTreeSelection();
	}

	public void elementRemoved(String id) {
		OutlineView.getInstance().updateTreeSelection();
	}

	public void elementUpdated(String from, String to) {
		OutlineView.getInstance().updateTreeSelection();
	}
}
