// Stand-in for the libpng binding, written from the project's calls, not from the real library.
// Its native side (src/main/c/png-java.c) uses Debian's libpng and is built into libpng-java.so.
package libpng;

/**
 * PNG reading and writing through libpng. Pixels are floats in 0..1, one array per channel, row by
 * row from the top, so pixel (x, y) is at index y * width + x.
 */
public class PNG {
    /**
     * Reads a PNG file of any colour type and keeps its pixels for getLoadData.
     * Writes the size into width[0] and height[0]; answers false when the file cannot be read.
     */
    public static native boolean loadPNG(String filename, int[] width, int[] height);

    /**
     * Copies the red, green, blue and alpha values of the last successful loadPNG into the arrays,
     * up to the length of each. Grey images give the grey value in all three colours, and images
     * without alpha give alpha 1.
     */
    public static native void getLoadData(float[] red, float[] green, float[] blue, float[] alpha);

    /**
     * Writes an 8-bit RGBA PNG; values are clamped to 0..1. Answers false when the file cannot be
     * written.
     */
    public static native boolean savePNG(String filename, int width, int height, float[] red, float[] green, float[] blue, float[] alpha);
}
