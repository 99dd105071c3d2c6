/*
 * Tests for the graph package that build models with a SimpleLayouter, fill them by hand or with
 * GraphModelGenerator, and check placement and wiring through the public accessors. One shared
 * helper asserts the node count, a centroid at the origin and that no two rectangles overlap.
 */
package eu.alnerio.graph;

import static org.junit.jupiter.api.Assertions.*;

import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QMainWindow;

import eu.alnerio.graph.layout.SimpleLayouter;
import eu.alnerio.graph.test.GraphModelGenerator;
import eu.alnerio.graph.test.Main;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The demo program, laying out, placing and generating graphs. */
class GraphTest {
	/**
	 * With a layouter set, addNode and addLink place nodes as they are added; without one they
	 * would all stay at (0, 0).
	 */
	private static GraphModel laidOutModel() {
		GraphModel model = new GraphModel();
		model.setLayouter(new SimpleLayouter());
		return model;
	}

	/**
	 * Counts only input ends, because addLink sets the same link on both slots; one link from an
	 * output to an input counts once.
	 */
	private static int countLinks(GraphModel model) {
		int links = 0;
		for (Node node : model.getNodes())
			for (Slot slot : node.getSlots())
				if (slot.getType() == Slot.Type.Input && slot.getLink() != null)
					links++;
		return links;
	}

	/** Every node placed (still in the model, finite, centred on the origin) and none overlapping. */
	private static void assertPlacedWithoutOverlaps(GraphModel model, int count) {
		List<Node> nodes = model.getNodes();
		assertEquals(count, nodes.size());
		double sumX = 0, sumY = 0;
		for (Node node : nodes) {
			sumX += node.getPosition().x();
			sumY += node.getPosition().y();
		}
		// Averages the top-left corners, not the centres, to within 1e-6.
		assertEquals(0.0, sumX / count, 1e-6);
		assertEquals(0.0, sumY / count, 1e-6);
		for (int i = 0; i < count; i++)
			for (int j = i + 1; j < count; j++) {
				QRectF a = nodes.get(i).getRect(), b = nodes.get(j).getRect();
				// Strict comparisons let rectangles that only touch count as apart: a at x 0 with
				// width 60 and b at x 60 give 60 < 60, which is false.
				boolean overlap = a.x() < b.x() + b.width() && b.x() < a.x() + a.width()
						&& a.y() < b.y() + b.height() && b.y() < a.y() + a.height();
				assertFalse(overlap, nodes.get(i).getName() + " overlaps " + nodes.get(j).getName());
			}
	}

	@Test
	void demoProgramShowsTheLaidOutBranchingGraph() {
		// The window is found as the active one, so Main must show it and leave it active before
		// returning.
		Main.main(new String[0]);
		QMainWindow window = (QMainWindow) QApplication.activeWindow();
		assertEquals("MLGraph test", window.windowTitle());
		assertTrue(window.isVisible());
		assertPlacedWithoutOverlaps(((GraphView) window.centralWidget()).getGraphModel(), 60);
	}

	@Test
	void layoutPutsLinkedNodesRightOfTheirInputs() {
		GraphModel model = laidOutModel();
		// Three rows of four nodes, which is why the helper expects 12.
		GraphModelGenerator.generateLinearGraph(model, 3, 4);
		model.recalculateLayout();
		assertPlacedWithoutOverlaps(model, 12);
		for (Node node : model.getNodes()) {
			Link link = node.getSlot("input").getLink();
			if (link != null) {
				QRectF input = link.getStartSlot().getNode().getRect();
				// Nodes whose "input" has no link start a row and are skipped.
				assertTrue(node.getRect().x() >= input.x() + input.width(), node.getName());
			}
		}
	}

	@Test
	void newNodesAndLinkEndsArePlaced() {
		GraphModel model = laidOutModel();
		Node source = new Node("source"), target = new Node("target");
		source.addSlot(new Slot(source, "output", Slot.Type.Output));
		target.addSlot(new Slot(target, "input", Slot.Type.Input));
		model.addNode(source);
		assertEquals(10.0, source.getPosition().y());
		model.addNode(target);
		// Unlinked, it goes below the lowest node.
		assertEquals(source.getRect().y() + source.getRect().height() + 10, target.getPosition().y());
		Link link = model.addLink(source.getSlot("output"), target.getSlot("input"));
		assertSame(link, source.getSlot("output").getLink());
		assertSame(link, target.getSlot("input").getLink());
		// The link's end moves right of its input, centred on it; the start stays.
		QRectF s = source.getRect(), t = target.getRect();
		// Both names have 6 characters, so each width is max(60, 6 * 7 + 20) = 62 and each height
		// is 20 + 16 = 36; the target lands at source x + 72 and, with equal heights, at y 10.
		assertEquals(s.x() + s.width() + 10, t.x());
		assertEquals(s.y() + s.height() / 2, t.y() + t.height() / 2, 1e-9);
		assertEquals(10.0, s.y());
	}

	@Test
	void generatorsBuildTheTestGraphs() {
		GraphModel model = laidOutModel();
		GraphModelGenerator.generateBranchingGraph(model, 2);
		assertEquals(12, model.getNodes().size());
		assertEquals(10, countLinks(model));
		// getNodes keeps insertion order, so the generator's order fixes index 5 and index 1.
		Node center = model.getNodes().get(5);
		assertEquals("center-0", center.getName());
		assertSame(model.getNodes().get(1), center.getSlot("input1").getLink().getStartSlot().getNode());
		assertEquals("bottomRight-0", center.getSlot("output2").getLink().getEndSlot().getNode().getName());
		// Generating again replaces the graph.
		GraphModelGenerator.generateLinearGraph(model, 2, 3);
		assertEquals(6, model.getNodes().size());
		assertEquals(4, countLinks(model));
		assertNull(model.getNodes().get(3).getSlot("input").getLink(), "rows are not linked to each other");
	}
}
