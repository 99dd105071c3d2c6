/*
 * Tests the UV editor from the File menu over the quad used in MeshJobsTest. openEditor imports
 * the quad, selects its mesh, adds a two-pixel texture to the document's resources and opens the
 * editor. The tests then pick the UV set and texture from the editor's two combo boxes and send
 * mouse events straight to the canvas inside its scroll area. A drag on a picked UV corner must
 * put a TweakUVMap node after the mesh's cache node, move only the tweaked mesh's UVs and survive
 * a save and reopen. A click with no UV set, or a drag before any pick, must add no node.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QScrollArea;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.common.image.core.Framebuffer;
import eu.alnerio.framework.State;
import eu.alnerio.ml3d.backend.selection.Manager;
import eu.alnerio.ml3d.modelling.textures.Texture;
import eu.alnerio.ml3d.modelling.textures.UVEditor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 58 and 59: File > Open UV Editor... shows an imported mesh's UV set over a document texture;
 * dragging a picked UV corner writes a TweakUVMap node that the mesh follows.
 */
class TexturesJobsTest {

    /**
     * JUnit fills this with a fresh directory for each test, holding the OBJ file and the saved
     * scene.
     */
    @TempDir
    Path dir;

    /** Imports MeshJobsTest's quad, with its UV map "UVMap", and selects its mesh. */
    static void importQuad(Path dir) throws Exception {
        MeshJobsTest.format("Wavefront OBJ").importFile(Files.writeString(dir.resolve("quad.obj"), MeshJobsTest.QUAD).toString());
        // Clears the SGNode selection first, so that after the add only the imported mesh is
        // selected.
        viewSelection().clearSelection(Manager.getSelectionType("SGNode"));
        viewSelection().add(MeshJobsTest.MESH_PATH);
    }

    /** Saves the main document to a file and opens that file. */
    static void saveAndOpen(Path dir) throws Exception {
        String file = dir.resolve("scene.3d").toString();
        // Saving and then opening the file makes the check after it read the stored scene, not the
        // graph already in memory.
        State.getInstance().getDocumentManager().saveDocument(file);
        State.getInstance().getDocumentManager().openDocument(file);
    }

    /** Imports the quad, adds a 2x1 texture, black and white, and opens the UV editor. */
    UVEditor openEditor() throws Exception {
        importQuad(dir);
        // A 2x1 image: index 1 of each colour channel is set to 1, so pixel 1 is white and pixel 0
        // stays black.
        Framebuffer image = new Framebuffer(2, 1);
        for (String channel : new String[] { "red", "green", "blue" })
            image.addChannel(channel).getBuffer()[1] = 1;
        document().getResourceManager().addResource(new Texture("checker", image));
        User.entry("File", "Open UV Editor...").trigger();
        // Fetches the editor through its static instance, not the active window.
        return UVEditor.getInstance();
    }

    static void mouse(QWidget widget, QEvent.Type type, int x, int y) {
        // sendEvent delivers at once with the left button, so each call is handled before it
        // returns.
        QApplication.sendEvent(widget, new QMouseEvent(type, new QPoint(x, y), Qt.MouseButton.LeftButton));
    }

    @Test
    void theUVEditorShowsTheMeshUVSetOverTheTexture() throws Exception {
        User.run(step(() -> {
            UVEditor editor = openEditor();
            List<QComboBox> lists = editor.findChildren(QComboBox.class);
            // The first combo box names the UV set by instance path, mesh and "uv[UVMap]".
            assertEquals("ImportedObjInstance/ImportedOBJ:uv[UVMap]", lists.get(0).currentText());
            assertSame(MeshJobsTest.mesh("CopyFromCache1", "ImportedOBJ"), editor.getCurrentMesh());
            assertEquals("UVMap", editor.getUVMapName());
            assertEquals("checker", lists.get(1).currentText());
            // No message box opened over the main window, so the editor found its mesh and
            // texture.
            assertTrue(State.getInstance().getMainWindow().findChildren(QMessageBox.class).isEmpty());
        }));
    }

    @Test
    void aClickWithNoUVSetOrADragBeforeAnyPickLeavesTheDocumentAsItWas() throws Exception {
        User.run(step(() -> {
            User.entry("File", "Open UV Editor...").trigger();
            // Opened before anything is imported, so this canvas has no UV set under the click.
            QWidget empty = UVEditor.getInstance().findChildren(QScrollArea.class).get(0).widget();
            mouse(empty, QEvent.Type.MouseButtonPress, 490, 380);
            mouse(empty, QEvent.Type.MouseButtonRelease, 490, 380);
            // The second openEditor imports the quad and reopens the editor. The press and move on
            // its canvas come with no earlier release, so nothing has been picked.
            QWidget canvas = openEditor().findChildren(QScrollArea.class).get(0).widget();
            mouse(canvas, QEvent.Type.MouseButtonPress, 490, 380);
            mouse(canvas, QEvent.Type.MouseMove, 540, 380);
            // The import's cache node stays the only node, so no TweakUVMap was written.
            assertEquals(1, document().getOGManager().getNodes().size());
            document().getOGManager().update();
        }));
    }

    @Test
    void draggingAPickedUVCornerOfTheSecondMeshWritesATweakUVMapNodeThatItFollows() throws Exception {
        User.run(step(() -> {
            importQuad(dir);
            UVEditor editor = openEditor();
            // Index 1 is the UV set of the second imported quad, whose cache node is
            // CopyFromCache2.
            editor.findChildren(QComboBox.class).get(0).setCurrentIndex(1);
            QWidget canvas = editor.findChildren(QScrollArea.class).get(0).widget();
            // 500 pixels span the UV square: corner 1 of face 0, at UV (1, 0.75), is picked.
            mouse(canvas, QEvent.Type.MouseButtonRelease, 490, 380);
            // The moves add 50 and then 25 pixels to the press point, a tenth and a twentieth of
            // the 500-pixel span. The corner should therefore go from (1, 0.75) to (1.1, 0.8).
            mouse(canvas, QEvent.Type.MouseButtonPress, 490, 380);
            mouse(canvas, QEvent.Type.MouseMove, 540, 380);
            mouse(canvas, QEvent.Type.MouseMove, 540, 405);
            // CopyFromCache2's output slot must now be linked to the new TweakUVMap1 node.
            assertSame(document().getOGManager().getNodeByName("TweakUVMap1"),
                    document().getOGManager().getNodeByName("CopyFromCache2").getSlot("output").getCurrentLink().getOutput().getNode());
            assertArrayEquals(new double[] { 1.1, 0.8 }, MeshJobsTest.mesh("TweakUVMap1", "ImportedOBJ").getUVCoordinates("UVMap", 0, 1), 1e-9);
            // The first quad's cache node keeps its UV, so the drag changed only the second mesh's
            // chain.
            assertArrayEquals(new double[] { 1, 0.75 }, MeshJobsTest.mesh("CopyFromCache1", "ImportedOBJ").getUVCoordinates("UVMap", 0, 1));
            saveAndOpen(dir);
            // The 1e-9 tolerance allows for floating-point sums such as 1 + 0.1.
            assertArrayEquals(new double[] { 1.1, 0.8 }, MeshJobsTest.mesh("TweakUVMap1", "ImportedOBJ").getUVCoordinates("UVMap", 0, 1), 1e-9);
            // A new document leaves no UV set to drag in.
            User.entry("File", "New").trigger();
            // Reuses the canvas from before New; with no UV set left, the drag must create no node
            // at all.
            mouse(canvas, QEvent.Type.MouseButtonPress, 490, 380);
            mouse(canvas, QEvent.Type.MouseMove, 540, 380);
            assertEquals(0, document().getOGManager().getNodes().size());
        }));
    }
}
