package eu.alnerio.framework.helper;

import eu.alnerio.colour.Colour;
import eu.alnerio.math.Vector3D;

import java.util.ArrayList;

/**
 * A named, typed value of a PropertyContainer. Vectors and colours are stored and handed out as
 * copies. Numbers are converted by the getters, so an int set on a Float property reads as a double.
 * Array properties hold a list of elements: writing at index getSize() appends one element, and a
 * max size above 0 limits the indices that can be written.
 */
public class Property {

    private String name;
    private Value.Type type;
    private Object value;
    /**
     * Holds only the array values. The scalar value is separate.
     */
    private ArrayList<Object> elements = new ArrayList<Object>();
    /**
     * 0 means no limit.
     */
    private int maxSize;

    /**
     * Creates a property and adds it to the given container, where it is found by its name.
     */
    public Property(PropertyContainer container) {
        // Registers before the name is set, so getProperty finds it only after setName.
        container.addProperty(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Value.Type getType() {
        return type;
    }

    public void setType(Value.Type type) {
        this.type = type;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(Vector3D value) {
        // Stores a copy, so later changes to the caller's vector do not reach the property.
        this.value = value.clone();
    }

    public void setValue(Colour value) {
        this.value = value.clone();
    }

    public boolean getBooleanValue() {
        // Throws ClassCastException when another type is stored, and NullPointerException when no
        // value was set.
        return (Boolean) value;
    }

    public int getIntegerValue() {
        // Any Number is accepted: a stored 2.7 reads as 2, because intValue truncates.
        return ((Number) value).intValue();
    }

    public double getFloatValue() {
        // A stored int 3 reads as 3.0.
        return ((Number) value).doubleValue();
    }

    public String getStringValue() {
        return (String) value;
    }

    public Vector3D getVectorValue() {
        // Hands out a copy, so changes to the result do not write back.
        return ((Vector3D) value).clone();
    }

    public Colour getColourValue() {
        return ((Colour) value).clone();
    }

    /**
     * Limits array indices to below maxSize; 0 means no limit. Elements beyond a lower limit are
     * dropped; otherwise the size is not changed.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        // With 5 elements and a max size of 3, elements 3 and 4 are dropped.
        if (maxSize > 0 && elements.size() > maxSize)
            elements.subList(maxSize, elements.size()).clear();
    }

    /**
     * Gets the number of array elements.
     */
    public int getSize() {
        return elements.size();
    }

    public void setArrayValue(int index, int value) {
        setElement(index, value);
    }

    public void setArrayValue(int index, double value) {
        setElement(index, value);
    }

    public void setArrayValue(int index, String value) {
        setElement(index, value);
    }

    public void setArrayValue(int index, boolean value) {
        setElement(index, value);
    }

    public int getArrayIntegerValue(int index) {
        // Uses the same Number conversions as the scalar getters.
        return ((Number) elements.get(index)).intValue();
    }

    public double getArrayFloatValue(int index) {
        return ((Number) elements.get(index)).doubleValue();
    }

    public boolean getArrayBooleanValue(int index) {
        return (Boolean) elements.get(index);
    }

    public String getArrayStringValue(int index) {
        return (String) elements.get(index);
    }

    private void setElement(int index, Object element) {
        // A max size of 4 allows indices 0 to 3.
        if (maxSize > 0 && index >= maxSize)
            throw new IndexOutOfBoundsException("index " + index + " is not below the max size " + maxSize + " of property " + name);
        // An index equal to the size appends. An index above the size throws from ArrayList.set.
        if (index == elements.size())
            elements.add(element);
        else
            elements.set(index, element);
    }

    /**
     * Copies name, type, value, array elements and max size of another property into this one.
     */
    public void setFrom(Property other) {
        name = other.name;
        type = other.type;
        // Vectors and colours are cloned so the two properties do not share them. The other values
        // are immutable.
        value = other.value instanceof Vector3D ? ((Vector3D) other.value).clone()
                : other.value instanceof Colour ? ((Colour) other.value).clone() : other.value;
        // A new list, so later writes to either property's array do not reach the other.
        elements = new ArrayList<Object>(other.elements);
        maxSize = other.maxSize;
    }
}
