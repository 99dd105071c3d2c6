package eu.alnerio.ml3d.backend.threedim.og;

/**
 * Is told of the changes of an operator graph Manager, synchronously and in registration order.
 */
public interface OperatorGraphListener {

	/**
	 * Called once the node is in the graph with its name and type set.
	 */
	public void nodeInserted(Node node);

	/**
	 * Called after the node's links are removed and it has left the graph.
	 */
	public void nodeRemoved(Node node);

	/**
	 * The node's update ran without an exception during Manager.update.
	 */
	public void nodeUpdated(Node node);

	/**
	 * The node's update threw the given exception during Manager.update.
	 */
	public void nodeUpdateFailed(Node node, Exception e);

	/**
	 * A whole evaluation of the graph has ended.
	 */
	public void graphUpdated();

	public void graphCleared();

	/**
	 * Called once both slots hold the link.
	 */
	public void linkInserted(Link link);

	/**
	 * Also called for links that createLink replaces and for the links of a removed node.
	 */
	public void linkRemoved(Link link);
}
