package eu.alnerio.ml3d.images.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFileDialog;

import eu.alnerio.common.image.core.Framebuffer;
import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.ApplicationWindow;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Image Display windows built from the "imageviewer" layout, with the image core, PNG and viewer
 * plugins loaded; saved files are read back with ImageIO.
 */
class ImageViewerTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void loadPlugins() throws Exception {
		// A QApplication must exist before any widget is created.
		new QApplication(new String[0]);
		// false, unlike the batch-mode tests, since these tests open windows.
		State.initialize(false);
		new eu.alnerio.common.image.core.Plugin().load();
		new eu.alnerio.ml3d.images.png.Plugin().load();
		new Plugin().load();
	}

	@AfterAll
	static void unloadPlugins() throws Exception {
		new Plugin().unload();
		new eu.alnerio.ml3d.images.png.Plugin().unload();
	}

	/** A 3x2 image: red as given, green x / 2, blue y, as 8-bit 0xRRGGBB at (x, y). */
	private static Framebuffer picture(float red) {
		// Pixels are stored row by row: index i is x = i % 3, y = i / 3.
		Framebuffer image = new Framebuffer(3, 2);
		float[] r = image.addChannel("red").getBuffer(), g = image.addChannel("green").getBuffer(), b = image.addChannel("blue").getBuffer();
		float[] a = image.addChannel("alpha").getBuffer();
		for (int i = 0; i < 6; i++) {
			r[i] = red;
			// Green is x / 2, giving 0, 0.5 and 1; blue is the integer row, 0 or 1.
			g[i] = i % 3 / 2f;
			b[i] = i / 3;
			a[i] = 1;
		}
		return image;
	}

	private static int rgb(float red, int x, int y) {
		// Expects a plain round(v * 255) per channel: red 0.6 at x 1, y 1 gives 153 << 16 | 128 <<
		// 8 | 255 = 0x9980ff.
		return Math.round(red * 255) << 16 | Math.round(x / 2f * 255) << 8 | 255 * y;
	}

	private static ApplicationWindow open(Framebuffer image) throws Exception {
		ApplicationWindow window = new ApplicationWindow(State.getInstance().getUIManager().getLayout("imageviewer"));
		((ImageView) window.centralWidget()).setImage(image);
		window.show();
		return window;
	}

	/** Image > Save Image... of the window, with the save dialog answered by filter and file name. */
	private static void saveImage(ApplicationWindow window, String filter, Path file) {
		// Queued first because triggering the entry below blocks in the modal save dialog until
		// this accepts it.
		QApplication.invokeLater(() -> {
			QFileDialog dialog = (QFileDialog) QApplication.activeModalWidget();
			// The text must equal a label SaveImageAction builds, such as "PNG (*.png )" with its
			// trailing space.
			dialog.selectNameFilter(filter);
			dialog.selectFile(file.toString());
			dialog.accept();
		});
		// The entry is found by menu text, so these tests depend on the names "Image" and "Save
		// Image...".
		for (QAction menu : window.menuBar().actions())
			if (menu.text().equals("Image"))
				for (QAction entry : menu.menu().actions())
					if (entry.text().equals("Save Image..."))
						entry.trigger();
	}

	private static void assertSaved(float red, Path file) throws Exception {
		// getRGB returns ARGB, so opaque pixels carry 0xff in the top byte.
		BufferedImage saved = ImageIO.read(file.toFile());
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 3; x++)
				assertEquals(0xff000000 | rgb(red, x, y), saved.getRGB(x, y));
	}

	/** The window shows the framebuffer's pixels on a canvas of its size. */
	@Test
	void anImageDisplayWindowShowsTheFramebuffer() throws Exception {
		Framebuffer image = picture(0.6f);
		ApplicationWindow window = open(image);
		ImageView view = (ImageView) window.centralWidget();

		assertEquals("Image Display", window.windowTitle());
		assertEquals(image, view.getImage());
		// The canvas is fixed to the framebuffer's size, 3 by 2.
		assertEquals(3, view.canvas.width());
		assertEquals(2, view.canvas.height());
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 3; x++)
				assertEquals(0xff000000 | rgb(0.6f, x, y), view.image.pixel(x, y));
		window.close();
	}

	/**
	 * The PNG filter saves the image of the window whose menu was used; a
	 * window without an image saves nothing.
	 */
	@Test
	void savesTheImageOfTheWindowWhoseMenuIsUsed() throws Exception {
		// Two windows with different reds, so the saved red shows which window was used.
		ApplicationWindow first = open(picture(0.2f));
		ApplicationWindow second = open(picture(0.8f));
		Path file = dir.resolve("second.png");

		saveImage(second, "PNG (*.png )", file);

		assertSaved(0.8f, file);
		first.close();
		second.close();
		ApplicationWindow empty = new ApplicationWindow(State.getInstance().getUIManager().getLayout("imageviewer"));
		empty.show();
		// A window with no image: no file may be written.
		saveImage(empty, "PNG (*.png )", dir.resolve("empty.png"));
		assertFalse(Files.exists(dir.resolve("empty.png")));
		empty.close();
	}

	/** "By filename" takes the format whose pattern matches the name; a name no format matches saves nothing. */
	@Test
	void byFilenameChoosesTheFormatByPattern() throws Exception {
		ApplicationWindow window = open(picture(0.4f));
		// The upper-case ".PNG" must still match the PNG pattern, while ".bmp" must match no
		// saveable format.
		Path png = dir.resolve("picture.PNG"), unknown = dir.resolve("picture.bmp");

		saveImage(window, "By filename", png);
		saveImage(window, "By filename", unknown);

		assertSaved(0.4f, png);
		assertFalse(Files.exists(unknown));
		window.close();
	}
}
