/*
 * Checks the PNG format that the png plugin registers with the shared FormatManager, where it is
 * found by its name "PNG". Loading must give the file's size and each channel's pixels scaled to
 * 0..1, and saving must give back the same 8-bit ARGB values. Unreadable files, missing files and
 * unknown format names must be refused. The plugin is loaded once before all tests and unloaded
 * after them.
 */
package eu.alnerio.ml3d.images.png;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.alnerio.common.image.core.FormatManager;
import eu.alnerio.common.image.core.Framebuffer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The PNG format as its plugin registers it; files are written and read independently with ImageIO.
 */
class ImageFormatTest {

	/**
	 * CHANNELS and SHIFTS pair by index: channel c's 8-bit value sits at bit SHIFTS[c] of a packed
	 * ARGB int, so red is bits 16..23 and alpha is bits 24..31.
	 */
	private static final String[] CHANNELS = { "red", "green", "blue", "alpha" };
	private static final int[] SHIFTS = { 16, 8, 0, 24 };

	@TempDir
	Path dir;

	@BeforeAll
	static void loadPlugin() throws Exception {
		new Plugin().load();
	}

	@AfterAll
	static void unloadPlugin() throws Exception {
		new Plugin().unload();
	}

	private static eu.alnerio.common.image.core.ImageFormat png() {
		return FormatManager.getInstance().getFormats().stream().filter(f -> f.getName().equals("PNG")).findFirst().get();
	}

	/**
	 * Packs a test pixel whose four channels differ and stay within 0..255 for x < 16 and y < 8;
	 * for example, x=2, y=1 gives alpha 225, red 32, green 30 and blue 223.
	 */
	private static int argb(int x, int y) {
		return (255 - 30 * y) << 24 | 16 * x << 16 | 30 * y << 8 | 255 - 16 * x;
	}

	/** A 16x8 file gives a 16x8 framebuffer whose four channels hold the file's pixels. */
	@Test
	void loadsSizeAndPixelsOfTheFile() throws Exception {
		BufferedImage picture = new BufferedImage(16, 8, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 16; x++)
				picture.setRGB(x, y, argb(x, y));
		File file = dir.resolve("in.png").toFile();
		ImageIO.write(picture, "png", file);

		Framebuffer image = png().loadFile(file.getPath());

		assertEquals(16, image.getWidth());
		assertEquals(8, image.getHeight());
		for (int c = 0; c < 4; c++)
			for (int y = 0; y < 8; y++)
				for (int x = 0; x < 16; x++)
					assertEquals((argb(x, y) >> SHIFTS[c] & 255) / 255f, image.getChannel(CHANNELS[c]).getPixel(x, y), 1e-6);
	}

	/** An image saved through the format manager reads back with the same 8-bit pixels. */
	@Test
	void savesAFramebufferAsPng() throws Exception {
		Framebuffer image = new Framebuffer(5, 3);
		for (int c = 0; c < 4; c++) {
			float[] buffer = image.addChannel(CHANNELS[c]).getBuffer();
			for (int i = 0; i < buffer.length; i++)
				buffer[i] = (argb(i % 5, i / 5) >> SHIFTS[c] & 255) / 255f;
		}
		File file = dir.resolve("out.png").toFile();

		FormatManager.getInstance().saveImage(image, file.getPath(), "PNG");

		BufferedImage picture = ImageIO.read(file);
		assertEquals(5, picture.getWidth());
		assertEquals(3, picture.getHeight());
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				assertEquals(argb(x, y), picture.getRGB(x, y));
	}

	@Test
	void probesFilesAndRefusesAnUnknownFormatName() throws Exception {
		Path text = Files.writeString(dir.resolve("text.png"), "not a picture");
		// A file named .png that holds text must still be rejected, so the name alone must not
		// make canLoadFile accept it.
		assertFalse(png().canLoadFile(text.toString()));
		assertThrows(Exception.class, () -> png().loadFile(dir.resolve("missing.png").toString()));

		Framebuffer image = new Framebuffer(1, 1);
		Path target = dir.resolve("out.tif");
		// An unknown format name must throw IllegalArgumentException, and the next line checks
		// that no file was created.
		assertThrows(IllegalArgumentException.class, () -> FormatManager.getInstance().saveImage(image, target.toString(), "TIFF"));
		assertFalse(Files.exists(target));
	}
}
