package eu.alnerio.ml3d.modelling.lighting;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.Instance;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

/**
 * Node to create a light in the output Instance. The property "type" names the scene graph
 * factory of the light: "OmniLight" (the default), "SphereLight" or "SpotLight".
 */
public class CreateLight extends Node {
    private Property name;
    private Property type;

    /**
     * Constructor.
     */
    public CreateLight() {
        // The node has only an output slot and no inputs.
        createSlot("output", Slot.Type.Output);
        name = new Property(this);
        name.setName("name");
        name.setType(Value.Type.String);
        // The default name gives an instance named "LightInstance". CreateLightTool builds its
        // selection path from the same suffix.
        name.setValue("Light");
        type = new Property(this);
        type.setName("type");
        type.setType(Value.Type.String);
        type.setValue("OmniLight");
    }

    /**
     * Builds a fresh scene graph holding an instance named after the property plus "Instance",
     * whose child is the light.
     */
    @Override
    public void update() throws Exception {
        // Each update builds a new scene graph, which replaces whatever the output slot held
        // before.
        SceneGraph sg = new SceneGraph(getDocument());
        Instance inst = new Instance();
        inst.setName(name.getStringValue() + "Instance");
        // Made by the graph from the type string, with the name property as the node's name.
        eu.alnerio.ml3d.backend.threedim.sg.Node light = sg.createNode(type.getStringValue(), name.getStringValue());
        sg.addNode(inst);
        sg.addNode(light);
        sg.addChild(inst, light);
        getSlot("output").setGraph(sg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeDependencies() {
    }
}
