/*
 * Loads the plugins into a newly initialized state, then builds a document with one source node in
 * its operator graph and an animation named "walk". It then checks that a selection cleared to a
 * given type accepts paths of that type and throws for a path of another type.
 */
package eu.alnerio.ml3d.modelling.basicselectiontypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.DefaultFactory;
import eu.alnerio.framework.plugins.PluginManager;
import eu.alnerio.ml3d.backend.selection.Manager;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The loaded plugins register the selection types OGNode, Slot, SGNode and Animation, and a
 * selection of one type takes only objects of that type.
 */
class SelectionTypesTest {

    /** A source of a graph with one Instance "root". */
    public static class Source extends Node {
        public Source() {
            // The slot is created at construction, so "OperatorGraph/Source1/output" exists before
            // any update.
            createSlot("output", Slot.Type.Output);
        }

        public void update() {
            // Each update builds a new graph holding one Instance named "root", which is reachable
            // as ".../output/root".
            SceneGraph graph = new SceneGraph(getDocument());
            Instance root = new Instance();
            root.setName("root");
            graph.addNode(root);
            getSlot("output").setGraph(graph);
        }

        public void removeDependencies() {
        }
    }

    @Test
    void eachSelectionTakesObjectsOfItsType() throws Exception {
        State.initialize(true);
        new PluginManager().loadPlugins();
        // Registers the test source under "Source" so that createNodeByName can build it; the
        // paths below expect its first node to be named "Source1".
        eu.alnerio.ml3d.backend.threedim.og.Manager.registerNodeFactory(new DefaultFactory("Source", Source.class));
        State.getInstance().getDocumentManager().newDocument();
        Document document = State.getInstance().getDocumentManager().getMainDocument();
        document.getOGManager().createNodeByName("Source");
        // The update runs Source.update(), which puts "root" into the output slot so the SGNode
        // path resolves.
        document.getOGManager().update();
        document.getAnimationManager().createAnimation("walk");

        Selection view = document.getSelectionManager().addSelection("viewSelection");
        // clearSelection with a type sets which type the selection accepts from then on; a later
        // add of a path of another type throws.
        view.clearSelection(Manager.getSelectionType("SGNode"));
        view.add("OperatorGraph/Source1/output/root");
        assertThrows(Exception.class, () -> view.add("OperatorGraph/Source1"));
        view.clearSelection(Manager.getSelectionType("OGNode"));
        view.add("OperatorGraph/Source1");
        assertThrows(Exception.class, () -> view.add("OperatorGraph/Source1/output"));
        view.clearSelection(Manager.getSelectionType("Slot"));
        view.add("OperatorGraph/Source1/output");
        // A separate selection under the name that the track editor looks up.
        Selection animations = document.getSelectionManager().addSelection("animationSelection");
        animations.clearSelection(Manager.getSelectionType("Animation"));
        animations.add("Animation/walk");
        assertThrows(Exception.class, () -> animations.add("OperatorGraph/Source1/output/root"));
        // The rejected add leaves only the animation path in the selection.
        assertEquals(List.of("Animation/walk"), animations.getSelection());
    }
}
