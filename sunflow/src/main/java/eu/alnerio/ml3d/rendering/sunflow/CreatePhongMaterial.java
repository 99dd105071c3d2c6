/*
 * An operation-graph node that adds a PhongMaterial to a scene graph. Six properties hold the node
 * name, the owner's name, diffuse and specular colours, a ray count and a power. update fetches
 * the graph from the input slot, creates the material under the chosen name, copies the four
 * shading values in, attaches it below the owner found by name and passes the graph on through the
 * output slot.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

public class CreatePhongMaterial extends Node
{
	private Property name;
	private Property ownerName;
	private Property diffuseColour;
	private Property specularColour;
	private Property numRays;
	private Property power;
	
	public CreatePhongMaterial()
	{
		createSlot("input", Slot.Type.Input);
		createSlot("output", Slot.Type.Output);

		name = new Property(this);
		name.setName("name");
		name.setType(Value.Type.String);
		// Each setValue may throw, so it is wrapped; a failure prints a stack trace and the
		// constructor continues with the next property.
		try { name.setValue("PhongMaterial"); } catch (Exception e) { e.printStackTrace(); }

		ownerName = new Property(this);
		ownerName.setName("ownerName");
		ownerName.setType(Value.Type.String);
		try { ownerName.setValue("None"); } catch (Exception e) { e.printStackTrace(); }

		diffuseColour = new Property(this);
		diffuseColour.setName("diffuseColour");
		diffuseColour.setType(Value.Type.Colour);
		Colour phongDiffuseColour = new Colour();
		phongDiffuseColour.red = 0.0;
		phongDiffuseColour.green = 0.0;
		phongDiffuseColour.blue = 0.0;
		phongDiffuseColour.alpha = 1.0;
		// The diffuse default is opaque black, 0.0 for each colour component with alpha 1.0.
		try { diffuseColour.setValue(phongDiffuseColour); } catch (Exception e) { e.printStackTrace(); }

		specularColour = new Property(this);
		specularColour.setName("specularColour");
		specularColour.setType(Value.Type.Colour);
		Colour phongSpecularColour = phongDiffuseColour;
		phongSpecularColour.red = 0.0;
		phongSpecularColour.green = 0.0;
		phongSpecularColour.blue = 0.0;
		phongSpecularColour.alpha = 1.0;
		try { specularColour.setValue(phongSpecularColour); } catch (Exception e) { e.printStackTrace(); }

		numRays = new Property(this);
		numRays.setName("numRays");
		numRays.setType(Value.Type.Integer);
		// numRays is an Integer property defaulting to 16 and is read with getIntegerValue in
		// update.
		try { numRays.setValue(16); } catch (Exception e) { e.printStackTrace(); }

		power = new Property(this);
		power.setName("power");
		power.setType(Value.Type.Float);
		// power is a Float property defaulting to 10.0 and is read with getFloatValue in update.
		try { power.setValue(10.0); } catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void update() throws Exception
	{
		SceneGraph graph = getSlot("input").getGraph();
		// The owner is resolved by exact name before the material exists.
		eu.alnerio.ml3d.backend.threedim.sg.Node owner = graph.getNodeByName(ownerName.getStringValue());

		// A class other than PhongMaterial coming back for this type string makes the cast throw
		// ClassCastException.
		PhongMaterial newPhongMaterial = (PhongMaterial)graph.createNode("PhongMaterial", name.getStringValue());
		newPhongMaterial.setDiffuseColour(diffuseColour.getColourValue());
		newPhongMaterial.setSpecularColour(specularColour.getColourValue());
		newPhongMaterial.setNumRays(numRays.getIntegerValue());
		newPhongMaterial.setPower(power.getFloatValue());
		// The material is added to the graph first and then attached as a child of the owner.
		graph.addNode(newPhongMaterial);
		graph.addChild(owner, newPhongMaterial);

		// The output slot gets the input's graph reference, now containing the new material.
		getSlot("output").setGraph(graph);
	}

	@Override
	public void removeDependencies()
	{
	}
}
