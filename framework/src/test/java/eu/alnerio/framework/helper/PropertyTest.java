/*
 * Tests that an integer set on a Float property reads back as a float, and that a stored colour is
 * not changed by later edits to the caller's object. Also tests that integer arrays grow by writes
 * at their size and are cut when a max size is set.
 */
package eu.alnerio.framework.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eu.alnerio.colour.Colour;

import org.junit.jupiter.api.Test;

/**
 * Properties convert numbers, store copies, and grow as arrays.
 */
class PropertyTest {

    @Test
    void propertiesStoreConvertedCopies() {
        Property angle = new Property(new PropertyContainer());
        angle.setType(Value.Type.Float);
        angle.setValue(360);
        Property colour = new Property(new PropertyContainer());
        Colour dark = new Colour(0.1, 0.1, 0.1, 1.0);
        colour.setValue(dark);
        // The property must keep its own copy, so changing the caller's colour here leaves the
        // stored red at 0.1.
        dark.red = 0.9;

        assertEquals(360.0, angle.getFloatValue());
        assertEquals(0.1, colour.getColourValue().red);
    }

    @Test
    void arrayValuesAppendAtTheSizeAndStayBelowTheMaxSize() {
        Property ids = new Property(new PropertyContainer());
        ids.setType(Value.Type.IntegerArray);
        ids.setMaxSize(0);
        // With max size 0 the test expects appends to work: 7 goes to index 0, 8 to index 1, and
        // the later write at 0 replaces 7 with 5.
        ids.setArrayValue(ids.getSize(), 7);
        ids.setArrayValue(ids.getSize(), 8);
        ids.setArrayValue(0, 5);
        assertEquals(2, ids.getSize());
        assertEquals(5, ids.getArrayIntegerValue(0));
        // Index 3 is past the size 2, so the write is expected to throw rather than pad the array.
        assertThrows(IndexOutOfBoundsException.class, () -> ids.setArrayValue(3, 9));
        // Max size 1 is expected to cut the array to one element, after which index 1 is out of
        // range.
        ids.setMaxSize(1);
        assertEquals(1, ids.getSize());
        assertThrows(IndexOutOfBoundsException.class, () -> ids.setArrayValue(1, 9));
    }
}
