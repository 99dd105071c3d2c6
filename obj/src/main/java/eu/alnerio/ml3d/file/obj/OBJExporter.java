/*
 * Writes a Wavefront OBJ file, and optionally a companion MTL file, from either the current view
 * selection or every mesh reachable from the operator graph's drain slots. exportFile opens and
 * truncates the target, writes a header line, writes materials and the mtllib reference first,
 * then hands the open file to exportSelection or exportWholeScene. Both of those call exportMesh
 * once per mesh. Because OBJ indices are global to the file, exportMesh advances two running
 * offsets shared across those calls, so one exporter instance must be used for exactly one output
 * file.
 */
package eu.alnerio.ml3d.file.obj;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.math.Matrix4;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.SelectionHelper;
import eu.alnerio.ml3d.backend.threedim.og.DrainSlotIterator;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.Node;
import eu.alnerio.ml3d.backend.threedim.sg.iterator.TreeIterator;
import eu.alnerio.ml3d.backend.threedim.sg.iterator.TypeFilter;
import eu.alnerio.ml3d.modelling.mesh.Mesh;
import eu.alnerio.ml3d.rendering.simple.SimpleMaterial;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * Exports a {@link eu.alnerio.ml3d.backend.selection.Selection} or a complete
 * {@link eu.alnerio.ml3d.backend.threedim.document.Document} to an Obj file.
 */
public class OBJExporter {

  /**
   * Count of v lines and vn lines already written by earlier exportMesh calls; each mesh adds
   * these so its 0-based local indices land on the right 1-based file indices.
   */
  private int vertexIndexOffset = 0;
  private int normalIndexOffset = 0;

  boolean exportWholeScene;
  boolean transformToWorldSpace;
  boolean exportMaterial;

  /**
   * The three property names read here must match the names OBJFileFormat gives its export
   * properties.
   */
  OBJExporter(PropertyContainer _exportProperties) {
    exportWholeScene = _exportProperties.getProperty("exportWholeScene").getBooleanValue();
    transformToWorldSpace = _exportProperties.getProperty("transformToWorldSpace").getBooleanValue();
    exportMaterial = _exportProperties.getProperty("exportMaterial").getBooleanValue();
  }

  /**
   * When several SimpleMaterial children exist the last one in child order wins, and "__none__" is
   * used when there is none. Vertices are transformed only when a local-to-world matrix was found.
   * This requires transformToWorldSpace and a non-null scene graph path.
   */
  private void exportMesh(RandomAccessFile _file, Mesh _mesh, String _sgPath) throws IOException {
    String material = "__none__";

    // first, export the material assigned to this mesh as a usemtl statement
    if (exportMaterial) {
      for (Node node : _mesh.getChildren())
        if (node instanceof SimpleMaterial)
          material = node.getName();

      _file.writeBytes("usemtl " + material + "\n");
    }

    // get MATRIX_LOCAL2WORLD if necessary
    Matrix4 matLocal2World = null;
    if (transformToWorldSpace && _sgPath != null)
      matLocal2World = _mesh.getLocalToWorldTransformation(SelectionHelper.getSGPath(_sgPath));


    // first, write all vertices
    for (int i = 0; i < _mesh.getNumVertices(); i++) {
      Vector3D vertex = _mesh.getVertexPosition(i);

      if (matLocal2World != null)
        vertex = matLocal2World.multiply(vertex);

      _file.writeBytes("v " + Double.toString(vertex.X1)
          + " " + Double.toString(vertex.X2)
          + " " + Double.toString(vertex.X3) + "\n");
    }

    // write all vertex normals, remembering their first index for each face
    int currentVertexNormalOffset = 0;
    // faceOffsets[n] is the number of vn lines this mesh wrote before face n, i.e. the local index
    // of face n's first corner normal; one normal is written per corner, in getFaceEdges order.
    ArrayList<Integer> faceOffsets = new ArrayList<Integer>();

    for (int n = 0; n < _mesh.getNumFaces(); n++) {
      faceOffsets.add(currentVertexNormalOffset);

      for (int m = 0; m < _mesh.getFaceEdges(n).length; m++) {
        Vector3D normal = _mesh.getFaceVertexNormal(n, m);
        _file.writeBytes("vn " + normal.X1 + " " + normal.X2 + " " + normal.X3 + "\n");
        currentVertexNormalOffset++;
      }
    }

    int vertexNormalCount = currentVertexNormalOffset;

    // go through all faces and write face commands
    for (int n = 0; n < _mesh.getNumFaces(); n++) {
      final Mesh.Face face = _mesh.getFace(n);
      // Each face is split into triangles given as consecutive vertex-ID triples, and each triple
      // becomes its own f line.
      ArrayList<Integer> triangles = _mesh.triangulated(face);
      ArrayList<Integer> vertexList = _mesh.getVertexIDs(face);

      // for each triangle, write a separate face
      for (int m = 0; m < triangles.size(); m += 3) {
        int faceOffset = faceOffsets.get(n);

        // vertex IDs start with 1
        int index1 = vertexIndexOffset + triangles.get(m) + 1;
        int index2 = vertexIndexOffset + triangles.get(m + 1) + 1;
        int index3 = vertexIndexOffset + triangles.get(m + 2) + 1;

        // The corner's position in the face's vertex list picks its normal. For example, with
        // normalIndexOffset 12 and faceOffset 4, a vertex at position 2 of the face gets normal 12
        // + 4 + 2 + 1 = 19.
        int normalIndex1 = normalIndexOffset + faceOffset + vertexList.indexOf(triangles.get(m)) + 1;
        int normalIndex2 = normalIndexOffset + faceOffset + vertexList.indexOf(triangles.get(m + 1)) + 1;
        int normalIndex3 = normalIndexOffset + faceOffset + vertexList.indexOf(triangles.get(m + 2)) + 1;

        _file.writeBytes("f " + index1 + "//" + normalIndex1 + " " + index2 + "//" + normalIndex2 + " " + index3 + "//" + normalIndex3 + "\n");
      }
    }


    // Advanced only after all lines are written, so every index in this mesh uses the offsets from
    // before it.
    vertexIndexOffset += _mesh.getNumVertices();
    normalIndexOffset += vertexNormalCount;
  }

  /**
   * Only the "viewSelection" selection is exported, and it must hold scene graph nodes with at
   * least one Mesh, otherwise a warning is logged and nothing is written. Non-mesh entries are
   * skipped, and meshes are written in selection order.
   */
  void exportSelection(RandomAccessFile _file, Document _document) throws Exception {
    Selection selection = _document.getSelectionManager().getSelection("viewSelection");

    // sanity checking
    if (selection.getType() == null || selection.getType().getName() != "SGNode") {
      State.getInstance().logger().warning(L10N.translate("At least one mesh object needs to be selected"));
      return;
    }

    // at least 1 mesh needs to be selected
    boolean doExport = false;
    for (Object o : selection.getSelectionObjects())
      if (o instanceof Mesh) {
        doExport = true;
        break;
      }

    if (!doExport) {
      State.getInstance().logger().warning(L10N.translate("At least one mesh object needs to be selected"));
      return;
    }

    for (String s : selection.getSelection()) {
      Object o = selection.getObjectFromSelectionString(s);

      if (o instanceof Mesh) {
        String fullPath = null;
        // A path is only resolved when world-space output is on; a null path makes exportMesh keep
        // local coordinates.
        if (transformToWorldSpace) {
          fullPath = SelectionHelper.getSGPath(s);
        }

        exportMesh(_file, (Mesh) o, fullPath);
      }
    }
  }

  /**
   * Whole-scene export always writes world-space coordinates, overriding the transformToWorldSpace
   * property for the rest of this instance's life.
   */
  void exportWholeScene(RandomAccessFile _file, Document _document) throws Exception {
    DrainSlotIterator slotIt = new DrainSlotIterator(_document.getOGManager());

    transformToWorldSpace = true;

    while (slotIt.hasNext()) {
      Slot slot = slotIt.next();
      // Example path: a slot "out" on node "Box" gives "OperatorGraph/Box/out", followed by each
      // node name from the tree root down to the mesh, which is the last array entry.
      final String slotPath = "OperatorGraph/" + slot.getNode().getName() + "/" + slot.getName();
      final TreeIterator treeIter = new TreeIterator(slot.getGraph());

      treeIter.addFilter(new TypeFilter("eu.alnerio.ml3d.modelling.mesh.Mesh", true));

      while (treeIter.hasNext()) {
        Node[] nodes = treeIter.next();
        Mesh mesh = (Mesh) nodes[nodes.length - 1];

        String path = slotPath + "/" + nodes[0].getName();

        for (int i=1; i<nodes.length; i++)
          path = path + "/" + nodes[i].getName();

        // The built path is printed to standard output before the mesh is exported.
        System.out.println(path);
        exportMesh(_file, mesh, path);
      }
    }
  }

  /**
   * Opens and truncates its own file, then writes a newmtl block with Kd, Ks and Ka colour lines
   * for every SimpleMaterial found under any drain slot. Materials with equal names produce
   * repeated blocks.
   */
  private void exportMaterials(String fileName, Document _document) throws Exception {
    RandomAccessFile file = new RandomAccessFile(fileName, "rw");
    file.setLength(0);

    // write a nice little comment, taking version info provided by looking at the Moonlight version
    file.writeBytes("# created with Moonlight|3D version " + State.getInstance().getVersionInformation().getVersionString() + "\n");

    DrainSlotIterator slotIt = new DrainSlotIterator(_document.getOGManager());

    while (slotIt.hasNext()) {
      Slot slot = slotIt.next();
      final TreeIterator treeIter = new TreeIterator(slot.getGraph());

      treeIter.addFilter(new TypeFilter("eu.alnerio.ml3d.rendering.simple.SimpleMaterial", true));

      while (treeIter.hasNext()) {
        Node[] nodes = treeIter.next();
        SimpleMaterial material = (SimpleMaterial) nodes[nodes.length - 1];

        file.writeBytes("newmtl " + material.getName() + "\n");

        // write all data

        // diffuse colour
        Colour diff = material.getColour();
        file.writeBytes("Kd " + Double.toString(diff.red) + " " + Double.toString(diff.green) + " " + Double.toString(diff.blue) + "\n");

        // specular colour
        Colour spec = material.getSpecular();
        file.writeBytes("Ks " + Double.toString(spec.red) + " " + Double.toString(spec.green) + " " + Double.toString(spec.blue) + "\n");

        // ambient colour
        Colour amb = material.getAmbient();
        file.writeBytes("Ka " + Double.toString(amb.red) + " " + Double.toString(amb.green) + " " + Double.toString(amb.blue) + "\n");
      }
    }

    file.close();
  }

  public void exportFile(String _fileName) {
    Document document = State.getInstance().getDocumentManager().getMainDocument();

    // create the file, truncate it if it exists; it is closed also when the export fails
    try (RandomAccessFile file = new RandomAccessFile(_fileName, "rw")) {
      file.setLength(0);

      // write a nice little comment, taking version info provided by looking at the Moonlight version
      file.writeBytes("# created with Moonlight|3D version " + State.getInstance().getVersionInformation().getVersionString() + "\n");

      // export materials if wanted
      if (exportMaterial) {
        // The last three characters of the file name are replaced, so "scene.obj" becomes
        // "scene.mtl"; this assumes a three-letter extension.
        String mtlFileName = _fileName.substring(0, _fileName.length() - 3) + "mtl";
        exportMaterials(mtlFileName, document);

        // mtllib is written before any usemtl line that refers to it, naming the file beside this one.
        file.writeBytes("mtllib " + new java.io.File(mtlFileName).getName() + "\n");
      }

      // export the scene or the current selection
      if (!exportWholeScene)
        exportSelection(file, document);
      else
        exportWholeScene(file, document);

      // Any failure, including an empty or invalid selection, is only printed or logged; the
      // caller receives no exception.
      file.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
