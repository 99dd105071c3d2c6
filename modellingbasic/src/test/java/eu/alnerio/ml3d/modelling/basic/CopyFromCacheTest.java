/*
 * Starts the framework with its plugins and builds a scene graph holding one instance. It caches
 * that graph under a separate key for each of two CopyFromCache nodes, so a single operator graph
 * update fills both drain slots. It then checks that the drains hold copies rather than the cached
 * graph, and that changing a copy leaves the cache alone. It also checks that removing a node
 * drops its cache entry and that a key with no entry makes update throw.
 */
package eu.alnerio.ml3d.modelling.basic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eu.alnerio.framework.State;
import eu.alnerio.framework.plugins.PluginManager;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.DrainSlotIterator;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * An operator graph of CopyFromCache nodes evaluates into its drain slots, as an import leaves it.
 */
class CopyFromCacheTest {

	@Test
	void cachedGraphsAreCopiedIntoTheDrainSlots() throws Exception {
		State.initialize(true);
		new PluginManager().loadPlugins();
		State.getInstance().getDocumentManager().newDocument();
		Document document = State.getInstance().getDocumentManager().getMainDocument();
		Manager og = document.getOGManager();
		SceneGraph imported = new SceneGraph(document);
		Instance instance = new Instance();
		instance.setName("ImportedObjInstance");
		imported.addNode(instance);
		Node first = og.createNodeByName("CopyFromCache");
		// The first node's key is its bare name and the second node's key has an "OperatorGraph/"
		// prefix, so the lookup is exercised with both a plain and a prefixed key.
		first.getProperty("cachedGraph").setValue(first.getName());
		document.getCacheManager().addSG(first.getName(), imported);
		Node second = og.createNodeByName("CopyFromCache");
		second.getProperty("cachedGraph").setValue("OperatorGraph/" + second.getName());
		document.getCacheManager().addSG("OperatorGraph/" + second.getName(), imported);
		og.update();

		DrainSlotIterator drains = new DrainSlotIterator(og);
		SceneGraph copy = drains.next().getGraph();
		assertNotSame(imported, copy);
		assertNotSame(instance, copy.getNodes().get(0));
		assertEquals("ImportedObjInstance", copy.getRootNodes().get(0).getName());
		assertEquals("ImportedObjInstance", drains.next().getGraph().getRootNodes().get(0).getName());
		// Adding to the drain's copy and updating again must leave the cached graph holding only
		// its one original instance.
		copy.addNode(new Instance());
		og.update();
		assertEquals(List.of(instance), imported.getNodes());

		og.removeNode(first);
		// The key checked here is a literal, so it matches the first node's key only while that
		// node is named CopyFromCache1.
		assertNull(document.getCacheManager().getSG("CopyFromCache1"));
		// "missing" has no cache entry, so the node's update throws and og.update passes the
		// exception on.
		second.getProperty("cachedGraph").setValue("missing");
		assertThrows(Exception.class, og::update);
	}
}
