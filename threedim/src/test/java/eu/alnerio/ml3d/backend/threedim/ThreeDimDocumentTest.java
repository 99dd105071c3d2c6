/*
 * The tests fill a new document with an operator graph, a cached scene graph, a resource and an
 * animation. They check that a save clears the document's unsaved-changes flag and that an edit to
 * any one of these contributions sets it again. They also check that selection strings resolve
 * through the document's roots, down to operator nodes, slots, scene graph nodes inside an output,
 * resources and animations.
 */
package eu.alnerio.ml3d.backend.threedim;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.AnimationHelper;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.resource.Resource;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The 3D document: unsaved changes of each contribution until a save, and selection paths through
 * the roots "OperatorGraph", "Resource" and "Animation" (job 25).
 */
class ThreeDimDocumentTest {

	/** A resource keeping a text. */
	public static class Note extends Resource {
		/**
		 * Kept only as an attribute of the resource's element, so it survives a save without child
		 * elements.
		 */
		String text;

		public String getType() { return "Note"; }
		protected void loadXMLData(Element element) { text = element.getAttribute("text"); }
		protected void saveXMLData(org.w3c.dom.Document document, Element parent) { parent.setAttribute("text", text); }
	}

	/** Builds Source1 ("name" = "crate") feeding Grow1, a cached Instance tree, a Note and an animation. */
	static Document fill(Document document) throws Exception {
		Node source = document.getOGManager().createNodeByName("Source");
		// Renaming the source's root Instance to "crate" puts that name into the scene graph
		// selection path.
		source.getProperty("name").setValue("crate");
		Node grow = document.getOGManager().createNodeByName("Grow");
		document.getOGManager().createLink(source.getSlot("output"), grow.getSlot("input"));
		SceneGraph cached = new SceneGraph(document);
		Instance parent = new Instance();
		Instance child = new Instance();
		parent.setName("parent");
		child.setName("child");
		cached.addNode(parent);
		cached.addNode(child);
		cached.addChild(parent, child);
		// Stored under this key so that one of the edits can remove it again.
		document.getCacheManager().addSG("OperatorGraph/Copy1", cached);
		Note note = new Note();
		note.setName("note");
		note.text = "kept";
		document.getResourceManager().addResource(note);
		Animation animation = document.getAnimationManager().createAnimation("turn");
		// The first keyframe holds size 1.0 at the current time; the second, set after moving to
		// time 2, holds 3.0.
		animation.setEndTime(2);
		AnimationHelper.toggleKeyframe(animation, source, source.getProperty("size"));
		animation.setToTime(2);
		source.getProperty("size").setValue(3.0);
		AnimationHelper.toggleKeyframe(animation, source, source.getProperty("size"));
		// Run once so that Grow1's output holds a graph for selection paths and drainGraph.
		document.getOGManager().update();
		return document;
	}

	@Test
	void eachContributionHasUnsavedChangesUntilTheDocumentIsSaved(@TempDir Path dir) throws Exception {
		Document document = fill(Nodes.newDocument());
		Animation animation = document.getAnimationManager().getAnimation("turn");
		Node source = document.getOGManager().getNodeByName("Source1");
		// Each edit touches one contribution: a property change with an update, the cache, the
		// resources, the animation keys, and a new operator node.
		List<Callable<Object>> edits = List.of(() -> { source.getProperty("size").setValue(4.0); document.getOGManager().update(); return null; },
				() -> { document.getCacheManager().removeSG("OperatorGraph/Copy1"); return null; },
				() -> { document.getResourceManager().removeResource("note"); return null; },
				() -> { AnimationHelper.toggleKeyframe(animation, source, source.getProperty("size")); return null; },
				() -> document.getOGManager().createNodeByName("Grow"));
		// Saving before every edit makes each edit on its own responsible for setting the flag.
		for (Callable<Object> edit : edits) {
			document.save(dir.resolve("scene.3d").toString());
			assertFalse(document.hasUnsavedChanges());
			edit.call();
			assertTrue(document.hasUnsavedChanges());
		}
		document.save(dir.resolve("scene.3d").toString());
		// Moving the animation's current time does not count as an unsaved change.
		animation.setToTime(1);
		assertFalse(document.hasUnsavedChanges());
	}

	@Test
	void selectionPathsResolveThroughTheDocumentsRoots() throws Exception {
		Document document = fill(Nodes.newDocument());
		Selection selection = document.getSelectionManager().addSelection("viewSelection");
		Node source = document.getOGManager().getNodeByName("Source1");
		assertSame(source, selection.getObjectFromSelectionString("OperatorGraph/Source1"));
		assertSame(source.getSlot("output"), selection.getObjectFromSelectionString("OperatorGraph/Source1/output"));
		SceneGraph drain = OperatorGraphTest.drainGraph(document.getOGManager());
		// Below a slot, the path names the root Instance "crate" and then its child "child1".
		assertSame(drain.getNodeByName("child1"), selection.getObjectFromSelectionString("OperatorGraph/Grow1/output/crate/child1"));
		// Resources and animations are looked up by name under their own root word.
		assertSame(document.getResourceManager().getResource("note"), selection.getObjectFromSelectionString("Resource/note"));
		assertSame(document.getAnimationManager().getAnimation("turn"), selection.getObjectFromSelectionString("Animation/turn"));
	}
}
