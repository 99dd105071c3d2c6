package eu.alnerio.ml3d.ui.mainwindow.modes;

import eu.alnerio.ml3d.backend.selection.Selection;

import java.util.List;

/**
 * The modes' listener on the view selection it is given. No mode of the program reacts to the
 * selection, so the events change nothing.
 */
public class SelectionListener implements eu.alnerio.ml3d.backend.selection.SelectionListener {
	private Selection viewSelection;

	public SelectionListener(Selection viewSelection) {
		this.viewSelection = viewSelection;
	}

	public void selectionCleared() {
	}

	public void elementAdded(String elementName) {
	}

	public void elementsAdded(List<String> elementNames) {
	}

	public void elementRemoved(String elementName) {
	}

	public void elementUpdated(String oldElementName, String newElementName) {
	}
}
