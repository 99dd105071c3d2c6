/*
 * Tests documents from two sides. A DocumentContributionFactory named "notes" is plugged into the
 * program's first document factory, so its contributions are made, written, read, updated and
 * closed, while the 3D document's operator graph, cache, resources and animations are saved and
 * reopened through the File menu. Every contribution the factory makes is kept in made in creation
 * order, and the final assertions check their texts and counts against what each New and Open...
 * should have created. Message box and file dialog answers are separate actions placed after the
 * action that opens them. The last test skips the window and records LifecycleListener calls
 * through a dynamic proxy.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QTreeWidget;

import eu.alnerio.common.document.extensible.DocumentContribution;
import eu.alnerio.common.document.extensible.DocumentContributionFactory;
import eu.alnerio.common.document.extensible.ExtensibleDocument;
import eu.alnerio.common.document.extensible.ExtensibleDocumentFactory;
import eu.alnerio.framework.State;
import eu.alnerio.framework.document.Document;
import eu.alnerio.framework.document.DocumentManager;
import eu.alnerio.framework.document.LifecycleListener;
import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.anim.KeyframeAnimationTrack;
import eu.alnerio.ml3d.backend.threedim.helper.AnimationHelper;
import eu.alnerio.ml3d.backend.threedim.og.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.resource.Resource;
import eu.alnerio.ml3d.modelling.camera.CameraRenderable;
import eu.alnerio.ml3d.ui.mainwindow.ogeditor.ModelGenerator;
import eu.alnerio.ml3d.ui.mainwindow.outline.OutlineView;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.PropertyEditorView;
import eu.alnerio.ml3d.ui.mainwindow.view.OpenGLConverter;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1-5: extensible documents through the document manager and the File menu, and the order
 * of the lifecycle events. The program's 3D document keeps its operator graph, cache, resources
 * and animations through Save As... and Open..., asks before New drops unsaved changes, and shows
 * an opened file in the outline, the operator graph editor and the views.
 */
class DocumentJobsTest {

    /** A resource keeping a text. */
    public static class Note extends Resource {
        String text;

        public String getType() { return "Note"; }
        /**
         * The text is loaded from and saved to the element's "text" attribute.
         */
        protected void loadXMLData(org.w3c.dom.Element element) { text = element.getAttribute("text"); }
        protected void saveXMLData(org.w3c.dom.Document document, org.w3c.dom.Element parent) { parent.setAttribute("text", text); }
    }

    /** A contribution holding a text, made by the factory "notes". */
    static class Notes implements DocumentContribution {
        final String text;
        /**
         * dirty is what hasUnsavedChanges reports; updated and closed record whether update and
         * close were called.
         */
        boolean dirty, updated, closed;

        Notes(String text) { this.text = text; }
        public String getName() { return "notes"; }
        public boolean retainAlways() { return false; }
        /**
         * The text is written as the element's content, which readContribution reads back.
         */
        public void write(org.w3c.dom.Document document, org.w3c.dom.Element element) { element.setTextContent(text); }
        public boolean hasUnsavedChanges() { return dirty; }
        public void update() { updated = true; }
        public void close() { closed = true; }
    }

    /**
     * Holds every Notes the factory makes, new or read from a file, in order of creation.
     */
    final List<Notes> made = new ArrayList<>();
    ExtensibleDocumentFactory factory;
    /**
     * New contributions take their text from a String property "text" registered with the value
     * "new". Read contributions take the element's text content.
     */
    final DocumentContributionFactory notesFactory = new DocumentContributionFactory() {
        public String getName() { return "notes"; }
        public void registerNewContributionProperties(PropertyContainer properties) {
            Property text = new Property(properties);
            text.setName("text");
            text.setType(Value.Type.String);
            text.setValue("new");
        }
        public DocumentContribution getNewContribution(ExtensibleDocument document, PropertyContainer properties) {
            made.add(new Notes(properties.getProperty("text").getStringValue()));
            return made.get(made.size() - 1);
        }
        public DocumentContribution readContribution(ExtensibleDocument document, org.w3c.dom.Document xml, org.w3c.dom.Element element) {
            made.add(new Notes(element.getTextContent()));
            return made.get(made.size() - 1);
        }
    };

    /** Plugs the "notes" contribution into the program's (3D) document type. */
    DocumentManager useTestFactory() {
        DocumentManager documentManager = State.getInstance().getDocumentManager();
        // The first registered factory is cast and kept in the field so that a test can unregister
        // the notes factory later.
        factory = (ExtensibleDocumentFactory) documentManager.getDocumentFactories().get(0);
        factory.registerDocumentContributionFactory(notesFactory);
        return documentManager;
    }

    @Test
    void newOpenAndSaveAsThroughTheFileMenu(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("scene.3d");
        Path out = dir.resolve("out.3d");
        List<String> filters = new ArrayList<>();
        // A one-element array carries the edited document out of the lambda for the later identity
        // check.
        Object[] edited = new Object[1];
        User.run(step(() -> {
            useTestFactory();
            // New after registering the factory gives made[0], with text "new".
            User.entry("File", "New").trigger();
            edited[0] = document();
            buildScene();
            Note note = new Note();
            note.setName("wood");
            note.text = "grain";
            document().getResourceManager().addResource(note);
            User.entry("Camera", "Create Camera").trigger();
            Node move = document().getOGManager().getNodeByName("MoveVertices1");
            // The displacement of MoveVertices1 is keyed in a new Walk; after Open... it reads
            // back as a key at time 0.
            AnimationHelper.toggleKeyframe(document().getAnimationManager().createAnimation("Walk"), move, move.getProperty("displacement"));
            // The scene now has unsaved changes, so New asks first. Answering No keeps the same
            // document, which assertSame checks.
            User.entry("File", "New").trigger();
        }), () -> User.answer(QMessageBox.StandardButton.No), () -> {
            assertSame(edited[0], document());
            User.entry("File", "Save As...").trigger();
        }, () -> User.chooseFile(file.toString()), step(() -> {
            // New gives an empty document and made[1].
            User.entry("File", "New").trigger();
            assertEquals(0, document().getOGManager().getNodes().size() + document().getResourceManager().getResources().size());
            String saved = Files.readString(file);
            assertTrue(saved.contains("<contribution name=\"notes\" retain=\"false\">new</contribution>"));
            // The file is edited on disk: the notes text becomes "read", and a "kept" contribution
            // with retain true and a nested element plus a "dropped" one without retain are added
            // before </extensibledoc>.
            Files.writeString(file, saved.replace(">new<", ">read<").replace("</extensibledoc>", "<contribution name=\"kept\" retain=\"true\">"
                    + "<a><contribution name=\"notes\"/></a></contribution><contribution name=\"dropped\"><b/></contribution></extensibledoc>"));
            User.entry("File", "Open...").trigger();
        }), () -> {
            // The open dialog's name filters are captured before the file is chosen; opening then
            // makes made[2], with text "read".
            filters.addAll(((QFileDialog) QApplication.activeModalWidget()).nameFilters());
            User.chooseFile(file.toString());
        }, step(() -> {
            // A document that has just been opened has no unsaved changes, and renaming the camera
            // below must make it dirty.
            assertFalse(document().hasUnsavedChanges());
            Manager og = document().getOGManager();
            assertEquals("cube", og.getNodeByName("CopyFromCache1").getProperty("cachedGraph").getStringValue());
            // The link on MoveVertices1's input slot leads back to CopyFromCache1.
            assertSame(og.getNodeByName("CopyFromCache1"), og.getNodeByName("MoveVertices1").getSlot("input").getCurrentLink().getInput().getNode());
            assertEquals("Nothing", document().getCacheManager().getSG("cube").getRootNodes().get(0).getName());
            assertEquals("grain", ((Note) document().getResourceManager().getResource("wood")).text);
            assertEquals(0.0, ((KeyframeAnimationTrack) document().getAnimationManager().getAnimation("Walk").getTracks().get(0)).getKeyList().get(0).time);
            QTreeWidget outline = find(OutlineView.class).findChildren(QTreeWidget.class).get(0);
            assertEquals(List.of("Nothing", "CameraInstance"), List.of(outline.topLevelItem(0).text(0), outline.topLevelItem(1).text(0)));
            // The operator graph editor's model lists the three operators in this order.
            assertEquals(List.of("CopyFromCache1", "MoveVertices1", "CreateCamera1"), ModelGenerator.getInstance().getGraphModel().getNodes().stream().map(n -> n.getName()).toList());
            assertEquals(1, OpenGLConverter.getInstance().getScene().getSceneNodes().stream().filter(n -> n instanceof CameraRenderable).count());
            clickNode("CreateCamera1");
            type(editorOf(find(PropertyEditorView.class), "name"), "Eye");
            assertTrue(document().hasUnsavedChanges());
            User.entry("File", "Save As...").trigger();
        }), () -> User.chooseFile(out.toString()), () -> {
            // The factory is unregistered before the last New, so that New makes no Notes and made
            // stays at three.
            factory.unregisterDocumentContributionFactory(notesFactory);
            User.entry("File", "New").trigger();
        });
        String saved = Files.readString(out);
        // Two contributions come from the New commands that ran while the factory was registered
        // and one from Open...; the New answered with No made none.
        assertEquals(List.of("new", "new", "read"), made.stream().map(notes -> notes.text).toList());
        assertEquals(List.of("3D Document (*.3d)"), filters);
        // The second save writes the read text, keeps the retained contribution's inner content
        // and leaves out the unretained "dropped" one.
        assertTrue(saved.contains("<contribution name=\"notes\" retain=\"false\">read</contribution>"));
        assertTrue(saved.contains("<contribution name=\"notes\"/>"));
        assertFalse(saved.contains("<b/>"));
    }

    @Test
    void unsavedChangesAreConfirmedBeforeTheDocumentIsReplacedAndClosed() throws Exception {
        User.run(() -> {
            useTestFactory();
            User.entry("File", "New").trigger();
            // Marking the first contribution dirty gives the document unsaved changes, so the next
            // New asks first.
            made.get(0).dirty = true;
            // The update on the main document reaches the contribution, which the final assertions
            // check through updated.
            State.getInstance().getDocumentManager().<Document>getMainDocument().update();
            User.entry("File", "New").trigger();
        }, () -> User.answer(QMessageBox.StandardButton.No), () -> {
            assertEquals(1, made.size());
            User.entry("File", "New").trigger();
        }, () -> User.answer(QMessageBox.StandardButton.Yes));
        assertEquals(2, made.size());
        assertTrue(made.get(0).updated);
        assertTrue(made.get(0).closed);
    }

    @Test
    void lifecycleEventsComeInOrder(@TempDir Path dir) throws Exception {
        // Runs without the window: State is initialized and a factory "T" for *.xml files is
        // registered, so the manager can create, save and open a document.
        State.initialize(true);
        DocumentManager documentManager = State.getInstance().getDocumentManager();
        documentManager.registerDocumentFactory(new ExtensibleDocumentFactory("T", "Test document", new FileType("Test", new ArrayList<>(List.of("*.xml")))));
        documentManager.newDocument();
        List<Document> documents = new ArrayList<>();
        List<String> events = new ArrayList<>();
        // A dynamic proxy implements every LifecycleListener method with one handler, which
        // records the method name and the index of the main document at call time. Returning null
        // is enough for void methods.
        documentManager.addLifecycleListener((LifecycleListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { LifecycleListener.class }, (proxy, method, args) -> {
                    // Documents are numbered in the order they first become main: 0 is the first
                    // document, 1 the opened one and 2 the new one.
                    if (!documents.contains(documentManager.getMainDocument()))
                        documents.add(documentManager.getMainDocument());
                    events.add(method.getName() + " " + documents.indexOf(documentManager.getMainDocument()));
                    return null;
                }));
        String file = dir.resolve("doc.xml").toString();
        documentManager.saveDocument(file);
        documentManager.openDocument(file);
        documentManager.newDocument();
        // Before-events and onClose see the old main document and after-events see the new one,
        // while saving keeps document 0 throughout.
        assertEquals(List.of("beforeSave 0", "afterSave 0", "onClose 0", "beforeOpen 0", "afterOpen 1",
                "onClose 1", "beforeNew 1", "afterNew 2"), events);
    }
}
