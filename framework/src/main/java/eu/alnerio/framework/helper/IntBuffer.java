package eu.alnerio.framework.helper;

import java.util.Arrays;

/**
 * A growable sequence of ints. Removing an element shifts the later ones down by one.
 */
public class IntBuffer implements Cloneable {

    /**
     * Capacity starts at 16 and doubles when full.
     */
    private int[] data = new int[16];
    private int length;

    /**
     * Appends a value and returns its position.
     */
    public int append(int value) {
        setReserve(length + 1);
        data[length] = value;
        // Returns the old length, which is the index of the new value.
        return length++;
    }

    public int getElement(int index) {
        return data[index];
    }

    public void remove(int index) {
        // For length 4, removing 1 moves elements 2 and 3 into 1 and 2. The old last slot keeps
        // its value beyond the length.
        System.arraycopy(data, index + 1, data, index, length - index - 1);
        length--;
    }

    public int getLength() {
        return length;
    }

    /**
     * Gets the live storage; only the first getLength() elements are used.
     */
    public int[] getRawData() {
        // No copy. Its length is the capacity, not getLength().
        return data;
    }

    /**
     * Makes room for at least the given number of elements.
     */
    public void setReserve(int numElements) {
        // With 16 slots, asking for 17 gives 32 and asking for 40 gives 40.
        if (numElements > data.length)
            data = Arrays.copyOf(data, Math.max(numElements, 2 * data.length));
    }

    @Override
    public IntBuffer clone() {
        try {
            IntBuffer clone = (IntBuffer) super.clone();
            // Copies the whole array, unused capacity included.
            clone.data = data.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
