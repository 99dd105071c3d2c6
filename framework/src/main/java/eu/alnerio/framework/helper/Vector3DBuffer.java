package eu.alnerio.framework.helper;

import eu.alnerio.math.Vector3D;

import java.util.Arrays;

/**
 * A growable sequence of vectors, stored flat: vector i occupies 3i to 3i+2 of the raw data.
 * Vectors are copied on the way in and out.
 */
public class Vector3DBuffer implements Cloneable {

    /**
     * 48 doubles hold 16 vectors.
     */
    private double[] data = new double[48];
    private int length;

    /**
     * Appends a copy of the vector and returns its index.
     */
    public int append(Vector3D vector) {
        setReserve(length + 1);
        setVector(length, vector);
        return length++;
    }

    public Vector3D getVector(int index) {
        // A new vector on every call, so changes to it do not write back.
        return new Vector3D(data[3 * index], data[3 * index + 1], data[3 * index + 2]);
    }

    public void setVector(int index, Vector3D vector) {
        // The index is only checked against the capacity, not against getLength().
        data[3 * index] = vector.X1;
        data[3 * index + 1] = vector.X2;
        data[3 * index + 2] = vector.X3;
    }

    public void remove(int index) {
        // For length 3, removing 0 moves doubles 3 to 8 into 0 to 5.
        System.arraycopy(data, 3 * index + 3, data, 3 * index, 3 * (length - index - 1));
        length--;
    }

    /**
     * Gets the number of vectors.
     */
    public int getLength() {
        return length;
    }

    /**
     * Gets the live storage, three doubles per vector.
     */
    public double[] getRawData() {
        // No copy. data.length / 3 is the capacity in vectors.
        return data;
    }

    /**
     * Makes room for at least the given number of vectors.
     */
    public void setReserve(int numVectors) {
        // With 48 doubles, 17 vectors need 51, so the array grows to max(51, 96) = 96.
        if (3 * numVectors > data.length)
            data = Arrays.copyOf(data, Math.max(3 * numVectors, 2 * data.length));
    }

    @Override
    public Vector3DBuffer clone() {
        try {
            Vector3DBuffer clone = (Vector3DBuffer) super.clone();
            clone.data = data.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
