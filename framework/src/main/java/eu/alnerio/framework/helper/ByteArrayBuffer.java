/*
 * Stores byte rows through the ArrayBuffer base, which calls copyRow whenever a row is copied in
 * or out.
 */
package eu.alnerio.framework.helper;

import java.util.Arrays;

/**
 * A growable list of byte arrays of varying length.
 */
public class ByteArrayBuffer extends ArrayBuffer<byte[]> {

    public ByteArrayBuffer() {
        super(byte[].class);
    }

    /**
     * Arrays.copyOf cuts a longer row or pads a shorter one with zero bytes.
     */
    @Override
    byte[] copyRow(byte[] row, int length) {
        return Arrays.copyOf(row, length);
    }

    /**
     * Reads the stored row in place, without copying it.
     */
    public byte getArrayElement(int index, int element) {
        return rows[index][element];
    }

    public void setArrayElement(int index, int element, byte value) {
        rows[index][element] = value;
    }

    /**
     * Deep copy: each used row is copied as well.
     */
    @Override
    public ByteArrayBuffer clone() {
        return (ByteArrayBuffer) deepClone();
    }
}
