package eu.alnerio.graph;

import eu.alnerio.graph.layout.Layouter;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph of nodes whose output slots are linked to input slots. Each new node and link is handed
 * to the layouter, if one is set, and the views showing the model are repainted on changes.
 */
public class GraphModel {
	private final List<Node> nodes = new ArrayList<Node>();
	private final List<GraphView> views = new ArrayList<GraphView>();
	private Layouter layouter;

	public void setLayouter(Layouter layouter) {
		this.layouter = layouter;
	}

	/** Places the node (before it joins the model) and appends it. */
	public void addNode(Node node) {
		// The node is not yet in the list, so the layouter places it only against the nodes
		// already there.
		if (layouter != null)
			layouter.place(this, node);
		nodes.add(node);
		changed();
	}

	/** Links an output slot to an input slot and places the input's node. */
	public Link addLink(Slot start, Slot end) {
		Link link = new Link(start, end);
		// A slot holds one link, so this replaces any earlier link on either slot.
		start.setLink(link);
		end.setLink(link);
		// Both slots carry the link before the layouter runs, because it finds neighbours through
		// slot links.
		if (layouter != null)
			layouter.insertLink(this, link);
		changed();
		return link;
	}

	/** Removes all nodes, and with them their links. */
	public void clearGraph() {
		// Links live only on slots, so dropping the nodes drops them too. Views then repaint
		// empty.
		nodes.clear();
		changed();
	}

	/** Lays out the whole graph. */
	public void recalculateLayout() {
		if (layouter != null)
			layouter.layout(this);
		changed();
	}

	/** Returns a copy of the node list, in insertion order. */
	public List<Node> getNodes() {
		return new ArrayList<Node>(nodes);
	}

	void addView(GraphView view) {
		views.add(view);
	}

	void removeView(GraphView view) {
		views.remove(view);
	}

	private void changed() {
		for (GraphView view : views)
			view.update();
	}
}
