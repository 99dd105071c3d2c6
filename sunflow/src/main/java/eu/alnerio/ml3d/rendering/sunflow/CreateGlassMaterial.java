/*
 * An operation-graph node that adds a GlassMaterial to a scene graph. Four properties hold the
 * node name, the owner's name, a colour and eta. update fetches the graph from the input slot,
 * creates the material, copies the colour and eta into it, attaches it below the owner found by
 * name and hands the graph on to the output slot.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

public class CreateGlassMaterial extends Node
{
	private Property name;
	private Property ownerName;
	private Property colour;
	private Property eta;
	
	public CreateGlassMaterial()
	{
		createSlot("input", Slot.Type.Input);
		createSlot("output", Slot.Type.Output);
		
		name = new Property(this);
		name.setName("name");
		name.setType(Value.Type.String);
		try { name.setValue("GlassMaterial"); } catch (Exception e) { e.printStackTrace(); }
		
		ownerName = new Property(this);
		ownerName.setName("ownerName");
		ownerName.setType(Value.Type.String);
		try { ownerName.setValue("None"); } catch (Exception e) { e.printStackTrace(); }
		
		colour = new Property(this);
		colour.setName("colour");
		colour.setType(Value.Type.Colour);
		// Default glass colour is opaque black, all components 0.0 with alpha 1.0.
		Colour glassColour = new Colour();
		glassColour.red = 0.0;
		glassColour.green = 0.0;
		glassColour.blue = 0.0;
		glassColour.alpha = 1.0;
		try { colour.setValue(glassColour); } catch (Exception e) { e.printStackTrace(); }
		
		eta = new Property(this);
		eta.setName("eta");
		eta.setType(Value.Type.Float);
		// eta is a Float property whose default is 10.0; update reads it with getFloatValue.
		try { eta.setValue(10.0); } catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void update() throws Exception
	{
		SceneGraph graph = getSlot("input").getGraph();
		// The owner is resolved by exact name before the material is created.
		eu.alnerio.ml3d.backend.threedim.sg.Node owner = graph.getNodeByName(ownerName.getStringValue());

		// If the graph returns anything other than a GlassMaterial for this type, the cast throws
		// ClassCastException.
		GlassMaterial newGlassMaterial = (GlassMaterial)graph.createNode("GlassMaterial", name.getStringValue());
		newGlassMaterial.setColour(colour.getColourValue());
		newGlassMaterial.setEta(eta.getFloatValue());
		graph.addNode(newGlassMaterial);
		graph.addChild(owner, newGlassMaterial);
		
		// The same graph reference read from the input goes to the output slot.
		getSlot("output").setGraph(graph);
	}

	@Override
	public void removeDependencies()
	{
	}
}
