/*
 * An operator-graph node with one output slot and a string property "name" that defaults to
 * "Camera". Each call to update builds a new scene graph holding an Instance named name plus
 * "Instance" with a new Camera named name as its child, and sets that graph on the output slot.
 */
package eu.alnerio.ml3d.modelling.camera;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

/**
 * Node to create a camera in the output Instance.
 */
public class CreateCamera extends Node {
    private Property name;

    /**
     * Constructor.
     */
    public CreateCamera() {
        createSlot("output", Slot.Type.Output);
        name = new Property(this);
        name.setName("name");
        name.setType(Value.Type.String);
        try {
            // setValue can throw, so a failure to set the default name is only printed and
            // construction goes on.
            name.setValue("Camera");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update() throws Exception {
        // A new graph is built on every update and set on the output slot.
        SceneGraph sg = new SceneGraph(getDocument());
        Instance inst = new Instance();
        inst.setName(name.getStringValue() + "Instance");
        Camera theCamera = new Camera();
        theCamera.setName(name.getStringValue());
        sg.addNode(inst);
        sg.addNode(theCamera);
        // addChild is called only after both nodes have been added to sg, making the camera the
        // instance's child.
        sg.addChild(inst, theCamera);
        getSlot("output").setGraph(sg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeDependencies() {
    }

}
