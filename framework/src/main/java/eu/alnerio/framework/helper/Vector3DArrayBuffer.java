package eu.alnerio.framework.helper;

import eu.alnerio.math.Vector3D;

/**
 * A growable list of vector arrays of varying length. Vectors are copied on the way in and out.
 */
public class Vector3DArrayBuffer extends ArrayBuffer<Vector3D[]> {

    public Vector3DArrayBuffer() {
        super(Vector3D[].class);
    }

    @Override
    Vector3D[] copyRow(Vector3D[] row, int length) {
        Vector3D[] copy = new Vector3D[length];
        // Copies up to the shorter length, so a longer row ends with nulls.
        for (int i = 0; i < Math.min(length, row.length); i++)
            copy[i] = row[i] == null ? null : row[i].clone();
        return copy;
    }

    public Vector3D getArrayElement(int index, int element) {
        // Hands out a copy; a null slot throws NullPointerException.
        return rows[index][element].clone();
    }

    public void setArrayElement(int index, int element, Vector3D value) {
        // Stores a copy of the caller's vector.
        rows[index][element] = value.clone();
    }

    @Override
    public Vector3DArrayBuffer clone() {
        return (Vector3DArrayBuffer) deepClone();
    }
}
