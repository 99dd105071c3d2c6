package eu.alnerio.framework.helper;

import java.lang.reflect.Array;
import java.util.Arrays;

/**
 * A growable list of arrays of varying length, the base of the typed array buffers. Each stored
 * row has exactly the length of its array; arrays are copied on the way in and out, and removing
 * one shifts the later ones down by one.
 * @param <R> the array type of one row, such as int[]
 */
abstract class ArrayBuffer<R> implements Cloneable {

    /**
     * The array length is the capacity, and slots from getNumArrays() on are null.
     */
    protected R[] rows;
    private int count;

    @SuppressWarnings("unchecked")
    ArrayBuffer(Class<R> rowClass) {
        rows = (R[]) Array.newInstance(rowClass, 16);
    }

    /**
     * Copies a row into a new row of the given length, cut or filled with default values.
     */
    abstract R copyRow(R row, int length);

    /**
     * Appends a copy of the array and returns its index.
     */
    public int append(R array) {
        // Grows the storage when full; rows start at 16 slots and double.
        setReserve(count + 1, 0);
        // A copy, so later changes to the caller's array do not reach the stored row.
        rows[count] = copyRow(array, Array.getLength(array));
        return count++;
    }

    public R getArray(int index) {
        // A copy, so writes to the result do not change the buffer.
        return copyRow(rows[index], getArrayLength(index));
    }

    public void setArray(int index, R array) {
        rows[index] = copyRow(array, Array.getLength(array));
    }

    public int getArrayLength(int index) {
        return Array.getLength(rows[index]);
    }

    /**
     * Changes the length of one array, keeping its first elements.
     */
    public void resize(int index, int length) {
        // A shorter length drops the tail, and a longer one pads with default values.
        rows[index] = copyRow(rows[index], length);
    }

    public void remove(int index) {
        // For count 5, removing 1 moves rows 2 to 4 into 1 to 3.
        System.arraycopy(rows, index + 1, rows, index, count - index - 1);
        // Clears the freed slot so the dropped row is not kept.
        rows[--count] = null;
    }

    public int getNumArrays() {
        return count;
    }

    /**
     * Gets the live rows; only the first getNumArrays() are used.
     */
    public R[] getRawData() {
        // No copy: writes go straight into the stored rows.
        return rows;
    }

    /**
     * Makes room for at least numArrays arrays; the element count is only a hint.
     */
    public void setReserve(int numArrays, int elementsHint) {
        // With 16 slots, asking for 17 gives 32 and asking for 40 gives 40. elementsHint is not
        // read.
        if (numArrays > rows.length)
            rows = Arrays.copyOf(rows, Math.max(numArrays, 2 * rows.length));
    }

    @SuppressWarnings("unchecked")
    protected ArrayBuffer<R> deepClone() {
        try {
            ArrayBuffer<R> clone = (ArrayBuffer<R>) super.clone();
            // Copies each used row too, so the clone shares no row with this buffer.
            clone.rows = rows.clone();
            for (int i = 0; i < count; i++)
                clone.rows[i] = copyRow(rows[i], getArrayLength(i));
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
