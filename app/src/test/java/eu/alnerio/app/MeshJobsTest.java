/*
 * Runs mesh import, export, saving and the mesh operators inside the program through User.run.
 * Files are imported either through the File menu, answered by the choose step in the modal file
 * dialog, or directly through a file format found by name; either way the mesh arrives in the
 * output of a CopyFromCache node. Operators are chained onto that node with operator, the graph is
 * updated, and vertex positions, faces and edges are read from the output of the last node with
 * mesh. All positions are compared with a tolerance of 1e-9.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFileDialog;

import eu.alnerio.common.file.core.FileFormat;
import eu.alnerio.common.file.core.Manager;
import eu.alnerio.framework.State;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.modelling.mesh.Mesh;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Meshes in the running program: importing and exporting OBJ and Ogre files (jobs 8, 31-34), the
 * mesh saved in the document, addressed in selections and changed by the operators (jobs 53-57).
 */
class MeshJobsTest {

    /**
     * Four vertices, two texture coordinates and one normal; the face uses -1, which in OBJ refers
     * to the last vertex defined, so the quad runs through vertices 1 to 4, the fourth using
     * texture coordinate 2 and normal 1.
     */
    static final String QUAD = "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nvt 0 0\nvt 1 0.25\nvn 0 0 -1\nusemtl any\nf 1/1/1 2/2/1 3/1/1 -1/2/1\n";
    /**
     * The selection string of the imported mesh: operator node, its output slot, the instance node
     * and the mesh node.
     */
    static final String MESH_PATH = "OperatorGraph/CopyFromCache1/output/ImportedObjInstance/ImportedOBJ";

    @TempDir
    Path dir;

    /**
     * Formats are matched by the name of their file type; a missing name ends in an
     * AssertionError.
     */
    static FileFormat format(String name) {
        for (FileFormat format : Manager.getInstance().getFileFormats())
            if (format.getFileType().getName().equals(name))
                return format;
        throw new AssertionError("no file format " + name);
    }

    /**
     * Reads the node from the evaluated output graph of the named operator and casts it to a mesh.
     */
    static Mesh mesh(String node, String name) {
        return (Mesh) document().getOGManager().getNodeByName(node).getSlot("output").getGraph().getNodeByName(name);
    }

    /** Imports the OBJ text as CopyFromCache1 and selects its mesh in the view selection. */
    Selection importObj(String obj) throws Exception {
        // Writes the text to in.obj and imports it directly through the format, without the file
        // dialog.
        format("Wavefront OBJ").importFile(Files.writeString(dir.resolve("in.obj"), obj).toString());
        Selection selection;
        try {
            selection = document().getSelectionManager().getSelection("viewSelection");
        } catch (Exception e) { // made by the main window plugin when it is loaded
            selection = document().getSelectionManager().addSelection("viewSelection");
        }
        // Clearing the SGNode entries first leaves the mesh as the only selected scene node.
        selection.clearSelection(eu.alnerio.ml3d.backend.selection.Manager.getSelectionType("SGNode"));
        selection.add(MESH_PATH);
        return selection;
    }

    /** Picks the file with the given filter in the open file dialog. */
    static Runnable choose(String filter, Path file) {
        // Meant as a step of User.run that runs while the file dialog is modal; the filter decides
        // which format reads the file.
        return () -> {
            QFileDialog dialog = (QFileDialog) QApplication.activeModalWidget();
            dialog.selectNameFilter(filter);
            dialog.selectFile(file.toString());
            dialog.accept();
        };
    }

    static void assertVector(double x, double y, double z, Vector3D v) {
        assertArrayEquals(new double[] { x, y, z }, new double[] { v.X1, v.X2, v.X3 }, 1e-9);
    }

    /** Creates an operator after upstream, with properties given as name, value pairs. */
    static Node operator(String type, Node upstream, Object... properties) throws Exception {
        // The new node is linked from upstream's output to its input, and its name property is set
        // to "ImportedOBJ", the mesh it acts on.
        Node node = document().getOGManager().createNodeByName(type);
        document().getOGManager().createLink(upstream.getSlot("output"), node.getSlot("input"));
        node.getProperty("name").setValue("ImportedOBJ");
        // properties alternate name and value, so an odd count runs past the end of the array.
        for (int i = 0; i < properties.length; i += 2) {
            var property = node.getProperty((String) properties[i]);
            // An int[] is appended element by element at the current size, a Vector3D or Integer
            // is set directly, and anything else is cast to Double, such as Math.PI / 2.
            if (properties[i + 1] instanceof int[] values)
                for (int value : values)
                    property.setArrayValue(property.getSize(), value);
            else if (properties[i + 1] instanceof Vector3D vector)
                property.setValue(vector);
            else if (properties[i + 1] instanceof Integer value)
                property.setValue(value);
            else
                property.setValue((Double) properties[i + 1]);
        }
        return node;
    }

    @Test
    void importFileByFilenameAddsTheMeshThroughACopyFromCacheNode() throws Exception {
        Path file = Files.writeString(dir.resolve("triangle.obj"), "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n");
        // Three steps: the menu entry opens the file dialog, choose answers it, and the checks run
        // afterwards.
        User.run(() -> User.entry("File", "Import file...").trigger(), choose("By filename", file), step(() -> {
            assertEquals("CopyFromCache", document().getOGManager().getNodes().get(0).getClass().getSimpleName());
            assertEquals(1, mesh("CopyFromCache1", "ImportedOBJ").getNumFaces());
            // After the import the menu bar must also show the Material menu.
            assertTrue(ProgramTest.texts(State.getInstance().getMainWindow().menuBar().actions()).contains("Material"));
        }));
    }

    @Test
    void objImportReadsVerticesFacesLockedNormalsAndFlippedUVs() throws Exception {
        // The second face names a vertex the file lacks, so it is left out.
        Path file = Files.writeString(dir.resolve("quad.obj"), QUAD + "f 1/1/1 2/2/1 9/1/1\n");
        User.run(() -> User.entry("File", "Import file...").trigger(), choose("Wavefront OBJ (*.obj )", file), step(() -> {
            Mesh mesh = mesh("CopyFromCache1", "ImportedOBJ");
            assertEquals(4, mesh.getNumVertices());
            assertEquals(1, mesh.getNumFaces());
            // The -1 of the face is resolved to zero-based vertex 3.
            assertEquals(List.of(0, 1, 2, 3), mesh.getVertexIDs(0));
            // The normal given in the file locks the face-vertex normal.
            assertEquals(Mesh.NORMAL_MODE_LOCKED, mesh.getFaceVertexNormalMode(0, 3));
            assertVector(0, 0, -1, mesh.getFaceVertexNormal(0, 3));
            // The second texture coordinate (1, 0.25) comes back with v flipped: 1 - 0.25 = 0.75.
            assertArrayEquals(new double[] { 1, 0.75 }, mesh.getUVCoordinates("UVMap", 0, 1));
        }));
    }

    @Test
    void objExportWritesTheSelectionOrTheWholeSceneWithItsMaterials() throws Exception {
        User.run(step(() -> {
            importObj(QUAD);
            FileFormat obj = format("Wavefront OBJ");
            obj.exportFile(dir.resolve("selection.obj").toString());
            List<String> lines = Files.readAllLines(dir.resolve("selection.obj"));
            // With the quad selected, four vertex lines are written and the single quad comes out
            // as two face lines.
            assertEquals(4, lines.stream().filter(l -> l.startsWith("v ")).count());
            assertTrue(lines.contains("vn 0.0 0.0 -1.0"));
            assertEquals(2, lines.stream().filter(l -> l.startsWith("f ")).count());

            // The graph cached under "CopyFromCache1" is the one the source node copies, so a
            // material added there reaches the output once the graph is updated.
            SceneGraph cached = document().getCacheManager().getSG("CopyFromCache1");
            var material = cached.createNode("SimpleMaterial", "Grey");
            cached.addNode(material);
            cached.addChild(cached.getNodeByName("ImportedOBJ"), material);
            document().getOGManager().update();
            // Both switches live in the format's export properties and apply to the next export.
            obj.getExportProperties().getProperty("exportWholeScene").setValue(true);
            obj.getExportProperties().getProperty("exportMaterial").setValue(true);
            obj.exportFile(dir.resolve("scene.obj").toString());
            lines = Files.readAllLines(dir.resolve("scene.obj"));
            // The material library is named after the exported file, scene.obj giving scene.mtl.
            assertTrue(lines.containsAll(List.of("mtllib scene.mtl", "usemtl Grey")));
            assertEquals(2, lines.stream().filter(l -> l.startsWith("f ")).count());
            // subList(1, 5) skips the first line of the library and takes the next four.
            assertEquals(List.of("newmtl Grey", "Kd 0.8 0.8 0.8", "Ks 1.0 1.0 1.0", "Ka 0.0 0.0 0.0"),
                    Files.readAllLines(dir.resolve("scene.mtl")).subList(1, 5));
        }));
    }

    @Test
    void ogreImportMakesOneInstanceAndMeshPerSubmesh() throws Exception {
        // The four vertices are repeated in each submesh's vertex buffer.
        String vertices = "<vertex><position x='0' y='0' z='0'/></vertex><vertex><position x='1' y='0' z='0'/></vertex>"
                + "<vertex><position x='0' y='1' z='0'/></vertex><vertex><position x='1' y='1' z='0'/></vertex>";
        String submesh = "<submesh><faces>%s</faces><geometry><vertexbuffer positions='true'>" + vertices + "</vertexbuffer></geometry></submesh>";
        // The folder name holds a space and a '#', so the path must be read as given.
        Path file = Files.writeString(Files.createDirectory(dir.resolve("my #1 meshes")).resolve("two.mesh.xml"),
                "<mesh><submeshes>" + submesh.formatted("<face v1='0' v2='1' v3='2'/>")
                        + submesh.formatted("<face v1='0' v2='1' v3='3'/><face v1='0' v2='3' v3='2'/>") + "</submeshes></mesh>");
        User.run(() -> User.entry("File", "Import file...").trigger(), choose("Ogre XML mesh (*.mesh.xml )", file), step(() -> {
            SceneGraph graph = document().getOGManager().getNodeByName("CopyFromCache1").getSlot("output").getGraph();
            // Each submesh becomes a root instance named after it, holding a mesh named submesh0
            // or submesh1.
            assertEquals(List.of("submesh0Instance", "submesh1Instance"), graph.getRootNodes().stream().map(n -> n.getName()).toList());
            assertEquals(1, ((Mesh) graph.getNodeByName("submesh0")).getNumFaces());
            Mesh second = (Mesh) graph.getNodeByName("submesh1");
            // The two faces of the second submesh keep their vertex order from the file.
            assertEquals(List.of(0, 1, 3), second.getVertexIDs(0));
            assertEquals(List.of(0, 3, 2), second.getVertexIDs(1));
        }));
        // Read after the run: the plugins have been unloaded by then, so no file format remains.
        assertTrue(Manager.getInstance().getFileFormats().isEmpty()); // unloaded by the plugins
    }

    @Test
    void ogreExportWritesTheActiveMeshAsTrianglesThatImportBack() throws Exception {
        User.run(step(() -> {
            importObj(QUAD);
            Path file = dir.resolve("quad.mesh.xml");
            format("Ogre XML mesh").exportFile(file.toString());
            String xml = Files.readString(file);
            // The quad is written as two triangles, hence a count of 2.
            assertTrue(xml.contains("count=\"2\""));
            // Importing the exported file adds a second cache node, CopyFromCache2, beside the
            // first.
            format("Ogre XML mesh").importFile(file.toString());
            Mesh mesh = mesh("CopyFromCache2", "submesh0");
            assertEquals(4, mesh.getNumVertices());
            assertVector(1, 1, 0, mesh.getVertexPosition(2));
            assertEquals(2, mesh.getNumFaces());
        }));
    }

    @Test
    void aMeshIsSavedAndLoadedWithTheDocument() throws Exception {
        User.run(step(() -> {
            importObj(QUAD);
            String file = dir.resolve("scene.3d").toString();
            // The same file is saved and reopened, so the mesh below is read from the reopened
            // document.
            State.getInstance().getDocumentManager().saveDocument(file);
            State.getInstance().getDocumentManager().openDocument(file);
            Mesh mesh = mesh("CopyFromCache1", "ImportedOBJ");
            assertEquals(Mesh.NORMAL_MODE_LOCKED, mesh.getFaceVertexNormalMode(0, 3));
            assertVector(0, 0, -1, mesh.getFaceVertexNormal(0, 3));
        }));
    }

    @Test
    void selectionStringsAddressVerticesEdgesAndFaces() throws Exception {
        User.run(step(() -> {
            Selection selection = importObj(QUAD);
            // A suffix such as ":vertices[1]" after the mesh path addresses one element of the
            // mesh.
            Mesh.Vertex vertex = (Mesh.Vertex) selection.getObjectFromSelectionString(MESH_PATH + ":vertices[1]");
            assertEquals(1, vertex.vertexID);
            assertVector(1, 0, 0, vertex.position);
            // Edge 1 joins vertices 1 and 2.
            assertArrayEquals(new int[] { 1, 2 }, ((Mesh.Edge) selection.getObjectFromSelectionString(MESH_PATH + ":edges[1]")).vertexID);
            assertEquals(4, ((Mesh.Face) selection.getObjectFromSelectionString(MESH_PATH + ":faces[0]")).edgeIDs.length);
            // The mesh has a single face, so face 1 cannot be resolved and the lookup throws.
            assertThrows(Exception.class, () -> selection.getObjectFromSelectionString(MESH_PATH + ":faces[1]"));
        }));
    }

    @Test
    void moveOperatorsMoveVerticesEdgesAndFaces() throws Exception {
        User.run(step(() -> {
            importObj(QUAD);
            Node source = document().getOGManager().getNodeByName("CopyFromCache1");
            // Vertex 0 moves from (0, 0, 0) to (0, 0, 1).
            Node vertices = operator("MoveVertices", source, "vertices", new int[] { 0 }, "displacement", new Vector3D(0, 0, 1));
            // Edge 1 joins vertices 1 and 2, which move by x + 1 to (2, 0, 0) and (2, 1, 0).
            Node edges = operator("MoveEdges", vertices, "edges", new int[] { 1 }, "displacement", new Vector3D(1, 0, 0));
            // Face 0 holds all four vertices, so each rises by 1 in z, giving (0, 0, 2), (2, 0,
            // 1), (2, 1, 1) and (0, 1, 1).
            operator("MoveFaces", edges, "faces", new int[] { 0 }, "displacement", new Vector3D(0, 0, 1));
            document().getOGManager().update();
            Mesh mesh = mesh("MoveFaces1", "ImportedOBJ");
            assertVector(0, 0, 2, mesh.getVertexPosition(0));
            assertVector(2, 0, 1, mesh.getVertexPosition(1));
            assertVector(2, 1, 1, mesh.getVertexPosition(2));
            assertVector(0, 1, 1, mesh.getVertexPosition(3));
            // The source keeps its vertex at the origin, so the operators change copies, not the
            // input.
            assertVector(0, 0, 0, mesh("CopyFromCache1", "ImportedOBJ").getVertexPosition(0));
        }));
    }

    @Test
    void rotateOperatorsTurnVerticesEdgesAndFacesAboutTheirPivot() throws Exception {
        User.run(step(() -> {
            importObj(QUAD);
            Node source = document().getOGManager().getNodeByName("CopyFromCache1");
            Vector3D z = new Vector3D(0, 0, 1);
            // A quarter turn about z takes vertex 1 from (1, 0, 0) to (0, 1, 0).
            Node vertices = operator("RotateVertices", source, "vertices", new int[] { 1 }, "axis", z, "angle", Math.PI / 2);
            // Edge 2 joins vertices 2 and 3; vertex 3 lies on the pivot (0, 1, 0) and stays, while
            // vertex 2 turns a half turn from (1, 1, 0) to (-1, 1, 0).
            Node edges = operator("RotateEdges", vertices, "edges", new int[] { 2 }, "axis", z, "angle", Math.PI, "pivot", new Vector3D(0, 1, 0));
            // A quarter turn about x maps (x, y, z) to (x, -z, y) about the origin, so (0, 1, 0)
            // becomes (0, 0, 1) and (-1, 1, 0) becomes (-1, 0, 1).
            operator("RotateFaces", edges, "faces", new int[] { 0 }, "axis", new Vector3D(1, 0, 0), "angle", Math.PI / 2);
            document().getOGManager().update();
            Mesh mesh = mesh("RotateFaces1", "ImportedOBJ");
            assertVector(0, 0, 0, mesh.getVertexPosition(0));
            assertVector(0, 0, 1, mesh.getVertexPosition(1));
            assertVector(-1, 0, 1, mesh.getVertexPosition(2));
            assertVector(0, 0, 1, mesh.getVertexPosition(3));
        }));
    }

    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void revolveMakesRingsOfCopiesJoinedByEdges() throws Exception {
        User.run(step(() -> {
            // Two vertices and no faces give the profile that is revolved.
            importObj("v 1 0 0\nv 1 0 1\n");
            Node source = document().getOGManager().getNodeByName("CopyFromCache1");
            // Four divisions make four copies of the two vertices: 8 vertices, vertex 2 being the
            // first vertex turned a quarter to (0, 1, 0) and vertex 7 the second turned three
            // quarters to (0, -1, 1).
            operator("Revolve", source, "divisions", 4);
            document().getOGManager().update();
            Mesh mesh = mesh("Revolve1", "ImportedOBJ");
            assertEquals(8, mesh.getNumVertices());
            assertEquals(8, mesh.getNumEdges());
            assertVector(0, 1, 0, mesh.getVertexPosition(2));
            assertVector(0, -1, 1, mesh.getVertexPosition(7));
            // findEdge gives a non-negative index only when the two vertices are joined.
            assertTrue(mesh.findEdge(4, 0) >= 0 && mesh.findEdge(7, 1) >= 0);
            // Changing the property of the existing node and updating again re-evaluates it,
            // leaving 2 edges for 2 divisions.
            document().getOGManager().getNodeByName("Revolve1").getProperty("divisions").setValue(2);
            document().getOGManager().update();
            assertEquals(2, mesh("Revolve1", "ImportedOBJ").getNumEdges());
        }));
    }
}
