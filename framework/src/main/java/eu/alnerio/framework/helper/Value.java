package eu.alnerio.framework.helper;

/**
 * Names the kinds of values a Property holds.
 */
public class Value {

    /**
     * The type of a property's value; each type has its getter in Property.
     */
    public enum Type {
        /**
         * Property does not check its stored value against this type.
         */
        Boolean, BooleanArray, Colour, Float, FloatArray, Integer, IntegerArray, String, StringArray, Vector3D
    }
}
