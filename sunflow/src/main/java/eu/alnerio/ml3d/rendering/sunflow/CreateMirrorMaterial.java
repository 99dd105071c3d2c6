/*
 * An operation-graph node that adds a MirrorMaterial to a scene graph. Three properties hold the
 * node name, the owner's name and a reflected colour; update takes the input graph, creates the
 * material under that name, sets its reflected colour, attaches it beneath the named owner and
 * passes the graph on through the output slot.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

public class CreateMirrorMaterial extends Node
{
	private Property name;
	private Property ownerName;
	private Property reflectedColour;
	
	public CreateMirrorMaterial()
	{
		createSlot("input", Slot.Type.Input);
		createSlot("output", Slot.Type.Output);
		
		name = new Property(this);
		name.setName("name");
		name.setType(Value.Type.String);
		// A failing setValue prints its stack trace without stopping the constructor, so later
		// properties are still created.
		try { name.setValue("MirrorMaterial"); } catch (Exception e) { e.printStackTrace(); }
		
		ownerName = new Property(this);
		ownerName.setName("ownerName");
		ownerName.setType(Value.Type.String);
		try { ownerName.setValue("None"); } catch (Exception e) { e.printStackTrace(); }
		
		reflectedColour = new Property(this);
		reflectedColour.setName("reflectedColour");
		reflectedColour.setType(Value.Type.Colour);
		// Default reflected colour is opaque black: 0.0 for red, green and blue, alpha 1.0.
		Colour mirrorReflectedColour = new Colour();
		mirrorReflectedColour.red = 0.0;
		mirrorReflectedColour.green = 0.0;
		mirrorReflectedColour.blue = 0.0;
		mirrorReflectedColour.alpha = 1.0;
		try { reflectedColour.setValue(mirrorReflectedColour); } catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void update() throws Exception
	{
		SceneGraph graph = getSlot("input").getGraph();
		// The owner is looked up by exact name before the new node is built.
		eu.alnerio.ml3d.backend.threedim.sg.Node owner = graph.getNodeByName(ownerName.getStringValue());

		// The cast throws ClassCastException if createNode returns another class for the type
		// "MirrorMaterial".
		MirrorMaterial newMirrorMaterial = (MirrorMaterial)graph.createNode("MirrorMaterial", name.getStringValue());
		newMirrorMaterial.setReflectedColour(reflectedColour.getColourValue());
		graph.addNode(newMirrorMaterial);
		graph.addChild(owner, newMirrorMaterial);
		
		// The output slot is handed the same graph reference read from the input.
		getSlot("output").setGraph(graph);
	}

	@Override
	public void removeDependencies()
	{
	}
}
