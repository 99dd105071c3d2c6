/*
 * Exercises cameras and lights: creating them from the Camera and Light menus and the tool chest,
 * operator properties that rename or retype what the operators output, how translate and
 * applyMatrix move a node's position and axes, and the nodes OpenGLConverter draws. Save-and-open
 * checks go through saveAndOpen, which puts the nodes into a cached scene graph, saves the
 * document with Save As..., opens the same file and returns the nodes read back from the cache
 * under the same name. Some tests build nodes directly, without the UI, and use the running window
 * only for that file round trip.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.alnerio.colour.Colour;
import eu.alnerio.math.Matrix3;
import eu.alnerio.math.Matrix4;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.modelling.camera.Camera;
import eu.alnerio.ml3d.modelling.camera.CameraRenderable;
import eu.alnerio.ml3d.modelling.lighting.LightConverter;
import eu.alnerio.ml3d.modelling.lighting.OmniLight;
import eu.alnerio.ml3d.modelling.lighting.SphereLight;
import eu.alnerio.ml3d.modelling.lighting.SpotLight;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.PropertyEditorView;
import eu.alnerio.ml3d.ui.mainwindow.view.OpenGLConverter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 40-47: cameras and lights created from their menus and tools, their operator and scene graph
 * nodes kept through Save As... and Open..., and their conversion for the 3D view.
 */
class CameraAndLightJobsTest {

    static List<Double> xyz(Vector3D v) {
        // Adding 0.0 turns -0.0 into 0.0. This matters because List equality uses Double.equals,
        // which tells the two zeros apart.
        return List.of(v.X1 + 0.0, v.X2 + 0.0, v.X3 + 0.0);
    }

    /** A quarter turn about Y by the right-hand rule: x goes to -z, z to x. */
    static Matrix3 quarterTurnAboutY() {
        // Applied to a column vector, the rows give x' = z, y' = y and z' = -x. For example (1, 2,
        // 3) goes to (3, 2, -1) and (1, 0, 0) goes to (0, 0, -1).
        Matrix3 turn = new Matrix3();
        turn.X[0][2] = 1;
        turn.X[1][1] = 1;
        turn.X[2][0] = -1;
        return turn;
    }

    /** The graph of the operator node's output slot. */
    static SceneGraph output(String operator) {
        // Reads the scene graph held by the operator's "output" slot.
        return document().getOGManager().getNodeByName(operator).getSlot("output").getGraph();
    }

    /** The nodes, in a cached graph, after File > Save As... and File > Open... of that file. */
    static List<Node> saveAndOpen(Path dir, Node... nodes) throws Exception {
        String file = dir.resolve("scene.3d").toString();
        List<Node> read = new ArrayList<>();
        User.run(() -> {
            // The graph is cached under "kept", so it is saved with the document and found again
            // by name after Open.... The callers rely on getting the nodes back by index in the
            // order they were added.
            SceneGraph graph = new SceneGraph(document());
            for (Node node : nodes)
                graph.addNode(node);
            document().getCacheManager().addSG("kept", graph);
            User.entry("File", "Save As...").trigger();
        }, () -> User.chooseFile(file), () -> User.entry("File", "Open...").trigger(), () -> User.chooseFile(file),
                () -> read.addAll(document().getCacheManager().getSG("kept").getNodes()));
        return read;
    }

    @Test
    void job40CreateCameraFromTheMenuOrTheToolChestAddsAnOperatorAndSelectsItsCamera() throws Exception {
        User.run(step(() -> {
            User.entry("Camera", "Create Camera").trigger();
            chooseTool("Create Camera");
            // One operator comes from the menu and one from the tool, two nodes in all, and the
            // selection is the second operator's instance.
            assertEquals(2, document().getOGManager().getNodes().size());
            assertEquals(List.of("OperatorGraph/CreateCamera2/output/CameraInstance"), viewSelection().getSelection());
            Node instance = (Node) viewSelection().getSelectionObjects().get(0);
            // The instance holds the camera as its first child, and the second node of the first
            // operator's output is named "Camera".
            assertTrue(instance.getChildren().get(0) instanceof Camera);
            assertEquals("Camera", output("CreateCamera1").getNodes().get(1).getName());
        }));
    }

    @Test
    void job41TheCameraOperatorNamesItsInstanceAndCameraAfterItsNameProperty() throws Exception {
        User.run(step(() -> {
            User.entry("Camera", "Create Camera").trigger();
            clickNode("CreateCamera1");
            // A typed name renames both nodes of the output: the instance gets the name plus
            // "Instance" and the camera gets the name itself.
            type(editorOf(find(PropertyEditorView.class), "name"), "Cam2");
            Node root = output("CreateCamera1").getRootNodes().get(0);
            assertEquals("Cam2Instance", root.getName());
            assertEquals("Cam2", root.getChildren().get(0).getName());
        }));
    }

    @Test
    void job42ACameraMovedAndTurnedKeepsItsFrameThroughSaveAndOpen(@TempDir Path dir) throws Exception {
        Camera camera = new Camera();
        camera.translate(new Vector3D(1, 2, 3));
        // The turn comes after the move, so it also carries the position: (1, 2, 3) becomes (3, 2,
        // -1). The camera's bounding box then has both corners at that point.
        camera.applyMatrix(quarterTurnAboutY());
        assertEquals(List.of(3.0, 2.0, -1.0), xyz(camera.getBoundingBox().min));
        assertEquals(List.of(3.0, 2.0, -1.0), xyz(camera.getBoundingBox().max));
        Camera read = (Camera) saveAndOpen(dir, camera).get(0);
        assertEquals(List.of(3.0, 2.0, -1.0), xyz(read.getPosition()));
        // A matrix that moves it along z leaves its axes as they were.
        Matrix4 move = new Matrix4();
        move.setIdentity();
        // Entry [2][3] of an identity 4x4 matrix is the translation along z. The axes checked next
        // are the ones the read camera kept from the quarter turn.
        move.X[2][3] = 5;
        read.applyMatrix(move);
        assertEquals(List.of(-1.0, 0.0, 0.0), xyz(read.getFront()));
        assertEquals(List.of(0.0, 1.0, 0.0), xyz(read.getUp()));
        assertEquals(List.of(0.0, 0.0, -1.0), xyz(read.getRight()));
    }

    @Test
    void job43ACreatedCameraIsDrawnInTheViews() throws Exception {
        // A single creation must add exactly one CameraRenderable to the converter's scene.
        User.run(step(() -> {
            User.entry("Camera", "Create Camera").trigger();
            long cameras = OpenGLConverter.getInstance().getScene().getSceneNodes().stream().filter(n -> n instanceof CameraRenderable).count();
            assertEquals(1, cameras);
        }));
    }

    @Test
    void job44CreateLightSourceFromTheMenuOrTheToolChestMakesALightOfTheChosenType() throws Exception {
        User.run(step(() -> {
            User.entry("Light", "Create Light Source").trigger();
            chooseTool("Create Light");
            assertEquals(List.of("OperatorGraph/CreateLight2/output/LightInstance"), viewSelection().getSelection());
            Node instance = (Node) viewSelection().getSelectionObjects().get(0);
            assertTrue(instance.getChildren().get(0) instanceof OmniLight);
            clickNode("CreateLight1");
            type(editorOf(find(PropertyEditorView.class), "type"), "SpotLight");
            Node light = output("CreateLight1").getRootNodes().get(0).getChildren().get(0);
            assertTrue(light instanceof SpotLight);
            assertEquals("Light", light.getName());
        }));
    }

    @Test
    void job45SphereAndOmniLightsKeepTheirSettingsThroughSaveAndOpen(@TempDir Path dir) throws Exception {
        SphereLight sphere = new SphereLight();
        sphere.translate(new Vector3D(1, 2, 3));
        // Intensity, radius, samples and colour are set explicitly, so the read-back checks that
        // each of them was saved.
        sphere.setIntensity(50);
        sphere.setRadius(0.5);
        sphere.setSamples(8);
        sphere.setColour(new Colour(1, 0.5, 0, 1));
        OmniLight omni = new OmniLight();
        // The omni light is moved and then turned, so (1, 0, 0) ends at (0, 0, -1). Its intensity
        // and colour are never set and read back as 100 and blue 1.0.
        omni.translate(new Vector3D(1, 0, 0));
        omni.applyMatrix(quarterTurnAboutY());
        assertEquals(List.of(1.0, 2.0, 3.0), xyz(sphere.getBoundingBox().max));
        List<Node> read = saveAndOpen(dir, sphere, omni);
        SphereLight sphereRead = (SphereLight) read.get(0);
        assertEquals(List.of(1.0, 2.0, 3.0), xyz(sphereRead.getPosition()));
        // Samples is cast to double so that the three values compare in one list.
        assertEquals(List.of(50.0, 0.5, 8.0), List.of(sphereRead.getIntensity(), sphereRead.getRadius(), (double) sphereRead.getSamples()));
        assertEquals(0.5, sphereRead.getColour().green);
        OmniLight omniRead = (OmniLight) read.get(1);
        assertEquals(List.of(0.0, 0.0, -1.0), xyz(omniRead.getPosition()));
        assertEquals(100.0, omniRead.getIntensity());
        assertEquals(1.0, omniRead.getColour().blue);
    }

    @Test
    void job46ASpotLightTurnsItsDirectionAndKeepsItThroughSaveAndOpen(@TempDir Path dir) throws Exception {
        SpotLight spot = new SpotLight();
        // Here the turn comes before the move, so the position stays (1, 2, 3) while a direction
        // along +z turns to (1, 0, 0).
        spot.applyMatrix(quarterTurnAboutY());
        spot.translate(new Vector3D(1, 2, 3));
        spot.setAngle(30);
        spot.setIntensity(20);
        assertEquals(List.of(1.0, 0.0, 0.0), xyz(spot.getDirection()));
        SpotLight read = (SpotLight) saveAndOpen(dir, spot).get(0);
        assertEquals(List.of(1.0, 2.0, 3.0), xyz(read.getPosition()));
        assertEquals(List.of(1.0, 0.0, 0.0), xyz(read.getDirection()));
        assertEquals(List.of(30.0, 20.0), List.of(read.getAngle(), read.getIntensity()));
    }

    @Test
    void job47ACreatedLightIsDrawnAndLightsTheScene() throws Exception {
        User.run(step(() -> {
            User.entry("Light", "Create Light Source").trigger();
            // The type is set on the property directly, and the operator graph is updated so the
            // converter sees a spot light.
            document().getOGManager().getNodeByName("CreateLight1").getProperty("type").setValue("SpotLight");
            document().getOGManager().update();
            assertEquals(1, OpenGLConverter.getInstance().getScene().getSceneNodes().stream().filter(n -> n instanceof LightConverter.Light).count());
            LightConverter.Light light = (LightConverter.Light) OpenGLConverter.getInstance().getScene().getLightSources().get(0);
            // The converter's light points along +z with intensity 100 and red 1.0.
            assertEquals(List.of(0.0, 0.0, 1.0), xyz(light.direction));
            assertEquals(List.of(100.0, 1.0), List.of(light.intensity, light.colour.red));
            // Each of the four viewports, 0 to 3, is passed to viewport with the light in the
            // scene.
            for (int i = 0; i < 4; i++)
                viewport(i);
        }));
    }
}
