package eu.alnerio.framework.helper;

/**
 * Names the kinds of values a Property holds.
 */
public class Value {

    /**
     * The type of a property's value; each type has its getter in Property.
     */
    public enum Type {
        Boolean, Colour, Float, Integer, IntegerArray, String, Vector3D
    }
}
