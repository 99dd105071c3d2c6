// Stand-in for Sunflow, written from the project's calls, not from the real library.
package org.sunflow.image;

/**
 * Stand-in for Sunflow's colour: red, green and blue as floats.
 */
public class Color {
    /**
     * Final here, whereas the fields of Sunflow's own Color are not final.
     */
    public final float r, g, b;

    public Color(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
