package eu.alnerio.ml3d.backend.threedim.sg.iterator;

import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The iterator used to iterate through the tree formed by the scene graph and it's children. It will return one
 * node at a time. Each node is represented as an array of nodes that shows the entire path to the node from (and
 * this includes) the rootNode.
 */
public class TreeIterator {
	private ArrayList<Filter> filters;
	private Stack<Node> nodes;
	/**
	 * The three stacks move together: nodes holds the ancestors of the current level, children the
	 * sibling list being walked at each level, and positions the index into each list.
	 */
	private Stack<List<Node>> children;
	private Stack<Integer> positions;
	
	/**
	 * The constructor for TreeIterator.
	 * 
	 * @param graph The SceneGraph whose tree will be traversed.
	 */
	public TreeIterator(SceneGraph graph) {
		filters = new ArrayList<Filter>();
		nodes = new Stack<Node>();
		children = new Stack<List<Node>>();
		positions = new Stack<Integer>();
		positions.push(0);
		children.push(graph.getRootNodes());
	}
	
	/**
	 * This constructor works like the TreeIterator, but it iterates only through the node and it's children, but not
	 * it's siblings.
	 * 
	 * @param graph The SceneGraph whose tree will be traversed.
	 * @param node The Node to be checked.
	 */
	public TreeIterator(SceneGraph graph, Node node) {
		filters = new ArrayList<Filter>();
		nodes = new Stack<Node>();
		children = new Stack<List<Node>>();
		positions = new Stack<Integer>();
		positions.push(0);
		ArrayList<Node> startNodes = new ArrayList<Node>();
		startNodes.add(node);
		// Wrapping the start node as the only top-level entry keeps its siblings out, and paths
		// begin at this node.
		children.push(startNodes);
	}
	
	/**
	 * Adds a filter condition to the Iterator. All conditions must be fulfilled for a node to be traversed.
	 * 
	 * @param filter The added condition.
	 */
	public void addFilter(Filter filter) {
		filters.add(filter);
	}
	
	private boolean filtersApply(Node node) {
		for(int i=0; i<filters.size(); i++) {
			if(!filters.get(i).check(node)) {
				return false;
			}
		}
		return true;
	}
	
	private Node[] getNext(boolean peek) {
		boolean searching = true;
		Node[] result = null;
		if(positions.size() == 0) {
			return null;
		}
		Stack<Node> tempNodes;
		Stack<List<Node>> tempChildren;
		Stack<Integer> tempPositions;
		if(peek) {
			// Peeking walks copies of the stacks, so hasNext leaves the traversal position
			// unchanged.
			tempNodes = (Stack<Node>)nodes.clone();
			tempChildren = (Stack<List<Node>>)children.clone();
			tempPositions = (Stack<Integer>)positions.clone();
		} else {
			tempNodes = nodes;
			tempChildren = children;
			tempPositions = positions;
		}
		List<Node> tempCurChildren = tempChildren.peek();
		int tempCurPos = tempPositions.peek();
		while(searching) {
			if(tempCurPos == tempCurChildren.size()) {
				if(tempNodes.size() == 0) {
					searching = false;
					result = null;
					break;
				} else {
					// all children are done, so the parent itself is checked next
					tempNodes.pop();
					tempChildren.pop();
					tempPositions.pop();
					tempCurChildren = tempChildren.peek();
					tempCurPos = tempPositions.peek();
				}
			} else if(tempCurChildren.get(tempCurPos).getChildren().size() != 0) {
				tempNodes.push(tempCurChildren.get(tempCurPos));
				tempChildren.push(tempCurChildren.get(tempCurPos).getChildren());
				tempPositions.pop();
				// Stores the parent's position so the walk resumes at the parent once its children
				// are done.
				tempPositions.push(tempCurPos);
				tempPositions.push(0);
				tempCurChildren = tempChildren.peek();
				tempCurPos = tempPositions.peek();
				continue;
			}
			if(filtersApply(tempCurChildren.get(tempCurPos))) {
				// The path runs from the outermost ancestor down to the node, e.g. rootNode,
				// child2, child5.
				result = new Node[tempNodes.size()+1];
				for(int i=0; i<tempNodes.size(); i++) {
					result[i] = tempNodes.get(i);
				}
				result[tempNodes.size()] = tempCurChildren.get(tempCurPos);
				tempPositions.pop();
				// Skips past the returned node, so the next call continues with its following
				// sibling.
				tempPositions.push(tempCurPos+1);
				searching = false;
				break;
			}
			tempCurPos++;
		}
		return result;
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
	public Node[] next() {
		return getNext(false);
	}
	
	/**
	 * Returns the next node represented in a string without it's level. The full path from the rootNode is used.
	 * E.g. rootNode/child2/child5.
	 * 
	 * @return The full path to the next node from the rootNode.
	 */
	public String nextAsString() {
		// Returns null when the traversal is exhausted; the path rootNode, child2, child5 gives
		// "rootNode/child2/child5".
		Node[] tempArray = next();
		String tempString = null;
		if(tempArray != null) {
			tempString = tempArray[0].getName();
			for(int i=1; i<tempArray.length; i++) {
				tempString += "/" + tempArray[i].getName();
			}
		}
		return tempString;
	}
}
