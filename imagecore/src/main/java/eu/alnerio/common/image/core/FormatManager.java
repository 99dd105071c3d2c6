package eu.alnerio.common.image.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered image formats, in registration order, and saves images by format name.
 */
public class FormatManager {

	/**
	 * Created eagerly when the class loads, so every caller shares this one instance.
	 */
	private static final FormatManager instance = new FormatManager();

	private final ArrayList<ImageFormat> formats = new ArrayList<ImageFormat>();

	private FormatManager() {
	}

	public static FormatManager getInstance() {
		return instance;
	}

	public void registerImageFormat(ImageFormat format) {
		// Duplicates are not checked. With a name registered twice, saveImage uses the earlier
		// format and unregisterImageFormat removes both.
		formats.add(format);
	}

	/**
	 * Removes the formats whose getName() equals the given name.
	 */
	public void unregisterImageFormat(String name) {
		formats.removeIf(format -> format.getName().equals(name));
	}

	/**
	 * Returns a copy of the registered formats, in registration order.
	 */
	public List<ImageFormat> getFormats() {
		return new ArrayList<ImageFormat>(formats);
	}

	/**
	 * Saves the image with the format of the given name.
	 *
	 * @throws IllegalArgumentException if no format of that name is registered
	 */
	public void saveImage(Framebuffer image, String filename, String formatName) throws Exception {
		// The first registered format with a matching name wins. Its isSaveable is not consulted
		// here.
		for (ImageFormat format : formats)
			if (format.getName().equals(formatName)) {
				format.saveFile(filename, image);
				return;
			}
		throw new IllegalArgumentException("Unknown image format: " + formatName);
	}

}
