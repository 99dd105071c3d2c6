package eu.alnerio.ml3d.backend.threedim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import eu.alnerio.framework.State;
import eu.alnerio.framework.document.DocumentManager;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;
import eu.alnerio.ml3d.backend.threedim.anim.KeyframeAnimationTrack;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.AnimationHelper;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.resource.Resource;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The 3D document: save and open through the document manager, selection paths through the
 * roots "OperatorGraph", "Resource" and "Animation" (job 25), and keyframe animation.
 */
class ThreeDimDocumentTest {

	/** A resource keeping a text. */
	public static class Note extends Resource {
		String text;

		public String getType() { return "Note"; }
		protected void loadXMLData(Element element) { text = element.getAttribute("text"); }
		protected void saveXMLData(org.w3c.dom.Document document, Element parent) { parent.setAttribute("text", text); }
	}

	/** Builds Source1 ("name" = "crate") feeding Grow1, a cached Instance tree, a Note and an animation. */
	static Document fill(Document document) throws Exception {
		Node source = document.getOGManager().createNodeByName("Source");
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
		document.getCacheManager().addSG("OperatorGraph/Copy1", cached);
		Note note = new Note();
		note.setName("note");
		note.text = "kept";
		document.getResourceManager().addResource(note);
		Animation animation = document.getAnimationManager().createAnimation("turn");
		animation.setEndTime(2);
		AnimationHelper.toggleKeyframe(animation, source, source.getProperty("size"));
		animation.setToTime(2);
		source.getProperty("size").setValue(3.0);
		AnimationHelper.toggleKeyframe(animation, source, source.getProperty("size"));
		document.getOGManager().update();
		return document;
	}

	@Test
	void aSavedDocumentOpensToTheSameScene(@TempDir Path dir) throws Exception {
		fill(Nodes.newDocument());
		DocumentManager documents = State.getInstance().getDocumentManager();
		String file = dir.resolve("scene.3d").toString();
		documents.saveDocument(file);
		documents.openDocument(file);
		Document opened = documents.getMainDocument();

		Node source = opened.getOGManager().getNodeByName("Source1");
		assertEquals("crate", source.getProperty("name").getStringValue());
		assertSame(opened.getOGManager().getNodeByName("Grow1"), source.getSlot("output").getCurrentLink().getOutput().getNode());
		assertEquals(List.of("crate", "child1"), OperatorGraphTest.drainGraph(opened.getOGManager()).getNodes().stream().map(n -> n.getName()).toList());
		SceneGraph cached = opened.getCacheManager().getSG("OperatorGraph/Copy1");
		assertEquals("child", cached.getRootNodes().get(0).getChildren().get(0).getName());
		assertEquals(1, cached.getRootNodes().size());
		assertEquals("kept", ((Note) opened.getResourceManager().getResource("note")).text);
		Animation animation = opened.getAnimationManager().getAnimation("turn");
		assertEquals(2.0, animation.getEndTime());
		assertEquals(List.of(0.0, 2.0), ((KeyframeAnimationTrack) animation.getTrackByName("Source1", "size")).getKeyList().stream().map(k -> k.time).toList());
		animation.setToTime(1.5);
		assertEquals(2.5, source.getProperty("size").getFloatValue());
	}

	@Test
	void selectionPathsResolveThroughTheDocumentsRoots() throws Exception {
		Document document = fill(Nodes.newDocument());
		Selection selection = document.getSelectionManager().addSelection("viewSelection");
		Node source = document.getOGManager().getNodeByName("Source1");
		assertSame(source, selection.getObjectFromSelectionString("OperatorGraph/Source1"));
		assertSame(source.getSlot("output"), selection.getObjectFromSelectionString("OperatorGraph/Source1/output"));
		SceneGraph drain = OperatorGraphTest.drainGraph(document.getOGManager());
		assertSame(drain.getNodeByName("child1"), selection.getObjectFromSelectionString("OperatorGraph/Grow1/output/crate/child1"));
		assertSame(document.getResourceManager().getResource("note"), selection.getObjectFromSelectionString("Resource/note"));
		assertSame(document.getAnimationManager().getAnimation("turn"), selection.getObjectFromSelectionString("Animation/turn"));
	}

	@Test
	void toggleKeyframeAddsOrRemovesTheKeyAtTheCurrentTime() throws Exception {
		Document document = fill(Nodes.newDocument());
		Node source = document.getOGManager().getNodeByName("Source1");
		Property size = source.getProperty("size");
		Animation animation = document.getAnimationManager().getAnimation("turn");
		KeyframeAnimationTrack track = (KeyframeAnimationTrack) animation.getTrackByName("Source1", "size");
		animation.setToTime(0.5);
		assertEquals(1.5, size.getFloatValue());
		AnimationHelper.toggleKeyframe(animation, source, size);
		assertEquals(List.of(0.0, 0.5, 2.0), track.getKeyList().stream().map(k -> k.time).toList());
		AnimationHelper.toggleKeyframe(animation, source, size);
		assertEquals(2, track.getKeyList().size());
		animation.setToTime(5);
		assertEquals(3.0, size.getFloatValue());
		assertInstanceOf(Double.class, animation.getCurrentTime());
	}
}
