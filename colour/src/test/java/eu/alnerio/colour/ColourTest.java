/*
 * Checks one in-range, one over-range and one under-range component.
 */
package eu.alnerio.colour;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class ColourTest {
    @Test
    void eightBitComponentsAreScaledAndClamped() {
        Colour.RGB rgb = new Colour(0.5, 2.0, -1.0, 1.0).getsRGB8();
        // 0.5 × 255 = 127.5 rounds to 128, while 2.0 and −1.0 clamp to 255 and 0.
        assertArrayEquals(new int[] {128, 255, 0}, new int[] {rgb.red, rgb.green, rgb.blue});
    }
}
