/*
 * Builds a shiny diffuse material inside the scene graph whenever the operator graph updates this
 * node. update() takes the scene graph from the "input" slot and finds the owner node named by
 * ownerName. It then creates a ShinyDiffuseMaterial named by the name property, copies in the
 * diffuse colour and reflectivity, adds the material as a child of the owner, and hands the same
 * graph to the "output" slot. The constructor sets every property's default. Callers such as
 * CreateSunflowMaterialAction must overwrite ownerName before the graph is updated.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

public class CreateShinyDiffuseMaterial extends Node{
    private Property name;
    private Property ownerName;
    private Property diffuseColour;
    private Property reflectivity;
    
    
    public CreateShinyDiffuseMaterial()
    {
        createSlot("input",Slot.Type.Input);
        createSlot("output",Slot.Type.Output);
        
        name = new Property(this);
        name.setName("name");
        name.setType(Value.Type.String);
        // Each setValue has its own try, so a failure on one default is printed and the later
        // properties are still created.
        try{name.setValue("ShinyDiffuseMaterial");}
        catch(Exception e){e.printStackTrace();}
 
        ownerName = new Property(this);
        ownerName.setName("ownerName");
        ownerName.setType(Value.Type.String);
        try{ownerName.setValue("None");}
        catch(Exception e){e.printStackTrace();}
        
        diffuseColour = new Property(this);
        diffuseColour.setName("diffuseColour");
        diffuseColour.setType(Value.Type.Colour);
        // The default diffuse colour is opaque black (0, 0, 0, alpha 1).
        Colour nc = new Colour();
            nc.red=0.0;
            nc.green=0.0;
            nc.blue=0.0;
            nc.alpha=1.0;
        try{diffuseColour.setValue(nc);}
        catch(Exception e){e.printStackTrace();}
        
        reflectivity = new Property(this);
        reflectivity.setName("reflectivity");
        reflectivity.setType(Value.Type.Float);
        try{reflectivity.setValue(0.0);}
        catch(Exception e){e.printStackTrace();}
    }
    
    public void update() throws Exception
    {
        SceneGraph sg = getSlot("input").getGraph();
        // The owner is found by the ownerName string, which stays "None" until a caller sets it.
        eu.alnerio.ml3d.backend.threedim.sg.Node n = sg.getNodeByName(ownerName.getStringValue());
        
        // The cast relies on the scene-graph factory registered under "ShinyDiffuseMaterial" in
        // Plugin.load producing this class.
        ShinyDiffuseMaterial m = (ShinyDiffuseMaterial) sg.createNode("ShinyDiffuseMaterial", name.getStringValue());
        m.setDiffuseColour(diffuseColour.getColourValue());
        m.setReflectivity(reflectivity.getFloatValue());
        
        sg.addNode(m);
        sg.addChild(n, m);
        
        // The graph from the input, now holding the material, is passed on.
        getSlot("output").setGraph(sg);
    }
    
    public void removeDependencies() {}

}
