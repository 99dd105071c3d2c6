package eu.alnerio.ml3d.ui.mainwindow.ogeditor;

import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.graph.GraphView;
import eu.alnerio.graph.Node;
import eu.alnerio.ml3d.backend.selection.Manager;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;

/**
 * The operator graph editor: shows the ModelGenerator's model. A click on a node makes that
 * operator the view selection ("OperatorGraph/<name>", type OGNode); a click beside the nodes
 * clears it.
 */
public class OGEditorView extends GraphView {

	public OGEditorView(QWidget parent) {
		super(parent);
		setGraphModel(ModelGenerator.getInstance().getGraphModel());
	}

	/**
	 * GraphView's own mousePressEvent is not called for presses.
	 */
	@Override
	protected void mousePressEvent(QMouseEvent event) {
		// Null when the press misses every node. The OGNode entries are still cleared below.
		Node node = getNodeAt(event.x(), event.y());
		try {
			// With no main document the next line throws a NullPointerException. It is caught
			// below and shown in the dialog.
			Document document = State.getInstance().getDocumentManager().getMainDocument();
			Selection selection = document.getSelectionManager().getSelection("viewSelection");
			selection.clearSelection(Manager.getSelectionType("OGNode"));
			if (node != null)
				selection.add("OperatorGraph/" + node.getName());
		} catch (Exception e) {
			ExceptionDialog.run(e);
		}
	}
}
