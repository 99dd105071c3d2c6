package eu.alnerio.ml3d.backend.threedim.sg;

import eu.alnerio.framework.document.Document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A tree of scene graph nodes belonging to a document. Nodes are added first, then linked with
 * addChild; nodes without a parent are the roots. Names are looked up in the whole graph.
 */
public class SceneGraph {

	private final Document document;
	private final ArrayList<Node> nodes = new ArrayList<Node>();

	public SceneGraph(Document document) {
		this.document = document;
	}

	/**
	 * Adds the node as a root until it is made a child.
	 */
	public void addNode(Node node) {
		// A node added twice appears twice in getNodes, in the saved XML and in copies.
		nodes.add(node);
	}

	/**
	 * Makes child, already in the graph, a child of parent.
	 */
	public void addChild(Node parent, Node child) {
		// Neither node is added to the graph; a child not added with addNode is reachable from its
		// parent but is not saved, copied, listed as a root or found by name.
		child.parent = parent;
		parent.children.add(child);
	}

	/**
	 * Gets the first node of the given name anywhere in the graph, or null.
	 */
	public Node getNodeByName(String name) {
		// Searches the flat list, not the tree, so names need not be unique and the earliest added
		// wins.
		for (Node node : nodes)
			if (name.equals(node.getName()))
				return node;
		return null;
	}

	/**
	 * Creates a named node of the registered type without adding it to the graph.
	 */
	public Node createNode(String type, String name) throws Exception {
		Node node = Manager.createNode(type);
		node.setName(name);
		return node;
	}

	/**
	 * Gets all nodes in the order they were added.
	 */
	public List<Node> getNodes() {
		return nodes;
	}

	/**
	 * Gets the nodes without a parent, in the order they were added.
	 */
	public List<Node> getRootNodes() {
		// A new list on every call, built by a full pass over the nodes.
		ArrayList<Node> roots = new ArrayList<Node>();
		for (Node node : nodes)
			if (node.parent == null)
				roots.add(node);
		return roots;
	}

	/**
	 * Copies the graph with a clone of every node, linked as the originals are, so changes to
	 * the copy do not reach this graph.
	 */
	public SceneGraph copy() {
		SceneGraph copy = new SceneGraph(document);
		// Maps each original to its clone so the second pass can rebuild the links among the
		// clones, which clone drops.
		HashMap<Node, Node> copies = new HashMap<Node, Node>();
		for (Node node : nodes) {
			copies.put(node, node.clone());
			copy.addNode(copies.get(node));
		}
		// Linking waits for a second pass because a child may have been added before its parent;
		// children keep their original order.
		for (Node node : nodes)
			for (Node child : node.children)
				copy.addChild(copies.get(node), copies.get(child));
		return copy;
	}

	/**
	 * Writes one sgnode element per node, with its type, name, the index of its parent and its
	 * own data.
	 */
	public void saveXMLData(org.w3c.dom.Document xml, Element parent) {
		for (Node node : nodes) {
			Element element = xml.createElement("sgnode");
			element.setAttribute("type", node.getType());
			if (node.getName() != null)
				element.setAttribute("name", node.getName());
			if (node.parent != null)
				element.setAttribute("parent", Integer.toString(nodes.indexOf(node.parent)));
			// Subclass data goes onto the same element, so it must not use the attribute names
			// type, name or parent.
			node.saveXMLData(xml, element);
			parent.appendChild(element);
		}
	}

	/**
	 * Reads a graph that saveXMLData wrote, creating each node by its type through the sg Manager.
	 */
	public static SceneGraph loadXMLData(Document document, Element element) throws Exception {
		SceneGraph graph = new SceneGraph(document);
		// Finds sgnode elements at any depth, in document order, which is the order saveXMLData
		// wrote them.
		NodeList elements = element.getElementsByTagName("sgnode");
		for (int i = 0; i < elements.getLength(); i++) {
			Element nodeElement = (Element) elements.item(i);
			// A type with no registered factory makes the whole load throw.
			Node node = Manager.createNode(nodeElement.getAttribute("type"));
			if (nodeElement.hasAttribute("name"))
				node.setName(nodeElement.getAttribute("name"));
			node.loadXMLData(nodeElement);
			graph.addNode(node);
		}
		// A second pass, because a parent's index may be later than its child's.
		for (int i = 0; i < elements.getLength(); i++) {
			Element nodeElement = (Element) elements.item(i);
			if (nodeElement.hasAttribute("parent"))
				graph.addChild(graph.nodes.get(Integer.parseInt(nodeElement.getAttribute("parent"))), graph.nodes.get(i));
		}
		return graph;
	}
}
