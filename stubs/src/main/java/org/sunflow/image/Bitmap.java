// Stand-in for Sunflow, written from the project's calls, not from the real library.
package org.sunflow.image;

/**
 * Stand-in for Sunflow's bitmap: an image read per pixel.
 */
public abstract class Bitmap {
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Color readColor(int x, int y);

    public abstract float readAlpha(int x, int y);
}
