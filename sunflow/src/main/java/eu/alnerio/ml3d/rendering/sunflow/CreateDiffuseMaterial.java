/*
 * An operation-graph node that adds a DiffuseMaterial to a scene graph. It keeps three properties
 * (node name, owner name, colour); update reads the input graph, creates the material under the
 * given name, sets its colour, attaches it below the owner found by name and passes the graph on
 * through the output slot.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

public class CreateDiffuseMaterial extends Node
{
	private Property name;
	private Property ownerName;
	private Property colour;
	
	public CreateDiffuseMaterial()
	{
		createSlot("input", Slot.Type.Input);
		createSlot("output", Slot.Type.Output);
		
		name = new Property(this);
		name.setName("name");
		name.setType(Value.Type.String);
		// Each setValue can throw, so the call is wrapped; on failure the stack trace is printed
		// and the constructor carries on.
		try { name.setValue("DiffuseMaterial"); } catch (Exception e) { e.printStackTrace(); }
		
		ownerName = new Property(this);
		ownerName.setName("ownerName");
		ownerName.setType(Value.Type.String);
		try { ownerName.setValue("None"); } catch (Exception e) { e.printStackTrace(); }
		
		colour = new Property(this);
		colour.setName("colour");
		colour.setType(Value.Type.Colour);
		// Default colour is opaque black: all three components 0.0, alpha 1.0.
		Colour diffuseColour = new Colour();
		diffuseColour.red = 0.0;
		diffuseColour.green = 0.0;
		diffuseColour.blue = 0.0;
		diffuseColour.alpha = 1.0;
		try { colour.setValue(diffuseColour); } catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void update() throws Exception
	{
		SceneGraph graph = getSlot("input").getGraph();
		// The owner is looked up by exact name before the new node is created.
		eu.alnerio.ml3d.backend.threedim.sg.Node owner = graph.getNodeByName(ownerName.getStringValue());

		// The cast throws ClassCastException if the graph builds something other than a
		// DiffuseMaterial for this type string.
		DiffuseMaterial newDiffuseMaterial = (DiffuseMaterial)graph.createNode("DiffuseMaterial", name.getStringValue());
		newDiffuseMaterial.setColour(colour.getColourValue());
		graph.addNode(newDiffuseMaterial);
		graph.addChild(owner, newDiffuseMaterial);
		
		// The output slot receives the input's graph reference, now holding the material.
		getSlot("output").setGraph(graph);
	}

	@Override
	public void removeDependencies()
	{
	}
}
