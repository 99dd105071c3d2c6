/*
 * Truncates the operator graph's history at the selected nodes, after the user confirms.
 * activated() checks that the "viewSelection" holds operator graph nodes and asks for
 * confirmation. It then gives each selected non-source node's output slot a CopyFromCache node
 * that serves the slot's current scene graph from the document cache, and moves the slot's
 * outgoing link onto that node. Selected nodes that report isDrain() are then handed to
 * removeNodes, which deletes them and walks upstream through their input links, pass by pass.
 * Finally the operator graph is updated.
 */
package eu.alnerio.ml3d.ui.mainwindow.ogeditor;

import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.Link;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.modelling.basic.CopyFromCache;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.Tool;

import java.util.ArrayList;
import java.util.Iterator;

public class TruncateHistoryTool extends Tool {
	
	public TruncateHistoryTool() {
		super();
		setName("TruncateHistoryTool");
		setDisplayName("Truncate History");
		setCategory("Edit/Operator Graph");
	}

	/*
	 * This function tries to remove a node from the operator graph which is connected to a drain,
	 * which is part of the truncation already
	 */
	private boolean removeNodes(Node node, ArrayList<Node> drainNodes, ArrayList<Node> nextDrainNodes) throws Exception {
		// Returns false and changes nothing unless the node reports isDrain(); otherwise it
		// detaches and removes every input link, then removes the node and returns true.
		State state = State.getInstance();

		if ( ! node.isDrain() )
			return false;

		Iterator<Slot> slots = node.getSlots().iterator();
		while (slots.hasNext()) {
			Slot slot = slots.next();
			switch (slot.getType()) {
			case Input:
				// Both ends of the link are cleared before the OG manager drops it, so neither the
				// upstream slot nor this slot keeps pointing at a removed link.
				Link link = slot.getCurrentLink();					
				if ( link != null ) {
					link.getInput().setCurrentLink(null);
					slot.setCurrentLink(null);
					
					((Document)state.getDocumentManager().getMainDocument()).getOGManager().removeLink(link);
					// is this node again a drain node ?
					if ( link.getInput().getNode().isDrain() )
						removeNodes(link.getInput().getNode(), drainNodes, nextDrainNodes);
					else
						nextDrainNodes.add(link.getInput().getNode());
				}
				break;
			case Output:
				break;
			}
		}
		((Document)state.getDocumentManager().getMainDocument()).getOGManager().removeNode(node);
		return true;
	}

	/**
	 * Runs the whole truncation when the tool is activated; any exception is shown in an
	 * ExceptionDialog instead of being propagated.
	 */
	@Override
	public void activated() {
		try {
			State state = State.getInstance();
		
			Selection selection = ((Document)state.getDocumentManager().getMainDocument()).getSelectionManager().getSelection("viewSelection");
			ArrayList<Node> drainNodes = new ArrayList<Node>();
			
			// Only selections whose type is named "OGNode" are accepted; a missing type or any
			// other type is logged and ignored.
			if ( selection.getType() == null || ! selection.getType().getName().equals("OGNode") ) {
				state.logger().info("History truncation can only be performed on operator graph nodes");
				return;
			}
			if ( selection.getSelection().size() == 0 ) {
				state.logger().info("No operator graph node selected");
				return;
			}
			
			String title = L10N.translate("Confirm Truncate");
            String message = L10N.translate("Do you really want to truncate the node history at this point? All previous nodes will be removed permanently.");
            // Nothing is changed unless the user answers Yes.
            if (QMessageBox.question(
                            state.getUIManager().getActiveApplicationWindow(),
                            title,
                            message,
                            new QMessageBox.StandardButtons(
                                    QMessageBox.StandardButton.Yes,
                                    QMessageBox.StandardButton.No)) != QMessageBox.StandardButton.Yes)
            	return;

			// replace each nodes output by a COPY_FROM_CACHE node with a copy of the node's output graph
			ArrayList<Node> selected = (ArrayList) selection.getSelectionObjects();
			// The selected nodes were copied out above, so the selection can be cleared before any
			// of those nodes are removed.
			selection.clearSelection(selection.getType());
			Iterator<Node> nodes = selected.iterator();
			while (nodes.hasNext()) {
				Node node = nodes.next();
				// Source nodes have no upstream history, so they keep their outputs and are not
				// replaced.
				if ( node.isSource() ) {
					state.logger().info("Node " + node.getName() + " is a source node without removeable history");
					continue;
				}
				
				Iterator<Slot> slots = node.getSlots().iterator();
				while (slots.hasNext()) {				
					Slot slot = slots.next();
					switch ( slot.getType() ) {
					case Input:
						break;
					case Output:
						// The slot's current scene graph is stored in the cache under
						// "OperatorGraph/<cache node name>", and the same key goes into the cache
						// node's "cachedGraph" property so the node can load it again.
						SceneGraph sg = slot.getGraph();
						
						// create a COPY_FROM_CACHE node
						CopyFromCache cacheNode = (CopyFromCache)((Document)state.getDocumentManager().getMainDocument()).getOGManager().createNodeByName("CopyFromCache");
						((Document)state.getDocumentManager().getMainDocument()).getCacheManager().addSG("OperatorGraph/" + cacheNode.getName(), sg);
						cacheNode.getProperty("cachedGraph").setValue("OperatorGraph/" + cacheNode.getName());
						
						Link link = slot.getCurrentLink();
						// The downstream link now starts at the cache node's "output" slot, which
						// cuts this node off from its consumers.
						if ( link != null )
							link.setInput(cacheNode.getSlot("output"));
						break;
					}
				}
				
				// collect all selected drain nodes
				if ( node.isDrain() )
					drainNodes.add(node);
			}
						
			boolean changed;
			// Each pass removes the current drain nodes and collects the upstream nodes that did
			// not yet report isDrain(). The loop stops when no nodes were collected or when a pass
			// removed nothing.
			do {
				// remove all nodes which are not required anymore
				changed = false;
				ArrayList<Node> nextDrainNodes = new ArrayList<Node>();
			
				Iterator<Node> drains = drainNodes.iterator();
				while(drains.hasNext()) {
					Node node = drains.next();
			
					changed |= removeNodes(node, drainNodes, nextDrainNodes);
				}
			
				// Only the nodes collected in this pass are retried in the next one.
				drainNodes = nextDrainNodes;
			} while ( drainNodes.size() != 0 && changed );

			((Document)state.getDocumentManager().getMainDocument()).getOGManager().update();
		} catch (Exception e) {
			ExceptionDialog.run(e);
		}
	}

	@Override
	public void deactivated() {
	}
	
	@Override
	public boolean hasOptionEditor() {
		return false;
	}

	@Override
	public QWidget getOptionEditor(QWidget parent) {
		return null;
	}
	
}
