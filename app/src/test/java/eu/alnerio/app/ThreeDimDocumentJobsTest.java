package eu.alnerio.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QTreeWidget;

import eu.alnerio.framework.State;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.og.DrainSlotIterator;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.resource.Resource;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.modelling.camera.CameraRenderable;
import eu.alnerio.ml3d.ui.mainwindow.ogeditor.ModelGenerator;
import eu.alnerio.ml3d.ui.mainwindow.outline.OutlineView;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.PropertyEditorView;
import eu.alnerio.ml3d.ui.mainwindow.view.OpenGLConverter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * The 3D document through the File menu: New asks before it drops unsaved changes and gives an
 * empty document, Save As... writes it and Open... reads back the same operator graph, cached scene
 * graphs and resources, evaluated into the drain slots and shown in the outline, the operator graph
 * editor and the views.
 */
class ThreeDimDocumentJobsTest {

	/** A resource keeping a text. */
	public static class Note extends Resource {
		String text;

		public String getType() { return "Note"; }
		protected void loadXMLData(Element element) { text = element.getAttribute("text"); }
		protected void saveXMLData(org.w3c.dom.Document document, Element parent) { parent.setAttribute("text", text); }
	}

	static Document main() {
		return State.getInstance().getDocumentManager().getMainDocument();
	}

	/** The names of the drain graphs' root nodes, or of the document's contents when it is empty. */
	static String describe(Document document) {
		List<String> roots = new ArrayList<>();
		for (DrainSlotIterator drains = new DrainSlotIterator(document.getOGManager()); drains.hasNext();)
			for (eu.alnerio.ml3d.backend.threedim.sg.Node root : drains.next().getGraph().getRootNodes())
				roots.add(root.getName() + "/" + root.getChildren().get(0).getName());
		return document.getOGManager().getNodes().size() + " nodes " + roots + ", " + document.getResourceManager().getResources().size() + " resources";
	}

	@Test
	void newSaveAsAndOpenKeepTheOperatorGraphCacheAndResources(@TempDir Path dir) throws Exception {
		String file = dir.resolve("scene.3d").toString();
		List<String> seen = new ArrayList<>();
		SceneGraph[] cached = new SceneGraph[2];
		Document[] edited = new Document[1];
		User.run(() -> {
			Document document = edited[0] = main();
			seen.add(describe(document));
			SceneGraph graph = new SceneGraph(document);
			Instance instance = new Instance();
			Instance mesh = new Instance();
			instance.setName("ImportedObjInstance");
			mesh.setName("ImportedOBJ");
			graph.addNode(instance);
			graph.addNode(mesh);
			graph.addChild(instance, mesh);
			try {
				Node node = document.getOGManager().createNodeByName("CopyFromCache");
				node.getProperty("cachedGraph").setValue(node.getName());
				document.getCacheManager().addSG(node.getName(), graph);
				document.getOGManager().update();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			Note note = new Note();
			note.setName("wood");
			note.text = "grain";
			document.getResourceManager().addResource(note);
			User.entry("Camera", "Create Camera").trigger();
			seen.add(describe(document));
			User.entry("File", "New").trigger();
		}, () -> User.answer(QMessageBox.StandardButton.No), () -> {
			assertSame(edited[0], main());
			User.entry("File", "Save As...").trigger();
		}, () -> User.chooseFile(file), () -> User.entry("File", "New").trigger(), () -> {
			seen.add(describe(main()));
			User.entry("File", "Open...").trigger();
		}, () -> User.chooseFile(file), () -> {
			seen.add(describe(main()));
			seen.add(((Note) main().getResourceManager().getResource("wood")).text);
			cached[0] = main().getCacheManager().getSG("CopyFromCache1");
			cached[1] = new DrainSlotIterator(main().getOGManager()).next().getGraph();
			assertFalse(main().hasUnsavedChanges());
			QTreeWidget outline = find(OutlineView.class).findChildren(QTreeWidget.class).get(0);
			assertEquals(List.of("ImportedObjInstance", "CameraInstance"), List.of(outline.topLevelItem(0).text(0), outline.topLevelItem(1).text(0)));
			assertEquals(List.of("CopyFromCache1", "CreateCamera1"), ModelGenerator.getInstance().getGraphModel().getNodes().stream().map(n -> n.getName()).toList());
			assertEquals(1, OpenGLConverter.getInstance().getScene().getSceneNodes().stream().filter(n -> n instanceof CameraRenderable).count());
			clickNode("CreateCamera1");
			type(editorOf(find(PropertyEditorView.class), "name"), "Eye");
			assertTrue(main().hasUnsavedChanges());
		});
		String full = "2 nodes [ImportedObjInstance/ImportedOBJ, CameraInstance/Camera], 1 resources";
		assertEquals(List.of("0 nodes [], 0 resources", full, "0 nodes [], 0 resources", full, "grain"), seen);
		assertEquals("ImportedOBJ", cached[0].getRootNodes().get(0).getChildren().get(0).getName());
		assertNotSame(cached[0], cached[1]);
	}
}
