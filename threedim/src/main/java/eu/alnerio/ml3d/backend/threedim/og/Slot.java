package eu.alnerio.ml3d.backend.threedim.og;

import eu.alnerio.ml3d.backend.selection.PathElement;
import eu.alnerio.ml3d.backend.threedim.helper.SimplePathElement;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

/**
 * A named input or output of an operator graph node, with at most one current link. In selection
 * paths its children are the root nodes of its graph.
 */
public class Slot implements SimplePathElement {

	public enum Type {
		Input, Output
	}

	private final Node node;
	private final String name;
	private final Type type;
	/**
	 * A slot holds at most one link in either direction, so an output slot feeds a single input
	 * slot.
	 */
	private Link currentLink;
	/**
	 * Manager.update empties this at the start of every update.
	 */
	private SceneGraph graph;

	Slot(Node node, String name, Type type) {
		this.node = node;
		this.name = name;
		this.type = type;
	}

	public Node getNode() {
		return node;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return type;
	}

	public Link getCurrentLink() {
		return currentLink;
	}

	public void setCurrentLink(Link link) {
		// Only this end is set. Manager.createLink and removeLink keep both ends in step.
		currentLink = link;
	}

	/**
	 * Gets the graph of this slot, or null: an output slot's is the one its node computed, an
	 * input slot's the copy of the upstream graph that the node was given in the last update.
	 */
	public SceneGraph getGraph() {
		return graph;
	}

	public void setGraph(SceneGraph graph) {
		this.graph = graph;
	}

	@Override
	public PathElement findChildElement(String name) {
		// The graph is null before the first update or when the node produced none, and the slot
		// then has no children.
		SceneGraph graph = getGraph();
		if (graph != null)
			for (eu.alnerio.ml3d.backend.threedim.sg.Node root : graph.getRootNodes())
				if (name.equals(root.getName()))
					return root;
		return null;
	}
}
