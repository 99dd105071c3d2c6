package eu.alnerio.ml3d.rendering.glsl;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.og.Slot;

/**
 * Operator-graph node of a GLSL shader. It hands its input graph on unchanged and keeps the
 * shader's uniforms: for each GLSL type a pair of array properties "<type>UniformNames" and
 * "<type>UniformValues", which AddShaderParameterDialog grows.
 */
public class CreateGLSLShader extends Node
{
	/**
	 * The GLSL types that have uniform properties, in the order of the dialog's type list.
	 */
	static final String[] TYPES = { "bool", "int", "float", "vec2", "vec3", "vec4", "bvec2", "bvec3",
			"bvec4", "ivec2", "ivec3", "ivec4", "mat2", "mat3", "mat4" };

	/**
	 * Creates 30 properties, two for each of the 15 types, e.g. "vec3UniformNames" and
	 * "vec3UniformValues".
	 */
	public CreateGLSLShader()
	{
		createSlot("input", Slot.Type.Input);
		createSlot("output", Slot.Type.Output);
		for (String type : TYPES)
		{
			Property names = new Property(this);
			names.setName(type + "UniformNames");
			names.setType(Value.Type.StringArray);
			// Booleans hold bool and bvec values, ints int and ivec, doubles float, vec and mat.
			Property values = new Property(this);
			values.setName(type + "UniformValues");
			values.setType(type.startsWith("b") ? Value.Type.BooleanArray
					: type.startsWith("i") ? Value.Type.IntegerArray : Value.Type.FloatArray);
		}
	}

	public void update() throws Exception
	{
		// The node leaves the graph as it is: the output slot hands on the input's graph object.
		getSlot("output").setGraph(getSlot("input").getGraph());
	}

	/**
	 * Left empty: the node keeps no state outside its slots and properties.
	 */
	public void removeDependencies()
	{
	}
}
