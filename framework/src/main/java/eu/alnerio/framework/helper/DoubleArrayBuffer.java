/*
 * Stores double rows on the ArrayBuffer base, whose append, get, set, resize and clone all go
 * through copyRow.
 */
package eu.alnerio.framework.helper;

import java.util.Arrays;

/**
 * A growable list of double arrays of varying length.
 */
public class DoubleArrayBuffer extends ArrayBuffer<double[]> {

    public DoubleArrayBuffer() {
        super(double[].class);
    }

    /**
     * A longer row is cut; a shorter one is padded with 0.0.
     */
    @Override
    double[] copyRow(double[] row, int length) {
        return Arrays.copyOf(row, length);
    }

    public double getArrayElement(int index, int element) {
        return rows[index][element];
    }

    /**
     * Writes straight into the stored row; no copy is made.
     */
    public void setArrayElement(int index, int element, double value) {
        rows[index][element] = value;
    }

    /**
     * Each used row is duplicated, so the clone shares no rows.
     */
    @Override
    public DoubleArrayBuffer clone() {
        return (DoubleArrayBuffer) deepClone();
    }
}
