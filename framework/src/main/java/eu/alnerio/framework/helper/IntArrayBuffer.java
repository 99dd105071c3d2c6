/*
 * Holds int rows on the ArrayBuffer base, whose append, get, set, resize and clone copy rows with
 * copyRow.
 */
package eu.alnerio.framework.helper;

import java.util.Arrays;

/**
 * A growable list of int arrays of varying length.
 */
public class IntArrayBuffer extends ArrayBuffer<int[]> {

    public IntArrayBuffer() {
        super(int[].class);
    }

    /**
     * Cuts a longer row, or pads a shorter one with zeros.
     */
    @Override
    int[] copyRow(int[] row, int length) {
        return Arrays.copyOf(row, length);
    }

    /**
     * Reads the stored row directly, without copying it.
     */
    public int getArrayElement(int index, int element) {
        return rows[index][element];
    }

    public void setArrayElement(int index, int element, int value) {
        rows[index][element] = value;
    }

    /**
     * Every used row is copied into the clone.
     */
    @Override
    public IntArrayBuffer clone() {
        return (IntArrayBuffer) deepClone();
    }
}
