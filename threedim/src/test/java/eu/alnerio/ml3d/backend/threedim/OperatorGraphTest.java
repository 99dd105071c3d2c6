/*
 * Each test gets a new batch-mode main document and puts a listener on its operator graph manager.
 * The listener turns node insert, remove, update and failure events, and each finished graph
 * update, into strings in an ordered list. The tests then drive the manager and compare that list,
 * and the graphs in the slots, against what the operator graph rules require. drainGraph is shared
 * with the document tests.
 */
package eu.alnerio.ml3d.backend.threedim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eu.alnerio.ml3d.backend.threedim.og.DrainSlotIterator;
import eu.alnerio.ml3d.backend.threedim.og.Link;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.OperatorGraphListener;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The operator graph rules: evaluation order, fresh sources on every run, failures, unique names,
 * insertNodeAfter and factory lookups.
 */
class OperatorGraphTest {

	Manager og;
	/**
	 * JUnit makes a new instance for each test method by default, so the list starts empty in
	 * every test.
	 */
	final List<String> events = new ArrayList<>();

	@BeforeEach
	void setUp() throws Exception {
		og = Nodes.newDocument().getOGManager();
		// graphCleared and the link events add nothing, so the list holds only node and
		// whole-graph events.
		og.registerOperatorGraphListener(new OperatorGraphListener() {
			public void nodeInserted(Node node) { events.add("inserted " + node.getName()); }
			public void nodeRemoved(Node node) { events.add("removed " + node.getName()); }
			public void nodeUpdated(Node node) { events.add("updated " + node.getName()); }
			public void nodeUpdateFailed(Node node, Exception e) { events.add("failed " + node.getName()); }
			public void graphUpdated() { events.add("graph"); }
			public void graphCleared() { }
			public void linkInserted(Link link) { }
			public void linkRemoved(Link link) { }
		});
	}

	/**
	 * Returns the graph of the first drain slot and fails the test unless it is the only drain.
	 */
	static SceneGraph drainGraph(Manager og) {
		DrainSlotIterator drains = new DrainSlotIterator(og);
		SceneGraph graph = drains.next().getGraph();
		assertEquals(false, drains.hasNext());
		return graph;
	}

	@Test
	void nodesRunAfterTheirInputsFromFreshSourcesOnEveryUpdate() throws Exception {
		// Grow1 is created before Source1, so the expected order Source1 then Grow1 comes from the
		// link, not from creation order.
		Node grow = og.createNodeByName("Grow");
		Node source = og.createNodeByName("Source");
		og.createLink(source.getSlot("output"), grow.getSlot("input"));
		og.update();
		// The second run is checked alone: it still yields only box and child1, not a second
		// child, so the source built a fresh graph again.
		events.clear();
		og.update();
		assertEquals(List.of("updated Source1", "updated Grow1", "graph"), events);
		SceneGraph graph = drainGraph(og);
		// Grow names the child from the node count before adding it: one node gives "child1".
		assertEquals(List.of("box", "child1"), graph.getNodes().stream().map(n -> n.getName()).toList());
		// Grow changed the graph it received in place, yet the source's output still has one node,
		// so Grow did not get the source's own graph object.
		assertEquals(1, source.getSlot("output").getGraph().getNodes().size());
		assertSame(graph.getNodeByName("child1"), graph.getRootNodes().get(0).getChildren().get(0));
	}

	@Test
	void aFailingNodeIsReportedTheOthersRunAndTheFailureIsThrownAtTheEnd() throws Exception {
		Node grow = og.createNodeByName("Grow");
		og.createNodeByName("Source");
		// Grow1 has no input link, so its update finds no input graph and throws
		// NullPointerException; the graph set here shows that a failing node's output is cleared.
		grow.getSlot("output").setGraph(new SceneGraph(null));
		events.clear();
		assertThrows(NullPointerException.class, og::update);
		// The failure is reported first, Source1 still runs and the graph event follows; only then
		// is the exception thrown to the caller.
		assertEquals(List.of("failed Grow1", "updated Source1", "graph"), events);
		assertNull(grow.getSlot("output").getGraph());
	}

	@Test
	void namesAreUniqueAndFactoriesAreLookedUpByName() throws Exception {
		Node first = og.createNodeByName("Source");
		// Source1 is taken, so the next Source is numbered 2; once Source1 is removed, its number
		// is handed out again.
		assertEquals("Source2", og.createNodeByName("Source").getName());
		og.removeNode(first);
		assertNull(og.getNodeByName("Source1"));
		assertEquals("Source1", og.createNodeByName("Source").getName());
		assertEquals(List.of("inserted Source1", "inserted Source2", "removed Source1", "inserted Source1"), events);
		assertThrows(Exception.class, () -> og.createNodeByName("Unknown"));
		// Scene graph types resolve through their own manager, where the loaded plugins registered
		// Instance.
		assertInstanceOf(Instance.class, new SceneGraph(null).createNode("Instance", "i"));
		assertThrows(Exception.class, () -> new SceneGraph(null).createNode("Unknown", "u"));
	}

	@Test
	void insertNodeAfterPutsTheNodeBetweenASlotAndWhatItFed() throws Exception {
		Node source = og.createNodeByName("Source");
		Node last = og.createNodeByName("Grow");
		og.createLink(source.getSlot("output"), last.getSlot("input"));
		Node inserted = og.createNodeByName("Grow");
		og.insertNodeAfter(source.getSlot("output"), inserted.getSlot("input"), inserted.getSlot("output"));
		// The source's link now leads to the inserted node, and the node that was fed before now
		// takes its input from it.
		assertSame(inserted, source.getSlot("output").getCurrentLink().getOutput().getNode());
		assertSame(inserted, last.getSlot("input").getCurrentLink().getInput().getNode());
		assertEquals(true, source.isSource() && !source.isDrain() && last.isDrain() && !last.isSource());
		og.update();
		// Two Grows in a row add child1 and then child2 under box.
		assertEquals(List.of("box", "child1", "child2"), drainGraph(og).getNodes().stream().map(n -> n.getName()).toList());
		og.removeNode(inserted);
		// Removing the inserted node does not relink its neighbours: the source has no consumer
		// left, and the last node has no input.
		assertEquals(true, source.isDrain() && last.isSource());
	}
}
