/*
 * Rotates every vertex touched by selected faces of one named mesh about a pivot point. update
 * takes the graph from the input slot and resolves the named node, which must be a Mesh. It walks
 * each face's edges to their endpoints, keeps each vertex once, and rotates those vertices by a
 * single matrix built from axis and angle. The same graph object is then set on the output slot.
 */
package eu.alnerio.ml3d.modelling.mesh;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.math.Matrix3;
import eu.alnerio.math.Quaternion;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.util.ArrayList;

/**
 * The RotateFaces class rotates a number of faces within a mesh around a pivot.
 */
public class RotateFaces extends Node {

    /**
     * Name of the node looked up in the scene graph; it is "Nothing" until set.
     */
    private Property name;

    /**
     * Face indices into the mesh, each resolved with getFace in update.
     */
    private Property faces;

    /**
     * Centre of rotation, applied by shifting each vertex to it and back.
     */
    private Property pivot;

    /**
     * Rotation axis handed to fromAxisAngle together with angle.
     */
    private Property axis;

    /**
     * Given to fromAxisAngle as it stands, with no unit conversion.
     */
    private Property angle;

    /**
     * Creates a new RotateFaces operator and assigns input and output slots.
     */
    public RotateFaces() {
        createSlot("input", Slot.Type.Input);
        createSlot("output", Slot.Type.Output);
        
        name = new Property(this);
        name.setName("name");
        name.setType(Value.Type.String);
        // Exceptions from setting a default are printed and swallowed, so the constructor always
        // finishes.
        try {
            name.setValue("Nothing");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        faces = new Property(this);
        faces.setName("faces");
        faces.setType(Value.Type.IntegerArray);
        try {
            faces.setMaxSize(0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        pivot = new Property(this);
        pivot.setName("pivot");
        pivot.setType(Value.Type.Vector3D);
        try {
            pivot.setValue(new Vector3D());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        axis = new Property(this);
        axis.setName("axis");
        axis.setType(Value.Type.Vector3D);
        try {
            axis.setValue(new Vector3D());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        angle = new Property(this);
        angle.setName("angle");
        angle.setType(Value.Type.Float);
        try {
            angle.setValue(0.0);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing, since this operator has no dependencies.
     */
    public void removeDependencies() {
    }


    /**
     * Updates the faces by a given rotation and passes the modified graph
     * to the output slot.
     */
    public void update() throws Exception {
        SceneGraph graph = getSlot("input").getGraph();

        eu.alnerio.ml3d.backend.threedim.sg.Node n = graph.getNodeByName(name.getStringValue());
        // A null from getNodeByName fails this test too, so an unknown name also leads to the
        // exception.
        if (n instanceof Mesh) { // operate only on mesh nodes
            Mesh mesh = (Mesh)n;

            Vector3D p;
            // Faces reach their vertices only through edges, and neighbouring edges share
            // endpoints; a triangle with edges (0,1), (1,2), (2,0) reads six endpoints but keeps
            // [0, 1, 2], and faces sharing a vertex also add it once, so no vertex is rotated
            // twice.
            ArrayList<Integer> vertexIDs = new ArrayList<Integer>();
            for (int j = 0; j < faces.getSize(); ++j) {

                Mesh.Face f = mesh.getFace(faces.getArrayIntegerValue(j));
                for (int k = 0; k < f.edgeIDs.length; ++k) { // loop through edges of current face
                    for (int v = 0; v < 2; ++v) {
                        int vertex = mesh.getEdge(f.edgeIDs[k]).vertexID[v];
                        if (!vertexIDs.contains(vertex)) vertexIDs.add(vertex);
                    }
                }
            }

            Quaternion q = new Quaternion();
            Vector3D d = pivot.getVectorValue();
            q.fromAxisAngle(axis.getVectorValue(), angle.getFloatValue());
            // Built once outside the loop because every vertex gets the same rotation.
            Matrix3 m = q.toRotationMatrix3();

            for (int i = 0; i < vertexIDs.size(); ++i) {
                int index = vertexIDs.get(i);
                p = mesh.getVertexPosition(index); // vertex position

                // Moving the pivot to the origin before rotating and back afterwards turns the
                // point about the pivot; pivot (1,0,0) and point (2,0,0) under a half turn about z
                // end at (0,0,0).
                Vector3D.add(p, d.multiply(-1.0)); // subtract pivot

                Matrix3.multiply(m, p); // rotate vertex

                Vector3D.add(p, d); // add pivot

                mesh.setVertexPosition(index, p);
            }
        }
        else throw new Exception(L10N.translate("RotateFaces can only operate on mesh nodes"));

        // Only reached after a successful edit; the exception path skips setting the output slot.
        getSlot("output").setGraph(graph);
    }

}
