package eu.alnerio.common.image.core;

/**
 * One float plane of a framebuffer, stored row by row from the top: pixel (x, y) is at index
 * y * width + x of the buffer.
 */
public class Channel {

	private final int width;
	private final float[] buffer;

	Channel(int width, int height) {
		this.width = width;
		this.buffer = new float[width * height];
	}

	public float getPixel(int x, int y) {
		// Callers keep 0 <= x < width and 0 <= y < height. For example, in a channel 4 pixels
		// wide, (1, 2) is index 9.
		return buffer[y * width + x];
	}

	/**
	 * Returns the live backing array, so writing into it changes the channel.
	 */
	public float[] getBuffer() {
		return buffer;
	}

}
