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
 * The MoveEdges class moves a number of edges within a mesh by a given displacement
 * vector.
 */
public class MoveEdges extends Node {

    /**
     * Name of the scene graph node to operate on; update throws unless that node is a Mesh.
     */
    private Property name;

    /**
     * Indices of the edges whose end vertices are moved; both vertices of each listed edge are
     * collected.
     */
    private Property edges;

    private Property displacement;

    /**
     * Creates a new MoveEdges operator and assigns input and output slots.
     */
    public MoveEdges() {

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

        edges = new Property(this);
        edges.setName("edges");
        edges.setType(Value.Type.IntegerArray);
        try {
            edges.setMaxSize(0);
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
     * Moves the edges by a given displacement vector and passes the modified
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
            // Collect each vertex once, so a vertex shared by two listed edges is moved only once.
            // For edges 0-1 and 1-2 the list is 0, 1, 2 and vertex 1 moves by d, not 2d.
            for (int j = 0; j < edges.getSize(); ++j) {
                for (int i = 0; i < 2; ++i) {
                    int vertex = mesh.getEdge(edges.getArrayIntegerValue(j)).vertexID[i];
                    if (!vertexIDs.contains(vertex)) vertexIDs.add(vertex);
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
        else throw new Exception(L10N.translate("MoveEdges can only operate on mesh nodes"));

        // The input graph is modified in place and passed on as the same object, not a copy.
        getSlot("output").setGraph(graph);
    }

}
