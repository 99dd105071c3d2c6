package eu.alnerio.ml3d.backend.threedim.sg.iterator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The flat and the tree iterator over a scene graph with nested nodes, with type and
 * inverted filters.
 */
class IteratorTest {

	/** A node type for the filters, standing in for e.g. a mesh. */
	public static class Leaf extends Instance {
	}

	/** Roots a (Instance) holding b (Leaf) holding c (Instance), and d (Leaf). */
	final SceneGraph graph = new SceneGraph(null);
	/**
	 * Field initializers run in order, so a exists before b is attached to it. JUnit builds a
	 * fresh instance, and so a fresh graph, for each test.
	 */
	final Node a = add(new Instance(), "a", null);
	final Node b = add(new Leaf(), "b", a);
	final Node c = add(new Instance(), "c", b);
	final Node d = add(new Leaf(), "d", null);

	Node add(Node node, String name, Node parent) {
		node.setName(name);
		graph.addNode(node);
		if (parent != null)
			graph.addChild(parent, node);
		return node;
	}

	static List<String> paths(TreeIterator iterator) {
		List<String> paths = new ArrayList<>();
		while (iterator.hasNext())
			paths.add(iterator.nextAsString());
		// Once hasNext is false, next also returns null.
		assertNull(iterator.next());
		return paths;
	}

	@Test
	void theTreeIteratorEndsAndGivesEveryMatchingNodeWithItsPath() {
		// Post-order: each node comes after its descendants.
		assertEquals(List.of("a/b/c", "a/b", "a", "d"), paths(new TreeIterator(graph)));
		TreeIterator leaves = new TreeIterator(graph);
		leaves.addFilter(new TypeFilter(Leaf.class.getName(), false));
		// Rejecting a does not prune its subtree, so b is still found inside it.
		assertEquals(List.of("a/b", "d"), paths(leaves));
		TreeIterator below = new TreeIterator(graph, b);
		below.addFilter(new TypeFilter(Instance.class.getName(), true));
		// Starting at b leaves out a and d. allowSubclasses lets the Leaf b pass as an Instance.
		assertEquals(List.of("b/c", "b"), paths(below));
	}

	@Test
	void theFlatIteratorGivesTheNodesThatPassAllFilters() {
		Iterator iterator = new Iterator(graph);
		iterator.addFilter(new InvertFilter(new TypeFilter(Leaf.class.getName(), false)));
		List<Node> nodes = new ArrayList<>();
		while (iterator.hasNext())
			nodes.add(iterator.next());
		// The inverted Leaf filter keeps only a and c.
		assertEquals(List.of(a, c), nodes);
		assertNull(iterator.next());
	}
}
