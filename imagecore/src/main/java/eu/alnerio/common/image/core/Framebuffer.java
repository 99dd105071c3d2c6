package eu.alnerio.common.image.core;

import java.util.HashMap;

/**
 * An image of fixed width and height made of named float channels ("red", "green", "blue",
 * "alpha", "luminance", ...), with values in 0..1.
 */
public class Framebuffer {

	private final int width;
	private final int height;
	/**
	 * A HashMap, so the channels have no defined order.
	 */
	private final HashMap<String, Channel> channels = new HashMap<String, Channel>();

	public Framebuffer(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Adds a channel of width x height zeros under the given name, replacing one of that name.
	 */
	public Channel addChannel(String name) {
		// Every channel has the framebuffer's own width and height.
		Channel channel = new Channel(width, height);
		// A replaced channel no longer belongs to the image, even if a caller still holds it.
		channels.put(name, channel);
		return channel;
	}

	/**
	 * Returns the channel of that name, or null when the framebuffer has none.
	 */
	public Channel getChannel(String name) {
		return channels.get(name);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

}
