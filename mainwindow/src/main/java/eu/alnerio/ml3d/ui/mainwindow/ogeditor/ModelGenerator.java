package eu.alnerio.ml3d.ui.mainwindow.ogeditor;

import eu.alnerio.framework.State;
import eu.alnerio.graph.GraphModel;
import eu.alnerio.graph.layout.SimpleLayouter;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.Link;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;

import java.util.HashMap;
import java.util.List;

/**
 * Builds the graph model that the operator graph editors show from the main document's operator
 * graph: a node with the same slots for each operator, a link for each link. Created, it builds
 * the model at once.
 */
public class ModelGenerator {
	/**
	 * Created on the first getInstance call. After that, generate() rebuilds the same model object
	 * in place.
	 */
	private static ModelGenerator instance;

	private GraphModel graphModel = new GraphModel();

	private ModelGenerator() {
		graphModel.setLayouter(new SimpleLayouter());
		// Builds at once, so the first getInstance reflects the main document as it is then. With
		// no main document, the model starts empty.
		generate();
	}

	public static ModelGenerator getInstance() {
		if (instance == null)
			instance = new ModelGenerator();
		return instance;
	}

	public GraphModel getGraphModel() {
		return graphModel;
	}

	public void clearGraph() {
		graphModel.clearGraph();
	}

	/** Builds the model again from the operator graph of the main document, if there is one. */
	public void generate() {
		// Clearing first means a missing main document leaves an empty model rather than a stale
		// one.
		graphModel.clearGraph();
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		if (document == null)
			return;
		List<Node> nodes = document.getOGManager().getNodes();
		// Maps each operator node to its graph node. All graph nodes must exist before the second
		// loop adds any link.
		HashMap<Node, eu.alnerio.graph.Node> graphNodes = new HashMap<Node, eu.alnerio.graph.Node>();
		for (Node node : nodes) {
			eu.alnerio.graph.Node graphNode = new eu.alnerio.graph.Node(node.getName());
			for (Slot slot : node.getSlots())
				graphNode.addSlot(new eu.alnerio.graph.Slot(graphNode, slot.getName(),
						slot.getType() == Slot.Type.Input ? eu.alnerio.graph.Slot.Type.Input : eu.alnerio.graph.Slot.Type.Output));
			graphModel.addNode(graphNode);
			graphNodes.put(node, graphNode);
		}
		for (Node node : nodes)
			for (Slot slot : node.getSlots()) {
				Link link = slot.getCurrentLink();
				// Only output slots are walked, so each output slot's current link is added at
				// most once.
				if (slot.getType() == Slot.Type.Output && link != null)
					graphModel.addLink(graphNodes.get(node).getSlot(slot.getName()),
							graphNodes.get(link.getOutput().getNode()).getSlot(link.getOutput().getName()));
			}
		// Layout is recalculated once, after all nodes and links are in place.
		graphModel.recalculateLayout();
	}
}
