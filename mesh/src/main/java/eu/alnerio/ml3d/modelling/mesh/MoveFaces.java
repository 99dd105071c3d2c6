package eu.alnerio.ml3d.modelling.mesh;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.util.ArrayList;

/**
 * The MoveFaces class moves a number of faces within a mesh by a given displacement
 * vector.
 */
public class MoveFaces extends Node {

    /**
     * Name of the scene graph node to operate on; update throws unless that node is a Mesh.
     */
    private Property name;

    /**
     * Indices of the faces to move; every vertex on any edge of these faces is moved.
     */
    private Property faces;

    private Property displacement;

    /**
     * Creates a new MoveFaces operator and assigns input and output slots.
     */
    public MoveFaces() {
        createSlot("input", Slot.Type.Input);
        createSlot("output", Slot.Type.Output);
        
        name = new Property(this);
        name.setName("name");
        name.setType(Value.Type.String);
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

        displacement = new Property(this);
        displacement.setName("displacement");
        displacement.setType(Value.Type.Vector3D);
        try {
            displacement.setValue(new Vector3D());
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
     * Moves the faces by a given displacement vector and passes the modified
     * graph to the output slot.
     */
    public void update() throws Exception {
        SceneGraph graph = getSlot("input").getGraph();

        eu.alnerio.ml3d.backend.threedim.sg.Node n = graph.getNodeByName(name.getStringValue());
        if (n instanceof Mesh) { // operate only on mesh nodes
            Mesh mesh = (Mesh)n;
            Vector3D d = displacement.getVectorValue();

            Vector3D p;
            ArrayList<Integer> vertexIDs = new ArrayList<Integer>();
            // Faces reach their vertices through their edges, and adjacent faces share edges and
            // vertices. The contains check keeps each vertex only once, so each vertex is
            // displaced exactly once.
            for (int j = 0; j < faces.getSize(); ++j) {

                Mesh.Face f = mesh.getFace(faces.getArrayIntegerValue(j));
                for (int k = 0; k < f.edgeIDs.length; ++k) { // loop through edges of current face
                    for (int v1 = 0; v1 < 2; ++v1) {
                        int vertex = mesh.getEdge(f.edgeIDs[k]).vertexID[v1];
                        if (!vertexIDs.contains(vertex)) vertexIDs.add(vertex);
                    }
                }
            }

            for (int i = 0; i < vertexIDs.size(); ++i) {
                int index = vertexIDs.get(i);
                p = mesh.getVertexPosition(index);

                // Adds d in place to p; setVertexPosition then writes the result back to the mesh.
                Vector3D.add(p, d);

                mesh.setVertexPosition(index, p);
            }
        }
        else throw new Exception(L10N.translate("MoveFaces can only operate on mesh nodes"));

        // The input graph is modified in place and passed on as the same object.
        getSlot("output").setGraph(graph);
    }

}
