/*
 * An operation-graph node that adds an AmbientOcclusionMaterial to a scene graph. The constructor
 * declares an input and an output slot plus six typed properties with defaults. update takes the
 * graph from the input slot, creates the material under the chosen name, copies each property into
 * it, attaches it below the node named by ownerName and passes the graph on through the output
 * slot.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

public class CreateAmbientOcclusionMaterial extends Node
{
	private Property name;
	private Property ownerName;
	private Property darkColour;
	private Property lightColour;
	private Property numSamples;
	private Property maxDistance;
	
	public CreateAmbientOcclusionMaterial()
	{
		createSlot("input", Slot.Type.Input);
		createSlot("output", Slot.Type.Output);
		
		name = new Property(this);
		name.setName("name");
		name.setType(Value.Type.String);
		// setValue can throw a checked exception; each default is wrapped separately, so a failure
		// only prints a stack trace and the remaining properties are still set up.
		try { name.setValue("AmbientOcclusionMaterial"); } catch (Exception e) { e.printStackTrace(); }
		
		ownerName = new Property(this);
		ownerName.setName("ownerName");
		ownerName.setType(Value.Type.String);
		try { ownerName.setValue("None"); } catch (Exception e) { e.printStackTrace(); }
		
		darkColour = new Property(this);
		darkColour.setName("darkColour");
		darkColour.setType(Value.Type.Colour);
		Colour darkcolour = new Colour();
		darkcolour.red = 0.0;
		darkcolour.green = 0.0;
		darkcolour.blue = 0.0;
		darkcolour.alpha = 1.0;
		try { darkColour.setValue(darkcolour); } catch (Exception e) { e.printStackTrace(); }
		
		lightColour = new Property(this);
		lightColour.setName("lightColour");
		lightColour.setType(Value.Type.Colour);
		Colour lightcolour = darkcolour;
		lightcolour.red = 0.9;
		lightcolour.green = 0.9;
		lightcolour.blue = 0.9;
		lightcolour.alpha = 1.0;
		try { lightColour.setValue(lightcolour); } catch (Exception e) { e.printStackTrace(); }
		
		numSamples = new Property(this);
		numSamples.setName("numSamples");
		numSamples.setType(Value.Type.Integer);
		try { numSamples.setValue(16); } catch (Exception e) { e.printStackTrace(); }
		
		maxDistance = new Property(this);
		maxDistance.setName("maxDistance");
		maxDistance.setType(Value.Type.Float);
		// The value set in update replaces the material's own constructor default of 20.0.
		try { maxDistance.setValue(10.0); } catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void update() throws Exception
	{
		// The owner is found by its exact name before the material is created.
		SceneGraph graph = getSlot("input").getGraph();
		eu.alnerio.ml3d.backend.threedim.sg.Node owner = graph.getNodeByName(ownerName.getStringValue());

		// The cast throws ClassCastException if the graph builds some other class for the type
		// "AmbientOcclusionMaterial".
		AmbientOcclusionMaterial newAmbientOcclusionMaterial = (AmbientOcclusionMaterial)graph.createNode("AmbientOcclusionMaterial", name.getStringValue());
		newAmbientOcclusionMaterial.setDarkColour(darkColour.getColourValue());
		newAmbientOcclusionMaterial.setLightColour(lightColour.getColourValue());
		newAmbientOcclusionMaterial.setNumSamples(numSamples.getIntegerValue());
		// A Float property read through getFloatValue feeds setMaxDistance, which takes a double.
		newAmbientOcclusionMaterial.setMaxDistance(maxDistance.getFloatValue());
		graph.addNode(newAmbientOcclusionMaterial);
		graph.addChild(owner, newAmbientOcclusionMaterial);
		
		// The output slot receives the same graph reference that came in, now holding the new
		// material.
		getSlot("output").setGraph(graph);
	}

	@Override
	public void removeDependencies()
	{
	}
}
