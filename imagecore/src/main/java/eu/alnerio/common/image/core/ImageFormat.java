package eu.alnerio.common.image.core;

import eu.alnerio.framework.helper.FileType;

/**
 * An image file format that plugins register with the FormatManager, keyed by its name.
 */
public interface ImageFormat {

	/**
	 * The key used by FormatManager.saveImage and unregisterImageFormat, compared with equals, so
	 * case matters.
	 */
	String getName();

	/**
	 * The file type whose patterns (e.g. "*.png") name this format's files.
	 */
	FileType getFileType();

	boolean isLoadable();

	boolean canLoadFile(String filename);

	Framebuffer loadFile(String filename) throws Exception;

	boolean isSaveable();

	void saveFile(String filename, Framebuffer image) throws Exception;

}
