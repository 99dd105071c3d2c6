/*
 * toString and setFromString mirror each other: both choose the format from the property's type,
 * so reading back needs a property that already has that type. For arrays, toString takes each
 * element through getArrayElement.
 */
package eu.alnerio.ml3d.backend.threedim.helper;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.math.Vector3D;

/**
 * Writes a property's value as text and reads it back, as the document stores it: numbers and
 * strings as they are, vectors, colours and arrays as elements separated by spaces (the strings of
 * a string array hold no spaces).
 */
public class PropertyHelper {

	public static String toString(Property property) {
		switch (property.getType()) {
		case Boolean:
			return Boolean.toString(property.getBooleanValue());
		case Integer:
			return Integer.toString(property.getIntegerValue());
		case Float:
			return Double.toString(property.getFloatValue());
		case Vector3D:
			Vector3D v = property.getVectorValue();
			return v.X1 + " " + v.X2 + " " + v.X3;
		case Colour:
			Colour c = property.getColourValue();
			return c.red + " " + c.green + " " + c.blue + " " + c.alpha;
		case IntegerArray:
		case FloatArray:
		case BooleanArray:
		case StringArray:
			StringBuilder text = new StringBuilder();
			// Elements are joined by single spaces with none before the first; for example, an
			// integer array of 1, 2, 3 gives "1 2 3", and an empty array gives "".
			for (int i = 0; i < property.getSize(); i++)
				text.append(i == 0 ? "" : " ").append(getArrayElement(property, i));
			return text.toString();
		default:
			return property.getStringValue();
		}
	}

	private static Object getArrayElement(Property property, int index) {
		switch (property.getType()) {
		case IntegerArray:
			return property.getArrayIntegerValue(index);
		case FloatArray:
			return property.getArrayFloatValue(index);
		case BooleanArray:
			return property.getArrayBooleanValue(index);
		default:
			return property.getArrayStringValue(index);
		}
	}

	/**
	 * Sets the property, of a type given before, from the text toString wrote.
	 */
	public static void setFromString(Property property, String text) {
		// Trimming keeps a leading space from making an empty first token. Scalars read only n[0],
		// while vectors and colours need three and four tokens or the indexing throws.
		String[] n = text.trim().split(" ");
		switch (property.getType()) {
		case Boolean:
			property.setValue(Boolean.parseBoolean(n[0]));
			break;
		case Integer:
			property.setValue(Integer.parseInt(n[0]));
			break;
		case Float:
			property.setValue(Double.parseDouble(n[0]));
			break;
		case Vector3D:
			property.setValue(new Vector3D(Double.parseDouble(n[0]), Double.parseDouble(n[1]), Double.parseDouble(n[2])));
			break;
		case Colour:
			property.setValue(new Colour(Double.parseDouble(n[0]), Double.parseDouble(n[1]), Double.parseDouble(n[2]), Double.parseDouble(n[3])));
			break;
		case IntegerArray:
		case FloatArray:
		case BooleanArray:
		case StringArray:
			// An empty text splits to one empty string, so an empty array sets no element.
			// Elements past the text's count are left as they were.
			for (int i = 0; i < n.length && !n[i].isEmpty(); i++) {
				if (property.getType() == Value.Type.IntegerArray)
					property.setArrayValue(i, Integer.parseInt(n[i]));
				else if (property.getType() == Value.Type.FloatArray)
					property.setArrayValue(i, Double.parseDouble(n[i]));
				else if (property.getType() == Value.Type.BooleanArray)
					property.setArrayValue(i, Boolean.parseBoolean(n[i]));
				else
					property.setArrayValue(i, n[i]);
			}
			break;
		default:
			// Strings get the untrimmed, unsplit text, so inner spaces are kept.
			property.setValue(text);
		}
	}
}
