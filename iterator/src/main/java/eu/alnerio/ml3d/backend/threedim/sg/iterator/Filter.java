package eu.alnerio.ml3d.backend.threedim.sg.iterator;

import eu.alnerio.ml3d.backend.threedim.sg.Node;

/**
 * This interface is used to filter nodes when iterating a scene graph. This is done by just checking if the node
 * matches the filter condition. If the check result is true, the filter lets the node pass, otherwise it blocks it.
 */
public interface Filter {
	/**
	 * Checks if a node matches the filter condition. If this check is negative, this filter blocks the node, otherwise
	 * it let the node pass.
	 * 
	 * @param node The node to be checked.
	 * @return True, if the filter lets the node pass, else false.
	 */
	public boolean check(Node node);
}
