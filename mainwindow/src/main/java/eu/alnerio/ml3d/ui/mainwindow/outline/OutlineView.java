/*
 * Shows the scene graphs on the operator graph's drain slots as a tree and keeps its selection in
 * sync with the "viewSelection" in both directions. A static instance set by the constructor lets
 * the listeners reach the view. Each item stores a path identifier of the form "OperatorGraph/<og
 * node>/<slot>/<sg node>/<child>…" in UserRole. updateSelection writes tree picks into the
 * selection, and updateTreeSelection maps selection identifiers back to items through findItem.
 * The internalSelectionChange flag stops programmatic tree changes from being written back.
 */
package eu.alnerio.ml3d.ui.mainwindow.outline;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.DockWidget;
import eu.alnerio.ml3d.backend.selection.Manager;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.DrainSlotIterator;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.Node;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OutlineView extends DockWidget {
	private QTreeWidget outlineTree;
	/**
	 * True while the tree is being cleared or reselected in code, so updateSelection ignores the
	 * itemSelectionChanged signals this raises.
	 */
	private boolean internalSelectionChange;
	
	private static OutlineView instance = null;

	public OutlineView() {
		super("Outline");
		this.setDefaultArea(Qt.DockWidgetArea.RightDockWidgetArea);
		// The last constructed view becomes the shared instance used by both listeners.
		instance = this;

		outlineTree = new QTreeWidget(this);
		outlineTree.setColumnCount(1);
		outlineTree.setSelectionMode(QAbstractItemView.SelectionMode.ExtendedSelection);
		outlineTree.setSelectionBehavior(QAbstractItemView.SelectionBehavior.SelectRows);
		
        ArrayList<String> list = new ArrayList<String>();
        list.add("Objects");
        outlineTree.setHeaderLabels(list);
		
		QHBoxLayout layout = new QHBoxLayout(this);
		layout.setMargin(1);
		layout.setSpacing(1);
		layout.addWidget(outlineTree, 1);
		
		this.setLayout(layout);

		outlineTree.itemSelectionChanged.connect(this, "updateSelection()");
		internalSelectionChange = false;
	}
	
	@SuppressWarnings("unused")
	private void updateSelection() {
		// Without this guard, clearing or refilling the tree would overwrite the document
		// selection.
		if (internalSelectionChange)
			return; 

		List<QTreeWidgetItem> items = outlineTree.selectedItems();
		try {
			Selection selection = ((Document)State.getInstance().getDocumentManager().getMainDocument()).getSelectionManager().getSelection("viewSelection");
			// Only SGNode entries are replaced; every selected item then adds the path identifier
			// stored in its UserRole data.
			selection.clearSelection(Manager.getSelectionType("SGNode"));
			for (int i=0; i<items.size(); ++i)
				selection.add((String) items.get(i).data(0, Qt.ItemDataRole.UserRole));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private QTreeWidgetItem findItem(String path) {
		ArrayList<QTreeWidgetItem> scanList = new ArrayList<QTreeWidgetItem>();
		
		// Anything after the first ':' is dropped. The first four path segments form the
		// identifier of a top-level item, and each further segment selects a child.
		String[] parts = path.split(":")[0].split("/");
		
		if ( parts.length < 4 )
			return null;
		
		String identifier = parts[0] + "/" + parts[1] + "/" + parts[2] + "/" + parts[3];
		int index = 4;

		for (int i=0; i<outlineTree.topLevelItemCount(); ++i)
			scanList.add(outlineTree.topLevelItem(i));

		// scan through the whole tree hierarchy for the node
		while ( index <= parts.length ) {
			boolean found = false;
			String newIdentifier = null;
			for ( int i=0; i < scanList.size(); ++i ) {
				QTreeWidgetItem item = scanList.get(i);

				if ( item.data(0, Qt.ItemDataRole.UserRole).equals(identifier) ) {
					if ( index == parts.length )
						return item;
					
					newIdentifier = identifier + "/" + parts[index];
					item = scanList.get(i);
					scanList.clear();
					for (int j=0; j<item.childCount(); ++j)
						scanList.add(item.child(j));
					identifier = newIdentifier;
					found = true;
					index++;
					break;
				}
			}
			// If no item at the current level matches, the path is unknown and null is returned.
			if ( !found )
				return null;
		}
		
		return null;
	}



	// "OperatorGraph/Shaper/output//aHJGyIE.b"

	public void updateTreeSelection() {
		// Tracks items already selected so that several identifiers resolving to the same item
		// select it only once.
		ArrayList<QTreeWidgetItem> rootTreeSelection = new ArrayList<QTreeWidgetItem>();

		internalSelectionChange = true;
		outlineTree.clearSelection();
		
		try {
			Document doc = State.getInstance().getDocumentManager().getMainDocument();
			Selection selection = doc.getSelectionManager().getSelection("viewSelection");
			
			ArrayList<String> list = selection.getSelection();
			for (int i=0; i<list.size(); ++i) {
				String identifier = list.get(i);
							
				QTreeWidgetItem item = findItem(identifier);
				if ( item != null && !rootTreeSelection.contains(item) ) {
					rootTreeSelection.add(item);
					item.setSelected(true);
				}
			}
			// The flag is reset on both the normal path and the exception path, so later user
			// picks are written back again.
			internalSelectionChange = false;
		} catch (Exception e) {
			e.printStackTrace();
			internalSelectionChange = false;
		}
	}
	
	private void populateTree(QTreeWidgetItem parent, String identifier, Node node) {
		// add a new item
		QTreeWidgetItem item;
		if ( parent == null )
			item = new QTreeWidgetItem(outlineTree);
		else
			item = new QTreeWidgetItem(parent);
		
		// TODO: use short name
		if ( node.getName() != null )
			item.setText(0, node.getName());
		else {
			State.getInstance().logger().warning("outline: adding unnamed node");
			item.setText(0, "(unnamed)");
		}
		// The stored identifier is the parent's path plus this node's name, and it becomes the
		// prefix passed to every child.
		item.setData(0, Qt.ItemDataRole.UserRole, identifier + "/" + node.getName());
		
		// create all children
		Iterator< Node > childIter = node.getChildren().iterator();
		while (childIter.hasNext())
			populateTree(item, identifier + "/" + node.getName(), childIter.next());
	}

	/**
	 * repopulate the complete tree
	 */
	public void repopulate() {
		// Rebuilds the tree from scratch, making one top-level item per root scene graph node of
		// each drain slot that has a graph.
		DrainSlotIterator drainIterator = new DrainSlotIterator(((Document)State.getInstance().getDocumentManager().getMainDocument()).getOGManager());
		
		internalSelectionChange = true;
		outlineTree.clear();
		
		while ( drainIterator.hasNext() ) {
			Slot slot = drainIterator.next();
			
			try {
				if ( slot.getGraph() == null )
					continue;
				
				Iterator< Node > rootNodeIter = slot.getGraph().getRootNodes().iterator();
				while ( rootNodeIter.hasNext() ) {
					Node node = rootNodeIter.next();
					// Top-level identifiers start with "OperatorGraph/<og node>/<slot>", which is
					// the four-segment prefix that findItem expects.
					String identifier = "OperatorGraph/" + slot.getNode().getName() + "/" + slot.getName();
					
					if ( node != null )
						populateTree(null, identifier, node);
				}
			} catch (Exception e) {
				// A failing slot is logged and skipped, so the remaining slots are still shown.
				e.printStackTrace();
			}
		}
		// Selection is reapplied after the rebuild because clear() removed the previous item
		// selection.
		updateTreeSelection();
		internalSelectionChange = false;
	}
	
	public void clear() {
		internalSelectionChange = true;		
		outlineTree.clear();
		internalSelectionChange = false;
	}
	
	public static OutlineView getInstance() {
		return instance;
	}
	
	public void disposed() {
		// After disposal, getInstance() returns null, and OperatorGraphListener then skips
		// repopulating.
		instance = null;
	}

}
