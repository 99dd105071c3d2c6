package eu.alnerio.ml3d.modelling.mesh;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.math.Matrix3;
import eu.alnerio.math.Quaternion;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

/**
 * The Revolve class revolves the vertices of a mesh around an axis and connects
 * the created copies with edges.
 */
public class Revolve extends Node {

    private Property angle;

    private Property axis;

    private Property closed;

    private Property divisions;

    private Property name;

    private Property pivot;


    /**
     * Creates a new Revolve operator and assigns input and output slots.
     */
    public Revolve() {
        createSlot("input", Slot.Type.Input);
        createSlot("output", Slot.Type.Output);

        angle = new Property(this);
        angle.setName("angle");
        angle.setType(Value.Type.Float);
        angle.setValue(360);

        axis = new Property(this);
        axis.setName("axis");
        axis.setType(Value.Type.Vector3D);
        axis.setValue(new Vector3D(0.0, 0.0, 1.0));

        closed = new Property(this);
        closed.setName("closed");
        closed.setType(Value.Type.Boolean);
        closed.setValue(true);

        divisions = new Property(this);
        divisions.setName("divisions");
        divisions.setType(Value.Type.Integer);
        divisions.setValue(32);

        name = new Property(this);
        name.setName("name");
        name.setType(Value.Type.String);
        name.setValue("None");

        pivot = new Property(this);
        pivot.setName("pivot");
        pivot.setType(Value.Type.Vector3D);
        pivot.setValue(new Vector3D(0.0, 0.0, 0.0));
    }


    /**
     * Does nothing, since this operator has no dependencies.
     */
    public void removeDependencies() {
    }


    /**
     * Appends rotated copies of every original vertex and chains each copy to the previous one
     * with an edge. If closed, the last copy is linked back to the original vertex.
     */
    private void revolveVertices(Mesh mesh) {
        Quaternion q = new Quaternion();
        Vector3D p;

        // save the starting vertex index first
        int iBase;

        // With closed true and 32 divisions, 31 copies are made, each rotated by j+1 times
        // angle/32. For angle 360 the steps are 11.25 degrees, and the closing edge bridges
        // the last copy back to the start.
        int divisions0 = divisions.getIntegerValue();
        if (closed.getBooleanValue()) {
            divisions0--; // decrease by 1, in this way we don't add the last vertex before
        }

        // Only the original vertices are revolved, not the copies that addVertex appends.
        int numVertices = mesh.getNumVertices();
        for (int i = 0; i < numVertices; ++i) { // loop over number of vertices
            p = mesh.getVertexPosition(i); // vertex position
            iBase = i; // save start vertex (base)

            for (int j = 0; j < divisions0; ++j) { // create copies along the path

                Vector3D p0 = p.sub(pivot.getVectorValue()); // subtract pivot
                
                // The angle is in degrees; fromAxisAngle takes radians.
                q.fromAxisAngle(axis.getVectorValue(), Math.toRadians((j + 1) * angle.getFloatValue() / divisions.getIntegerValue())); // set rotation
                Matrix3.multiply(q.toRotationMatrix3(), p0); // rotate vertex

                Vector3D.add(p0, pivot.getVectorValue()); // add pivot
                int iCurrent = mesh.addVertex(p0); // add a single vertex at the moved location

                mesh.addEdge(iBase, iCurrent); // add edge between base and current vertex
                iBase = iCurrent; // save current index
            }

            if (closed.getBooleanValue() && divisions0 > 1) {
                // Links the last copy back to vertex i; with one copy that edge exists already.
                mesh.addEdge(i, iBase); // add last edge between base and start vertex
            }
        }
    }


    /**
     * Revolves the vertices of the named mesh and passes the modified graph
     * to the output slot.
     */
    public void update() throws Exception {
        SceneGraph graph = getSlot("input").getGraph();
        // The cast throws ClassCastException if the named node is not a Mesh.
        Mesh mesh = (Mesh)graph.getNodeByName(name.getStringValue());
        
        revolveVertices(mesh);
        
        getSlot("output").setGraph(graph);
    }

}
