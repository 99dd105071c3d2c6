/*
 * Connects the framework's image-format interface to the native libpng wrapper: it loads a PNG
 * into a Framebuffer with four float channels and saves one back. Loading takes two native calls:
 * loadPNG reads the file and reports its size, then getLoadData copies the pixels into the channel
 * buffers. The image is therefore built between the two calls, sized from the first one.
 */
package eu.alnerio.ml3d.images.png;

import eu.alnerio.common.image.core.Framebuffer;
import eu.alnerio.framework.helper.FileType;

import java.util.ArrayList;

import libpng.PNG;

public class ImageFormat implements eu.alnerio.common.image.core.ImageFormat {
	
	public ImageFormat() {
		
	}

	@Override
	public String getName() {
		return "PNG";
	}

	@Override
	public FileType getFileType() {
		ArrayList<String> endings = new ArrayList<String>();
		endings.add("*.png");
		return new FileType("PNG", endings);
	}

	@Override
	public boolean isLoadable() {
		return true;
	}

	@Override
	public boolean canLoadFile(String filename) {
		// Probing decodes the whole file, so it costs a full load; a false result from loadPNG
		// arrives as an exception here and turns into false.
		try {
			if (loadFile(filename) == null)
				return false;
			else
				return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Framebuffer loadFile(String filename) throws Exception {
		// One-element arrays act as out-parameters that the native call fills with the image size.
		int[] width = new int[1];
		int[] height = new int[1];
		
		if (!PNG.loadPNG(filename, width, height))
			throw new Exception("Error loading PNG file. Does the file exist?");
		
		Framebuffer image = new Framebuffer(width[0], height[0]);
		image.addChannel("red");
		image.addChannel("green");
		image.addChannel("blue");
		image.addChannel("alpha");
		
		PNG.getLoadData(image.getChannel("red").getBuffer(), image.getChannel("green").getBuffer(), image.getChannel("blue").getBuffer(), image.getChannel("alpha").getBuffer());
		
		return image;
	}

	@Override
	public boolean isSaveable() {
		return true;
	}

	@Override
	public void saveFile(String filename, Framebuffer image) {
		// Uses the same four channel names that loadFile creates.
		float[] r = image.getChannel("red").getBuffer();
		float[] g = image.getChannel("green").getBuffer();
		float[] b = image.getChannel("blue").getBuffer();
		float[] a = image.getChannel("alpha").getBuffer();
		PNG.savePNG(filename, image.getWidth(), image.getHeight(), r, g, b, a);
	}

}
