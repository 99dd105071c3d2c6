package eu.alnerio.ml3d.backend.threedim;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.framework.plugins.PluginManager;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

/**
 * Operators for the tests, and a fresh batch-mode program with a new 3D main document.
 */
public class Nodes {

	/** A source: a fresh graph with one Instance named by its "name" property; "size" is only animated. */
	public static class Source extends Node {
		public Source() {
			createSlot("output", Slot.Type.Output);
			Property name = new Property(this);
			name.setName("name");
			name.setType(Value.Type.String);
			name.setValue("box");
			Property size = new Property(this);
			size.setName("size");
			size.setType(Value.Type.Float);
			size.setValue(1.0);
		}

		public void update() {
			// A new graph on every run, so children a Grow added in an earlier run are gone on the
			// next.
			SceneGraph graph = new SceneGraph(getDocument());
			Instance root = new Instance();
			// The root's name is the step below the output slot in selection paths, as "crate" in
			// OperatorGraph/Grow1/output/crate/child1.
			root.setName(getProperty("name").getStringValue());
			graph.addNode(root);
			getSlot("output").setGraph(graph);
		}

		public void removeDependencies() {
		}
	}

	/** A modifier: adds an Instance "child<n>" under the input's first root, changing the graph in place. */
	public static class Grow extends Node {
		public Grow() {
			createSlot("input", Slot.Type.Input);
			createSlot("output", Slot.Type.Output);
		}

		public void update() {
			// Throws NullPointerException when no graph has reached the input, which the failure
			// test relies on.
			SceneGraph graph = getSlot("input").getGraph();
			Instance child = new Instance();
			// Counts the nodes before adding, so a Grow right after a Source gives "child1" and a
			// second Grow gives "child2".
			child.setName("child" + graph.getNodes().size());
			graph.addNode(child);
			// Always under the first root, so Grows in a row add siblings, not a chain.
			graph.addChild(graph.getRootNodes().get(0), child);
			getSlot("output").setGraph(graph);
		}

		public void removeDependencies() {
		}
	}

	/** Starts the program's plugins in batch mode and returns the new main document. */
	static Document newDocument() throws Exception {
		State.initialize(true);
		new PluginManager().loadPlugins();
		// These type names are what createNodeByName takes, and the created nodes are named after
		// them, as "Source1".
		Manager.registerNodeFactory(new DefaultFactory("Source", Source.class));
		Manager.registerNodeFactory(new DefaultFactory("Grow", Grow.class));
		State.getInstance().getDocumentManager().newDocument();
		return State.getInstance().getDocumentManager().getMainDocument();
	}
}
