package eu.alnerio.graph;

/**
 * A named input or output of a node. A slot holds at most one link.
 */
public class Slot {
	/** The direction of a slot: data flows from an output to an input. */
	public enum Type { Input, Output }

	private final Node node;
	private final String name;
	private final Type type;
	/**
	 * Null until GraphModel.addLink sets it. A later link replaces it.
	 */
	private Link link;

	public Slot(Node node, String name, Type type) {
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

	/** Returns the link attached to this slot, or null. */
	public Link getLink() {
		return link;
	}

	/**
	 * Package-private, so links are set only through GraphModel.addLink, which sets both ends.
	 */
	void setLink(Link link) {
		this.link = link;
	}
}
