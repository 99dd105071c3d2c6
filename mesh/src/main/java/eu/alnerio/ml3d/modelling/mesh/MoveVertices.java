package eu.alnerio.ml3d.modelling.mesh;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

/**
 * The MoveVertices class moves a number of vertices within a mesh by a given displacement
 * vector.
 */
public class MoveVertices extends Node {

    /**
     * Name of the scene graph node to operate on; update throws unless that node is a Mesh.
     */
    private Property name;

    /**
     * Vertex indices to move, used exactly as given.
     */
    private Property vertices;

    private Property displacement;

    /**
     * Creates a new MoveVertices operator and assigns input and output slots.
     */
    public MoveVertices() {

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

        vertices = new Property(this);
        vertices.setName("vertices");
        vertices.setType(Value.Type.IntegerArray);
        try {
            vertices.setMaxSize(0);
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
     * Moves the vertices by a given displacement vector and passes the modified
     * graph to the output slot.
     */
    public void update() throws Exception {
        SceneGraph graph = getSlot("input").getGraph();

        eu.alnerio.ml3d.backend.threedim.sg.Node n = graph.getNodeByName(name.getStringValue());
        if (n instanceof Mesh) { // operate only on mesh nodes
            Mesh mesh = (Mesh)n;
            Vector3D d = displacement.getVectorValue();

            Vector3D p;
            // Unlike the edge and face operators, indices are not deduplicated here. A vertex
            // listed twice is displaced twice, for example by 2d.
            for (int i = 0; i < vertices.getSize(); ++i) {
                int index = vertices.getArrayIntegerValue(i); // get vertex index
                p = mesh.getVertexPosition(index);

                Vector3D.add(p, d);

                mesh.setVertexPosition(index, p);
            }

        }
        else throw new Exception(L10N.translate("MoveVertices can only operate on mesh nodes"));

        // The input graph is modified in place and passed on as the same object.
        getSlot("output").setGraph(graph);
    }

}
