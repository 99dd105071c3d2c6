/*
 * Exercises the Material and Help menus of the running program: each test imports a quad through
 * TexturesJobsTest, triggers menu entries found by label, and then reads back shader properties,
 * material nodes in scene graphs, or values handed to Sunflow. Documents are saved to and reopened
 * from the per-test temporary directory through TexturesJobsTest.saveAndOpen, after which
 * document() refers to the reopened document. Checks that need the modal About dialog run as a
 * second step of User.run while it is open.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTabWidget;

import eu.alnerio.common.image.core.Framebuffer;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.modelling.textures.Texture;
import eu.alnerio.ml3d.rendering.glsl.AddShaderParameterDialog;
import eu.alnerio.ml3d.rendering.glsl.CreateGLSLShader;
import eu.alnerio.ml3d.rendering.glsl.GLSLEditor;
import eu.alnerio.ml3d.rendering.sunflow.BitmapReader;
import eu.alnerio.ml3d.rendering.sunflow.PhongMaterial;
import eu.alnerio.ml3d.rendering.sunflow.ShinyDiffuseMaterial;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.PropertyEditorView;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Materials of the Material menu: uniforms of a GLSL shader (job 60), the seven Sunflow materials
 * created, edited, saved and opened (jobs 61-63), document textures handed to Sunflow (job 65) and
 * the About Sunflow page (job 66).
 */
class MaterialJobsTest {

    /**
     * A fresh directory for each test, receiving the imported quad and the saved document.
     */
    @TempDir
    Path dir;

    /** The entry with the label in the submenu of the main window's menu. */
    static QAction entry(String menu, String submenu, String label) {
        // Walks the actions of the submenu and returns the first whose text equals the label
        // exactly; no match ends in an AssertionError.
        for (QAction entry : User.entry(menu, submenu).menu().actions())
            if (label.equals(entry.text()))
                return entry;
        throw new AssertionError("no entry " + label);
    }

    @Test
    void aUniformOfEachTypeIsAddedToTheShaderNodeOfTheGLSLEditor() throws Exception {
        User.run(step(() -> {
            TexturesJobsTest.importQuad(dir);
            entry("Material", "GLSL Shader", "Create GLSL Shader").trigger();
            CreateGLSLShader shader = GLSLEditor.getInstance().getCreateGLSLShaderNode();
            assertSame(document().getOGManager().getNodeByName("CreateGLSLShader1"), shader);
            // Each of the 15 types once, then bool a second time.
            for (int i = 0; i < 16; i++) {
                entry("Material", "GLSL Shader", "Add Shader Parameter...").trigger();
                // Each trigger adds a new dialog as a child of the main window, and the earlier
                // ones are still found, so the i-th dialog is the one just opened.
                QDialog dialog = State.getInstance().getMainWindow().findChildren(AddShaderParameterDialog.class).get(i);
                // The dialog's layout is expected to hold six items.
                assertEquals(6, dialog.layout().count());
                dialog.findChildren(QLineEdit.class).get(0).setText("u" + i);
                QComboBox types = dialog.findChildren(QComboBox.class).get(0);
                // i % 15 cycles through the types; at i = 15 it selects index 0 again, adding a
                // second uniform of that type.
                types.setCurrentIndex(i % 15);
                // The test presses the second push button, relying on it to confirm the dialog and
                // add the uniform.
                dialog.findChildren(QPushButton.class).get(1).click();

                String type = types.currentText();
                // The number of components comes from a trailing digit of the type name: a name
                // ending in 3 gives n = 3, a name ending in a letter gives 1.
                int n = Character.isDigit(type.charAt(type.length() - 1)) ? type.charAt(type.length() - 1) - '0' : 1;
                Property names = shader.getProperty(type + "UniformNames");
                // The name just added is the last element of the type's name array.
                assertEquals("u" + i, names.getArrayStringValue(names.getSize() - 1));
                // Values hold n entries per uniform, or n × n for matrix types; two uniforms of a
                // type ending in 4 and starting with "mat" need 2 × 16 = 32 values.
                assertEquals((type.startsWith("mat") ? n * n : n) * names.getSize(), shader.getProperty(type + "UniformValues").getSize());
            }
        }));
    }

    @Test
    void theSunflowMaterialsGoUnderTheSelectedMeshAndAreSavedAndOpenedWithTheDocument() throws Exception {
        List<String> seven = List.of("AmbientOcclusionMaterial", "ConstantMaterial", "DiffuseMaterial", "GlassMaterial",
                "MirrorMaterial", "PhongMaterial", "ShinyDiffuseMaterial");
        User.run(step(() -> {
            TexturesJobsTest.importQuad(dir);
            // Every entry of the submenu is triggered in turn, so all seven materials are created.
            for (QAction entry : User.entry("Material", "Create Sunflow Material").menu().actions())
                entry.trigger();
            // The output of CreateShinyDiffuseMaterial1 must hold all seven materials as children
            // of the mesh, in the order of the list.
            SceneGraph graph = document().getOGManager().getNodeByName("CreateShinyDiffuseMaterial1").getSlot("output").getGraph();
            assertEquals(seven, graph.getNodeByName("ImportedOBJ").getChildren().stream().map(Node::getType).toList());
            // A copy is stored in the cache under "kept", so it is saved with the document and can
            // be read back after reopening.
            document().getCacheManager().addSG("kept", graph.copy());
            TexturesJobsTest.saveAndOpen(dir);
            List<Node> materials = document().getCacheManager().getSG("kept").getNodeByName("ImportedOBJ").getChildren();
            assertEquals(seven, materials.stream().map(Node::getType).toList());
            // The sixth material, the Phong one, must come back with 16 rays.
            assertEquals(16, ((PhongMaterial) materials.get(5)).getNumRays());
        }));
    }

    @Test
    void aMaterialParameterEditedInThePropertyEditorReachesTheMaterial() throws Exception {
        User.run(step(() -> {
            TexturesJobsTest.importQuad(dir);
            entry("Material", "Create Sunflow Material", "Shiny Diffuse Material").trigger();
            // Typing "0.5" into the reflectivity row edits the node just created, which the
            // property editor shows.
            type(editorOf(find(PropertyEditorView.class), "reflectivity"), "0.5");
            // The material is read from the evaluated output of the node, so the value must have
            // gone through an evaluation of the graph.
            assertEquals(0.5, ((ShinyDiffuseMaterial) MeshJobsTest.mesh("CreateShinyDiffuseMaterial1", "ImportedOBJ")
                    .getChildren().get(0)).getReflectivity());
        }));
    }

    @Test
    void aDocumentTextureReachesSunflowThroughTheBitmapReader() throws Exception {
        User.run(step(() -> {
            // A 2 × 1 image whose luminance channel is 0 at the first pixel and 0.5 at the second.
            Framebuffer image = new Framebuffer(2, 1);
            image.addChannel("luminance").getBuffer()[1] = 0.5f;
            document().getResourceManager().addResource(new Texture("grey", image));
            TexturesJobsTest.saveAndOpen(dir);
            // The image is registered from the reopened document, so the texture must survive
            // saving and opening.
            BitmapReader.add("grey", ((Texture) document().getResourceManager().getResource("grey")).getImage());
        }));
        // Loading happens after the run, through a new BitmapReader that finds the image by name;
        // clear removes the registration again.
        org.sunflow.image.Bitmap bitmap = new BitmapReader().load("grey", false);
        BitmapReader.clear();
        assertEquals(2, bitmap.getWidth());
        org.sunflow.image.Color grey = bitmap.readColor(1, 0);
        // The single luminance channel is read back as equal red, green and blue, and the alpha is
        // 1.
        assertArrayEquals(new float[] { 0.5f, 0.5f, 0.5f }, new float[] { grey.r, grey.g, grey.b });
        assertEquals(1.0f, bitmap.readAlpha(1, 0));
    }

    @Test
    void helpAboutShowsTheAboutSunflowPage() throws Exception {
        List<String> texts = new ArrayList<>();
        // The second step runs while the About dialog is modal; the texts are collected in a list
        // so they can be checked after the run.
        User.run(() -> User.entry("Help", "About...").trigger(), () -> {
            QDialog dialog = (QDialog) QApplication.activeModalWidget();
            QTabWidget tabs = dialog.findChildren(QTabWidget.class).get(0);
            for (int i = 0; i < tabs.count(); i++)
                if (tabs.tabText(i).equals("About Sunflow"))
                    texts.add(tabs.widget(i).findChildren(QLabel.class).get(0).text());
            // Accepting closes the modal dialog, so trigger returns and the run can end.
            dialog.accept();
        });
        // Exactly one tab is named About Sunflow, and its first label holds this text.
        assertEquals(List.of("This program contains\nSunflow\n(C) 2003-2007 Alex Sample"), texts);
    }
}
