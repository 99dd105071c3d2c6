/*
 * Plugs the Wavefront OBJ format into the file manager, offering import and export with three
 * boolean export options that all default to false. Import parses the file line by line into one
 * mesh under one instance. That scene graph is put into the document's cache and exposed through a
 * new CopyFromCache operator node. Export creates a fresh OBJExporter on each call with the
 * current property container, so index offsets and the whole-scene override never carry over
 * between exports.
 */
package eu.alnerio.ml3d.file.obj;

import eu.alnerio.common.file.core.FileFormat;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.modelling.basic.CopyFromCache;
import eu.alnerio.ml3d.modelling.mesh.Mesh;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class OBJFileFormat extends FileFormat {
  /**
   * The property names set in the constructor are the keys OBJExporter reads; the container is
   * shared with callers through getExportProperties, so their changes affect the next export.
   */
  private PropertyContainer exportProperties = new PropertyContainer();

  public OBJFileFormat() {
    Property exportWholeScene = new Property(exportProperties);
    exportWholeScene.setName("exportWholeScene");
    exportWholeScene.setType(Value.Type.Boolean);
    exportWholeScene.setValue(false);

    Property transformToWorldSpace = new Property(exportProperties);
    transformToWorldSpace.setName("transformToWorldSpace");
    transformToWorldSpace.setType(Value.Type.Boolean);
    transformToWorldSpace.setValue(false);

    Property exportMaterial = new Property(exportProperties);
    exportMaterial.setName("exportMaterial");
    exportMaterial.setType(Value.Type.Boolean);
    exportMaterial.setValue(false);
  }


  public FileType getFileType() {
    ArrayList<String> extensions = new ArrayList<>();
    extensions.add("*.obj");

    return new FileType("Wavefront OBJ", extensions);
  }

  public boolean canImport() {
    return true;
  }

  public boolean canExport() {
    return true;
  }

  /**
   * Null signals that import has no options.
   */
  public PropertyContainer getImportProperties() {
    return null;
  }

  public PropertyContainer getExportProperties() {
    return exportProperties;
  }


  /**
   * Every v, vt, vn and f line goes into one Mesh named "ImportedOBJ" under an Instance. Other
   * commands, and faces the mesh cannot take, are logged and skipped. A parse error is printed,
   * and the possibly empty scene graph is still registered below.
   */
  public void importFile(String _fileName) throws Exception {
    // Created before the file is opened, so a graph is still registered if reading fails partway.
    SceneGraph sg = new SceneGraph(State.getInstance().getDocumentManager().getMainDocument());

    Instance instance = new Instance();

    try (RandomAccessFile file = new RandomAccessFile(_fileName, "r")) {
      String line;

      Mesh mesh = new Mesh();
      ArrayList<Vector3D> vertexNormals = new ArrayList<>();
      ArrayList<double[]> uvCoords = new ArrayList<double[]>();
      boolean uvCreated = false;

      // RandomAccessFile.readLine turns each byte into one char, so multi-byte characters in names
      // or comments are not decoded.
      while ((line = file.readLine()) != null) {
        line = line.trim();
        // ignore empty lines and comments
        if (line.equals("") || line.charAt(0) == '#')
          continue;

        // After trimming, splitting on runs of spaces and tabs leaves the command in words[0] and
        // its arguments after it.
        String[] words = line.split("[ \t]+");


        // vertex
        if (words[0].equals("v")) {
          Vector3D vertex = new Vector3D();
          vertex.X1 = Double.parseDouble(words[1]);
          vertex.X2 = Double.parseDouble(words[2]);
          vertex.X3 = Double.parseDouble(words[3]);

          mesh.addVertex(vertex);

          // texture vertex
        } else if (words[0].equals("vt")) {
          // U and V are stored as read; the V flip happens when a face uses them.
          double[] uv = new double[2];
          uv[0] = Double.parseDouble(words[1]);
          if (words.length >= 3)
            uv[1] = Double.parseDouble(words[2]);
          else // V component is optional
            uv[1] = 0d;

          uvCoords.add(uv);

          // vertex normal
        } else if (words[0].equals("vn")) {
          Vector3D normal = new Vector3D();
          normal.X1 = Double.parseDouble(words[1]);
          normal.X2 = Double.parseDouble(words[2]);
          normal.X3 = Double.parseDouble(words[3]);

          vertexNormals.add(normal);

          // parameter space vertex
        } else if (words[0].equals("vp")) {
          // not supported, ignored

          // face
        } else if (words[0].equals("f")) {
          final ArrayList<Integer> edges = new ArrayList<Integer>();
          int[] vertexIDs = new int[words.length - 1];
          for (int i = 0; i < words.length - 1; i++) {
            // Only the part before the first slash is the vertex ID. For example "3/1/2" gives 3,
            // stored as 2. With 5 vertices read so far, "-1" gives 5 - 1 = 4, the last vertex.
            if (words[i + 1].contains("/"))
              vertexIDs[i] = Integer.parseInt(words[i + 1].split("/")[0]);
            else
              vertexIDs[i] = Integer.parseInt(words[i + 1]);

            // negative IDs count backwards from the last vertex read so far
            if (vertexIDs[i] < 0)
              vertexIDs[i] = mesh.getNumVertices() + vertexIDs[i];
            else
              vertexIDs[i]--;
          }

          int faceID = -1;

          try {
            // Edges form a closed loop over the corners; a triangle 0,1,2 yields edges 0-1, 1-2
            // and 2-0.
            for (int i = 0; i < vertexIDs.length; i++)
              edges.add(mesh.findOrCreateEdge(vertexIDs[i], vertexIDs[(i + 1) % vertexIDs.length]));

            faceID = mesh.addFace(edges);
          } catch (Exception e) {
            // the face could not be created, faceID stays -1 and the face is skipped
            State.getInstance().logger().warning("face not created in Wavefront OBJ: " + line);
          }

          // THERE MIGHT BE NORMALS OR UV MAPPING COORDS
          if (faceID >= 0 && words[1].contains("/")) {
            // The form of the first corner decides how all corners are parsed, so every corner of
            // the face must use the same slash form.
            if (words[1].contains("//")) {
              // ONLY vertex normals are given
              for (int i = 0; i < words.length - 1; i++) {
                // "5//3" splits into "5" and "3", giving normal 3.
                int normalID = Integer.parseInt(words[i + 1].split("//")[1]);

                mesh.setFaceVertexNormalMode(faceID, i, Mesh.NORMAL_MODE_LOCKED);

                // Positive IDs are 1-based into the normals read so far; negative ones count from
                // the end, so -1 takes the last normal read.
                if (normalID > 0)
                  mesh.setFaceVertexNormal(faceID, i, vertexNormals.get(normalID - 1));
                else
                  mesh.setFaceVertexNormal(faceID, i, vertexNormals.get(vertexNormals.size() + normalID));
              }

            } else {
              for (int i = 0; i < words.length - 1; i++) {
                // "5/2/3" gives three parts and thus a normal too; "5/2" gives two parts and only
                // UVs.
                String[] coordinates = words[i + 1].split("/");
                // UV coordinates given
                int uvID = Integer.parseInt(coordinates[1]);

                // The single "UVMap" is added the first time any face carries UVs, so a file
                // without vt references gets no UV map.
                if (!uvCreated) {
                  mesh.addUVMap("UVMap");
                  uvCreated = true;
                }

                // V is stored flipped, so a file V of 0.25 becomes 0.75.
                if (uvID > 0)
                  mesh.setUVCoordinates("UVMap", faceID, i, uvCoords.get(uvID - 1)[0], 1 - uvCoords.get(uvID - 1)[1]);
                else
                  mesh.setUVCoordinates("UVMap", faceID, i, uvCoords.get(uvCoords.size() + uvID)[0], 1 - uvCoords.get(uvCoords.size() + uvID)[1]);

                // vertex normal given, too?
                if (coordinates.length == 3) {
                  int normalID = Integer.parseInt(coordinates[2]);

                  mesh.setFaceVertexNormalMode(faceID, i, Mesh.NORMAL_MODE_LOCKED);

                  if (normalID > 0)
                    mesh.setFaceVertexNormal(faceID, i, vertexNormals.get(normalID - 1));
                  else
                    mesh.setFaceVertexNormal(faceID, i, vertexNormals.get(vertexNormals.size() + normalID));
                }
              }
            }
          }

          edges.clear();

        } else {
          // Commands such as o, g, s, usemtl and mtllib fall here and are only logged.
          State.getInstance().logger().warning("unknown command in Wavefront OBJ: " + words[0]);
        }
      }

      instance.setName("ImportedObjInstance");
      mesh.setName("ImportedOBJ");

      // The instance becomes the mesh's parent in the graph.
      sg.addNode(instance);
      sg.addNode(mesh);
      sg.addChild(instance, mesh);

    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // create the node first
    Document document = State.getInstance().getDocumentManager().getMainDocument();
    // Runs even after a parse error printed above. The node's own name is used both as its
    // cachedGraph value and as the cache key, which ties the node to this scene graph; update then
    // re-evaluates the operator graph.
    CopyFromCache node = (CopyFromCache) document.getOGManager().createNodeByName("CopyFromCache");

    // now add the cached graph
    node.getProperty("cachedGraph").setValue(node.getName());
    document.getCacheManager().addSG(node.getName(), sg);

    document.getOGManager().update();
  }

  public void exportFile(String _fileName) {
    try {
      OBJExporter exporter = new OBJExporter(exportProperties);
      exporter.exportFile(_fileName);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
