// Stand-in for Sunflow, written from the project's calls, not from the real library.
package org.sunflow.image;

import java.io.IOException;

/**
 * Stand-in for Sunflow's bitmap reader plugin type.
 */
public interface BitmapReader {
    Bitmap load(String filename, boolean isLinear) throws IOException, BitmapFormatException;

    /** Thrown when a file is not a bitmap the reader understands. */
    public static class BitmapFormatException extends Exception {
    }
}
