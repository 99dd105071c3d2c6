package eu.alnerio.ml3d.modelling.basic;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

/**
 * A source whose "output" is a copy of the scene graph that the document's cache holds under the
 * key in the "cachedGraph" property, so the operators downstream never change the cached graph.
 */
public class CopyFromCache extends Node {

	private final Property cachedGraph;

	public CopyFromCache() {
		createSlot("output", Slot.Type.Output);
		cachedGraph = new Property(this);
		cachedGraph.setName("cachedGraph");
		cachedGraph.setType(Value.Type.String);
		cachedGraph.setValue("");
	}

	@Override
	public void update() throws Exception {
		// The key is read on every update, so a changed property selects another cached graph at
		// the next evaluation.
		SceneGraph graph = getDocument().getCacheManager().getSG(cachedGraph.getStringValue());
		// A missing entry fails the update instead of leaving the output slot empty.
		if (graph == null)
			throw new Exception("the cache holds no scene graph named " + cachedGraph.getStringValue());
		getSlot("output").setGraph(graph.copy());
	}

	/**
	 * Removes the cached graph, which only this node reads.
	 */
	@Override
	public void removeDependencies() {
		getDocument().getCacheManager().removeSG(cachedGraph.getStringValue());
	}
}
