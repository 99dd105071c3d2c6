package eu.alnerio.ml3d.ui.mainwindow.ogeditor;

import java.util.List;

/**
 * The operator graph editor's listener on the view selection. The editor draws no selection, so
 * the events change nothing.
 */
public class SelectionListener implements eu.alnerio.ml3d.backend.selection.SelectionListener {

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
