/*
 * Connects the backend's selection events to the 3D views: each callback ignores its element names
 * and has the OpenGLConverter singleton redraw. The interface is named in full because it has the
 * same simple name as this class.
 */
package eu.alnerio.ml3d.ui.mainwindow.view;

import java.util.List;

/**
 * Redraws the 3D views on every change of the view selection.
 */
public class SelectionListener implements eu.alnerio.ml3d.backend.selection.SelectionListener {

	public void selectionCleared() {
		OpenGLConverter.getInstance().redrawViews();
	}

	public void elementAdded(String elementName) {
		OpenGLConverter.getInstance().redrawViews();
	}

	public void elementsAdded(List<String> elementNames) {
		OpenGLConverter.getInstance().redrawViews();
	}

	public void elementRemoved(String elementName) {
		OpenGLConverter.getInstance().redrawViews();
	}

	public void elementUpdated(String oldElementName, String newElementName) {
		OpenGLConverter.getInstance().redrawViews();
	}
}
