package eu.alnerio.framework.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import eu.alnerio.math.Vector3D;

import org.junit.jupiter.api.Test;

/**
 * Buffers copy what they are given, shift later entries down on removal and clone deeply.
 */
class BufferTest {

    @Test
    void arrayBuffersCopyShiftAndCloneDeeply() {
        IntArrayBuffer buffer = new IntArrayBuffer();
        int[] row = { 1, 2 };
        for (int i = 0; i < 20; i++)
            buffer.append(row);
        row[0] = 9;
        buffer.setArrayElement(1, 0, 5);
        buffer.remove(0);
        buffer.resize(0, 3);
        IntArrayBuffer clone = buffer.clone();
        buffer.getRawData()[0][1] = 7;

        assertEquals(19, buffer.getNumArrays());
        assertArrayEquals(new int[] { 5, 2, 0 }, clone.getArray(0));
        assertArrayEquals(new int[] { 1, 2 }, clone.getArray(18));
    }

    @Test
    void vectorBuffersStoreThreeDoublesPerVector() {
        Vector3DBuffer buffer = new Vector3DBuffer();
        Vector3D vector = new Vector3D(1, 2, 3);
        buffer.append(vector);
        vector.X1 = 4;
        assertEquals(1, buffer.append(vector));
        buffer.remove(0);
        assertEquals(1, buffer.getLength());
        assertEquals(4.0, buffer.getRawData()[0]);
        assertEquals(3.0, buffer.getVector(0).X3);
    }
}
