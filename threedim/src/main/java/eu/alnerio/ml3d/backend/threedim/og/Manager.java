package eu.alnerio.ml3d.backend.threedim.og;

import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.framework.helper.Observed;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.ml3d.backend.selection.PathElement;
import eu.alnerio.ml3d.backend.selection.RootPathElement;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.PropertyHelper;
import eu.alnerio.ml3d.backend.threedim.helper.SimplePathElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Consumer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The operator graph of a document: its nodes by unique name and the links between their slots.
 * Node types come from a static factory registry shared by all documents. update() evaluates every
 * node after the nodes feeding it, starting again from the sources each time. Listeners hear of
 * every change; observers of each change to the graph's structure and of each whole update. It is the selection root "OperatorGraph"; the document saves it
 * through write and read.
 */
public class Manager extends Observed implements RootPathElement, SimplePathElement {

	/**
	 * The registry is shared by every document, so registering or unregistering a type affects all
	 * of them.
	 */
	private static final HashMap<String, DefaultFactory> factories = new HashMap<String, DefaultFactory>();

	/**
	 * Registers a node type under the factory's name, replacing one of the same name.
	 */
	public static void registerNodeFactory(DefaultFactory factory) {
		factories.put(factory.getName(), factory);
	}

	public static void unregisterNodeFactory(String name) {
		factories.remove(name);
	}

	private final Document document;
	/**
	 * Keys equal node names. Insertion order is what getNodes, write and the walk in update
	 * follow.
	 */
	private final LinkedHashMap<String, Node> nodes = new LinkedHashMap<String, Node>();
	private final ArrayList<OperatorGraphListener> listeners = new ArrayList<OperatorGraphListener>();

	public Manager(Document document) {
		this.document = document;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * Gets the nodes in insertion order (a copy of the list).
	 */
	public List<Node> getNodes() {
		// The caller gets a copy, so it may add or remove nodes while iterating.
		return new ArrayList<Node>(nodes.values());
	}

	/**
	 * Gets the node of the given name, or null.
	 */
	public Node getNodeByName(String name) {
		return nodes.get(name);
	}

	/**
	 * Creates a node of the registered type and adds it to the graph under the type name followed
	 * by the lowest number from 1 up that no node uses, e.g. "CreateCamera1". The graph is not
	 * evaluated.
	 */
	public Node createNodeByName(String factoryName) throws Exception {
		DefaultFactory factory = factories.get(factoryName);
		if (factory == null)
			throw new Exception("no operator graph node type is registered as " + factoryName);
		int number = 1;
		// For example, with CreateCamera1 and CreateCamera3 present, the new node gets
		// CreateCamera2.
		while (nodes.containsKey(factoryName + number))
			number++;
		return addNode((Node) factory.createNew(), factoryName, factoryName + number);
	}

	/**
	 * The node is named and announced here. createNodeByName passes an unused name, and read
	 * passes the stored one.
	 */
	private Node addNode(Node node, String factoryName, String name) {
		// The fields are set before the node enters the map, so listeners see a fully named node.
		node.manager = this;
		node.factoryName = factoryName;
		node.name = name;
		// put replaces a node of the same name in the map.
		nodes.put(name, node);
		fire(listener -> listener.nodeInserted(node));
		return node;
	}

	/**
	 * Removes the node's links, lets it release its dependencies and removes it.
	 */
	public void removeNode(Node node) {
		// Links go first, so no remaining node still holds a link to this one.
		for (Slot slot : node.getSlots())
			if (slot.getCurrentLink() != null)
				removeLink(slot.getCurrentLink());
		// Dependencies are released before the node leaves the map and before listeners hear of
		// it.
		node.removeDependencies();
		nodes.remove(node.getName());
		fire(listener -> listener.nodeRemoved(node));
	}

	/**
	 * Links an output slot to an input slot, removing the links either of them had.
	 */
	public Link createLink(Slot output, Slot input) {
		// A slot holds at most one link, so each old link is removed and announced first.
		if (output.getCurrentLink() != null)
			removeLink(output.getCurrentLink());
		if (input.getCurrentLink() != null)
			removeLink(input.getCurrentLink());
		Link link = new Link(output, input);
		// Both ends are set before listeners run, so they see a complete link.
		output.setCurrentLink(link);
		input.setCurrentLink(link);
		fire(listener -> listener.linkInserted(link));
		return link;
	}

	/**
	 * Removes the link from the slots that still hold it; ends cleared before are left alone.
	 */
	public void removeLink(Link link) {
		// An end is cleared only while it still holds this link. Link.setInput may already have
		// moved the upstream end on.
		if (link.getInput().getCurrentLink() == link)
			link.getInput().setCurrentLink(null);
		if (link.getOutput().getCurrentLink() == link)
			link.getOutput().setCurrentLink(null);
		fire(listener -> listener.linkRemoved(link));
	}

	/**
	 * Puts a node after the output slot after: after feeds newInput, and whatever after fed
	 * before is fed from newOutput.
	 */
	public void insertNodeAfter(Slot after, Slot newInput, Slot newOutput) {
		Link oldLink = after.getCurrentLink();
		// The old link moves its upstream end to newOutput first. This clears it from after, so
		// createLink does not remove it. The move is not announced to listeners.
		if (oldLink != null)
			oldLink.setInput(newOutput);
		createLink(after, newInput);
	}

	/**
	 * Evaluates the graph: every slot is emptied, then each node is updated after the nodes linked
	 * to its inputs, so sources build fresh graphs. Each linked input slot gets a copy of the
	 * upstream graph, so a node that changes its input in place leaves the upstream output as its
	 * node made it. A node that throws is reported to the listeners and the rest still run; the
	 * first such exception is thrown at the end, after graphUpdated.
	 */
	public void update() throws Exception {
		// The depth-first walk puts every node after the nodes feeding its inputs. In a cycle, a
		// node can run before a node that feeds it and then gets no graph from it.
		ArrayList<Node> order = new ArrayList<Node>();
		HashSet<Node> seen = new HashSet<Node>();
		for (Node node : nodes.values())
			addUpstreamFirst(node, seen, order);
		// Clearing every slot first keeps a graph from the previous update from reaching a node
		// whose upstream now fails or produces none.
		for (Node node : order)
			for (Slot slot : node.getSlots())
				slot.setGraph(null);
		Exception failure = null;
		for (Node node : order) {
			try {
				// An input slot that is unlinked, or whose upstream graph is null, keeps the null
				// set above.
				for (Slot slot : node.getSlots())
					if (slot.getType() == Slot.Type.Input && slot.getCurrentLink() != null && slot.getCurrentLink().getInput().getGraph() != null)
						slot.setGraph(slot.getCurrentLink().getInput().getGraph().copy());
				node.update();
				// tell is used here, not fire, so observers hear only once per update, at
				// graphUpdated.
				tell(listener -> listener.nodeUpdated(node));
			} catch (Exception e) {
				// Only the first failure is kept and thrown. Later failures reach the listeners
				// only.
				if (failure == null)
					failure = e;
				tell(listener -> listener.nodeUpdateFailed(node, e));
			}
		}
		// graphUpdated is sent before the failure is thrown, so listeners and observers hear the
		// end of a failed update too.
		fire(OperatorGraphListener::graphUpdated);
		if (failure != null)
			throw failure;
	}

	private void addUpstreamFirst(Node node, HashSet<Node> seen, ArrayList<Node> order) {
		// Adding to seen before recursing stops the walk at nodes already visited, cycles
		// included.
		if (!seen.add(node))
			return;
		for (Slot slot : node.getSlots())
			if (slot.getType() == Slot.Type.Input && slot.getCurrentLink() != null)
				addUpstreamFirst(slot.getCurrentLink().getInput().getNode(), seen, order);
		// A node is appended only after all its upstream nodes.
		order.add(node);
	}

	public void registerOperatorGraphListener(OperatorGraphListener listener) {
		listeners.add(listener);
	}

	public void unregisterOperatorGraphListener(OperatorGraphListener listener) {
		listeners.remove(listener);
	}

	private void tell(Consumer<OperatorGraphListener> event) {
		// This iterates a copy, so a listener may register or unregister during an event.
		for (OperatorGraphListener listener : new ArrayList<OperatorGraphListener>(listeners))
			event.accept(listener);
	}

	/**
	 * Tells the listeners, then the observers.
	 */
	private void fire(Consumer<OperatorGraphListener> event) {
		tell(event);
		notifyObservers();
	}

	// selection root "OperatorGraph"

	@Override
	public String getName() {
		return "OperatorGraph";
	}

	@Override
	public PathElement findChildElement(String name) {
		// Selection paths name operator graph nodes by their unique names.
		return getNodeByName(name);
	}

	/**
	 * Writes each node's type, name and property values, then each link by node and slot names.
	 */
	public void write(org.w3c.dom.Document xml, Element contribElement) {
		// All nodes are written before any link, so read can find both ends of every link.
		for (Node node : nodes.values()) {
			Element nodeElement = xml.createElement("ognode");
			nodeElement.setAttribute("type", node.factoryName);
			nodeElement.setAttribute("name", node.getName());
			for (Property property : node.getProperties()) {
				Element propertyElement = xml.createElement("property");
				propertyElement.setAttribute("name", property.getName());
				propertyElement.setTextContent(PropertyHelper.toString(property));
				nodeElement.appendChild(propertyElement);
			}
			contribElement.appendChild(nodeElement);
		}
		// Each link is written from its upstream output slot only, so it appears once.
		for (Node node : nodes.values())
			for (Slot slot : node.getSlots())
				if (slot.getType() == Slot.Type.Output && slot.getCurrentLink() != null) {
					Slot input = slot.getCurrentLink().getOutput();
					Element linkElement = xml.createElement("oglink");
					linkElement.setAttribute("from", node.getName());
					linkElement.setAttribute("fromslot", slot.getName());
					linkElement.setAttribute("to", input.getNode().getName());
					linkElement.setAttribute("toslot", input.getName());
					contribElement.appendChild(linkElement);
				}
	}

	/**
	 * Adds the nodes and links that write stored; node names are kept.
	 */
	public void read(Element contribElement) throws Exception {
		// getElementsByTagName finds the elements at any depth below the contribution element, in
		// document order.
		NodeList nodeElements = contribElement.getElementsByTagName("ognode");
		for (int i = 0; i < nodeElements.getLength(); i++) {
			Element nodeElement = (Element) nodeElements.item(i);
			String type = nodeElement.getAttribute("type");
			DefaultFactory factory = factories.get(type);
			// An unknown type ends reading with an exception, and the nodes added before it stay
			// in the graph.
			if (factory == null)
				throw new Exception("no operator graph node type is registered as " + type);
			Node node = (Node) factory.createNew();
			NodeList propertyElements = nodeElement.getElementsByTagName("property");
			for (int j = 0; j < propertyElements.getLength(); j++) {
				Element propertyElement = (Element) propertyElements.item(j);
				// Stored properties the node no longer has are skipped. Properties that were not
				// stored keep the values the constructor gave them.
				Property property = node.getProperty(propertyElement.getAttribute("name"));
				if (property != null)
					PropertyHelper.setFromString(property, propertyElement.getTextContent());
			}
			// The node is added after its properties are set, so listeners already see the stored
			// values.
			addNode(node, type, nodeElement.getAttribute("name"));
		}
		NodeList linkElements = contribElement.getElementsByTagName("oglink");
		for (int i = 0; i < linkElements.getLength(); i++) {
			Element linkElement = (Element) linkElements.item(i);
			// Every node is added before any link, so both ends can be looked up by name.
			createLink(getNodeByName(linkElement.getAttribute("from")).getSlot(linkElement.getAttribute("fromslot")),
					getNodeByName(linkElement.getAttribute("to")).getSlot(linkElement.getAttribute("toslot")));
		}
	}
}
