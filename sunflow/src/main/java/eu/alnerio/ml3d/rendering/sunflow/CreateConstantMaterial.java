/*
 * An operation-graph node that adds a ConstantMaterial to a scene graph. Its properties hold the
 * node name, the owner's name and a colour; update creates the material, copies the colour in,
 * attaches it under the named owner and forwards the graph to the output slot.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

public class CreateConstantMaterial extends Node
{
	private Property name;
	private Property ownerName;
	private Property colour;
	
	public CreateConstantMaterial()
	{
		createSlot("input", Slot.Type.Input);
		createSlot("output", Slot.Type.Output);
		
		name = new Property(this);
		name.setName("name");
		name.setType(Value.Type.String);
		try { name.setValue("ConstantMaterial"); } catch (Exception e) { e.printStackTrace(); }
		
		ownerName = new Property(this);
		ownerName.setName("ownerName");
		ownerName.setType(Value.Type.String);
		// Unlike the other material nodes here, the default owner name is "Mesh", not "None".
		try { ownerName.setValue("Mesh"); } catch (Exception e) { e.printStackTrace(); }
		
		colour = new Property(this);
		colour.setName("colour");
		colour.setType(Value.Type.Colour);
		Colour constantColour = new Colour();
		// The default is a Colour with none of its fields assigned in this constructor.
		try { colour.setValue(constantColour); } catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void update() throws Exception
	{
		SceneGraph graph = getSlot("input").getGraph();
		eu.alnerio.ml3d.backend.threedim.sg.Node owner = graph.getNodeByName(ownerName.getStringValue());

		// createNode is given the same type string that ConstantMaterial.getType returns; a
		// different class back makes the cast throw ClassCastException.
		ConstantMaterial newConstantMaterial = (ConstantMaterial)graph.createNode("ConstantMaterial", name.getStringValue());
		newConstantMaterial.setColour(colour.getColourValue());
		graph.addNode(newConstantMaterial);
		graph.addChild(owner, newConstantMaterial);
		
		// The graph passed on is the one read from the input slot, with the material added.
		getSlot("output").setGraph(graph);
	}

	@Override
	public void removeDependencies()
	{
	}
}
