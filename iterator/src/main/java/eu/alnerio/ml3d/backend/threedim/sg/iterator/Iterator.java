package eu.alnerio.ml3d.backend.threedim.sg.iterator;

import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * The iterator used to iterate through the first level of nodes. This means it only traverses the list of nodes
 * given, without nodes recursively added as children to the nodes added here. The whole process is done by
 * calling <i>hasNext()</i> to check if there are more nodes satisfying the filtering conditions and then calling
 * <i>next()</i> to receive the next node satisfying the filtering conditions.
 */
public class Iterator {
	private ArrayList<Filter> filters;
	private int index;
	private List<Node> nodes;
	
	/**
	 * The constructor for the Iterator.
	 * 
	 * @param graph The SceneGraph whose nodes will be iterated through.
	 */
	public Iterator(SceneGraph graph) {
		filters = new ArrayList<Filter>();
		nodes = graph.getNodes();
		// Starts before the first element, so the first search begins at position 0.
		index = -1;
	}
	
	/**
	 * Adds a filter condition to the Iterator. All conditions must be fulfilled for a node to be traversed.
	 * 
	 * @param filter The added condition.
	 */
	public void addFilter(Filter filter) {
		filters.add(filter);
	}
	
	/**
	 * With no filters every node passes; checking stops at the first filter that blocks.
	 */
	private boolean filtersApply(Node node) {
		for(int i=0; i<filters.size(); i++) {
			if(!filters.get(i).check(node)) {
				return false;
			}
		}
		return true;
	}
	
	private Node getNext(boolean peek) {
		int tempIndex = index;
		// Scans from the position after the last returned node; a peek leaves the index alone, so
		// hasNext followed by next runs the filters on the same nodes twice.
		while(tempIndex < nodes.size()-1) {
			tempIndex++;
			if(filtersApply(nodes.get(tempIndex))) {
				if(!peek) {
					index = tempIndex;
				}
				return nodes.get(tempIndex);
			}
		}
		return null;
	}
	
	/**
	 * Finds out if there are more nodes that satisfy the filter conditions.
	 * 
	 * @return True if the Iterator has another node.
	 */
	public boolean hasNext() {
		if(getNext(true) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the next node that satisfies the filter conditions.
	 * 
	 * @return The next suitable node.
	 */
	public Node next() {
		// Returns null once no remaining node passes all filters.
		return getNext(false);
	}
}
