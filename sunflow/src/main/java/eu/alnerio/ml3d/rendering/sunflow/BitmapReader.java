package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.common.image.core.Framebuffer;

import java.io.IOException;
import java.util.HashMap;

/**
 * Serves Sunflow texture loads from framebuffers registered by name, through one static map shared
 * by all readers.
 */
public class BitmapReader implements org.sunflow.image.BitmapReader
{
	private static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	
	public static void add(String name, Framebuffer framebuffer)
	{
		bitmaps.put(name, new Bitmap(framebuffer));
	}
	
	public static void clear()
	{
		bitmaps.clear();
	}
	
	/**
	 * The filename is used only as a map key, and isLinear is not consulted.
	 */
	@Override
	public Bitmap load(String filename, boolean isLinear) throws IOException, BitmapFormatException
	{
		return bitmaps.get(filename);
	}
}
