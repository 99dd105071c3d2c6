/*
 * Adapts a framework Framebuffer to Sunflow's Bitmap so the renderer can read it as an image. The
 * constructor looks up five channels by name once; width and height come straight from the
 * framebuffer, and pixel reads go to the cached channels.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import eu.alnerio.common.image.core.Channel;
import eu.alnerio.common.image.core.Framebuffer;

import org.sunflow.image.Color;

public class Bitmap extends org.sunflow.image.Bitmap
{
	private Framebuffer framebuffer = null;
	private Channel red = null;
	private Channel green = null;
	private Channel blue = null;
	/**
	 * When this channel exists, readColor uses it instead of red, green and blue.
	 */
	private Channel luminance = null;
	private Channel alpha = null;
	
	public Bitmap(Framebuffer framebuffer)
	{
		this.framebuffer = framebuffer;
		this.red = framebuffer.getChannel("red");
		this.green = framebuffer.getChannel("green");
		this.blue = framebuffer.getChannel("blue");
		this.luminance = framebuffer.getChannel("luminance");
		this.alpha = framebuffer.getChannel("alpha");
	}

	@Override
	public int getHeight()
	{
		return framebuffer.getHeight();
	}

	@Override
	public int getWidth()
	{
		return framebuffer.getWidth();
	}

	@Override
	public float readAlpha(int x, int y)
	{
		// A framebuffer without an alpha channel reads as fully opaque, 1.0, at every pixel.
		if(alpha != null)
			return alpha.getPixel(x, y);
		else
			return 1.0f;
	}

	@Override
	public Color readColor(int x, int y)
	{
		float red_pixel = 0.0f;
		float green_pixel = 0.0f;
		float blue_pixel = 0.0f;
		
		// A luminance of 0.5 becomes the grey Color(0.5, 0.5, 0.5); the colour channels are not
		// read in this case.
		if(luminance != null)
		{
			red_pixel = luminance.getPixel(x,y);
			green_pixel = red_pixel;
			blue_pixel = red_pixel;
		}
		else
		{
			red_pixel = red.getPixel(x,y);
			green_pixel = green.getPixel(x,y);
			blue_pixel = blue.getPixel(x,y);
		}

		return new Color(red_pixel, green_pixel, blue_pixel);
	}
}
