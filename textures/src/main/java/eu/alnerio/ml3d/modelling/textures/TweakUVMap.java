package eu.alnerio.ml3d.modelling.textures;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.modelling.mesh.Mesh;

/**
 * Operator node that sets UV coordinates in one UV map of the mesh named meshName. Entry i of the
 * parallel arrays faceIDs and vertexIDs names a face corner, which gets the UV pair at
 * coordinates 2i and 2i+1. The UV editor writes these entries when a UV vertex is dragged.
 */
public class TweakUVMap extends Node
{
	private Property meshName;
	private Property mapName;
	private Property faceIDs;
	private Property vertexIDs;
	private Property coordinates;

	public TweakUVMap()
	{
		createSlot("input", Slot.Type.Input);
		createSlot("output", Slot.Type.Output);
		meshName = createProperty("meshName", Value.Type.String);
		meshName.setValue("");
		mapName = createProperty("mapName", Value.Type.String);
		mapName.setValue("");
		faceIDs = createProperty("faceIDs", Value.Type.IntegerArray);
		vertexIDs = createProperty("vertexIDs", Value.Type.IntegerArray);
		coordinates = createProperty("coordinates", Value.Type.FloatArray);
	}

	/**
	 * Each property gets its name and type before the constructor sets any value on it.
	 */
	private Property createProperty(String name, Value.Type type)
	{
		Property property = new Property(this);
		property.setName(name);
		property.setType(type);
		return property;
	}

	/**
	 * The loop count comes from faceIDs alone. vertexIDs must hold as many entries, and
	 * coordinates twice as many. The mesh is changed in the input graph, and that same graph is
	 * passed to the output.
	 */
	public void update() throws Exception
	{
		SceneGraph sg = getSlot("input").getGraph();
		Mesh mesh = (Mesh) sg.getNodeByName(meshName.getStringValue());
		for (int i = 0; i < faceIDs.getSize(); i++)
			mesh.setUVCoordinates(mapName.getStringValue(), faceIDs.getArrayIntegerValue(i), vertexIDs.getArrayIntegerValue(i),
					coordinates.getArrayFloatValue(2 * i), coordinates.getArrayFloatValue(2 * i + 1));
		getSlot("output").setGraph(sg);
	}

	public void removeDependencies()
	{
	}
}
