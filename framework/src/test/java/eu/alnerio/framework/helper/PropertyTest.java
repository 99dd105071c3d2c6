package eu.alnerio.framework.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import eu.alnerio.colour.Colour;

import org.junit.jupiter.api.Test;

/**
 * Properties register with their container, convert numbers, store copies, and grow as arrays.
 */
class PropertyTest {

    @Test
    void propertiesAreFoundByNameAndStoreConvertedCopies() {
        PropertyContainer container = new PropertyContainer();
        Property angle = new Property(container);
        angle.setName("angle");
        angle.setType(Value.Type.Float);
        angle.setValue(360);
        Property colour = new Property(container);
        colour.setName("darkColour");
        Colour dark = new Colour(0.1, 0.1, 0.1, 1.0);
        colour.setValue(dark);
        dark.red = 0.9;

        assertSame(angle, container.getProperty("angle"));
        assertEquals(2, container.getNumProperties());
        assertEquals(360.0, angle.getFloatValue());
        assertEquals(0.1, container.getProperty("darkColour").getColourValue().red);
    }

    @Test
    void arrayValuesAppendAtTheSizeAndStayBelowTheMaxSize() {
        Property ids = new Property(new PropertyContainer());
        ids.setType(Value.Type.IntegerArray);
        ids.setMaxSize(0);
        ids.setArrayValue(ids.getSize(), 7);
        ids.setArrayValue(ids.getSize(), 8);
        ids.setArrayValue(0, 5);
        assertEquals(2, ids.getSize());
        assertEquals(5, ids.getArrayIntegerValue(0));
        assertThrows(IndexOutOfBoundsException.class, () -> ids.setArrayValue(3, 9));
        ids.setMaxSize(1);
        assertEquals(1, ids.getSize());
        assertThrows(IndexOutOfBoundsException.class, () -> ids.setArrayValue(1, 9));
    }
}
