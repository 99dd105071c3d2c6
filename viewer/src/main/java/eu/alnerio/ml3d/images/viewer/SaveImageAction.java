/*
 * Saves the image shown in the active window's view to a file the user picks. run builds one file
 * dialog filter for each saveable format, plus a "By filename" choice, and then asks for a
 * filename. It takes the Framebuffer from the active window's central ImageView. The format comes
 * either from the chosen filter or from matching the filename against each saveable format's file
 * type. Image, filename and format name are then handed to FormatManager.
 */
package eu.alnerio.ml3d.images.viewer;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.common.image.core.FormatManager;
import eu.alnerio.common.image.core.Framebuffer;
import eu.alnerio.common.image.core.ImageFormat;
import eu.alnerio.framework.State;
import eu.alnerio.framework.helper.FileType;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.Action;

import java.util.HashMap;
import java.util.List;

public class SaveImageAction extends Action {

	public SaveImageAction(QWidget parent)
	{
		super("SaveImageAction", L10N.translate("Save image"), parent);
		// Connecting triggered to run makes the action save when its menu entry is chosen.
		this.triggered.connect(this, "run()");
	}
	
	public void run() throws Exception
	{
		FormatManager formatManager = FormatManager.getInstance();
		
		final List<ImageFormat> formats = formatManager.getFormats();
		if (formats.size() == 0) {
			QMessageBox.warning(QApplication.activeWindow(), L10N.translate("No image format handlers present"),
					L10N.translate("There are no image format handlers loaded. The Image cannot be saved."));
			return;
		}
		
		// Maps each filter string back to its format, so the dialog's selection can be looked up
		// later.
		final HashMap<String,ImageFormat> filetypes = new HashMap<String,ImageFormat>();
		// build filter list
		String filters = "",
		       filter = "";
		boolean gotOne = false;
		for (final ImageFormat format : formats) {
			if (!format.isSaveable()) continue;
			gotOne = true;
			final FileType ft = format.getFileType();
			// For example, a type named PNG with the single pattern *.png gives "PNG (*.png )",
			// which is both the shown filter and the map key.
			filter = ft.getName() + " (";
			for (final String pattern : ft.getPatterns())
				filter += pattern + " ";
			filter += ")";
			filetypes.put(filter, format);
			// Qt separates filters with ";;", so the "By filename" text appended afterwards
			// becomes the last filter.
			filters += filter + ";;";
		}
		filters += L10N.translate("By filename");
		// Reached when formats exist but none of them can save.
		if (gotOne == false) {
			QMessageBox.warning(QApplication.activeWindow(), L10N.translate("No image format handlers present"),
					L10N.translate("There are no suitable image format handlers loaded. The Image cannot be saved."));
			return;
		}
		
		final QFileDialog.Filter selectedFilter = new QFileDialog.Filter(filters);
		final String filename = QFileDialog.getSaveFileName(QApplication.activeWindow(), L10N.translate("Save rendered image"), "", selectedFilter);
		if (filename == null) return;
		if (filename.equals("")) return;
		
		// Find the image to write
		final List<ImageView> views = ImageView.getImageViews();
		if (views.size() == 0) return;
		// Saves the image of the view in the active window, the one whose menu was used; a view
		// without an image saves nothing.
		final Framebuffer image = ((ImageView) State.getInstance().getUIManager().getActiveApplicationWindow().centralWidget()).getImage();
		if (image == null) return;

		// find the appropriate filetype
		String fileformat = null;
		// Compares against the translated text, the same string appended as the last filter.
		if (selectedFilter.selectedFilter.equals(L10N.translate("By filename"))) {
			// Every format that can save is checked, and the last one whose file type matches wins.
			for (final ImageFormat format : formats) {
				final FileType ft = format.getFileType();
				if (format.isSaveable() && ft.matches(filename)) fileformat = format.getName();
			}
		} else {
			// Any other selection is one of the keys put into filetypes while building the filter
			// list.
			fileformat = filetypes.get(selectedFilter.selectedFilter).getName();
		}
		// With "By filename", this happens when no saveable format's file type matches the
		// filename.
		if (fileformat == null) {
			QMessageBox.warning(QApplication.activeWindow(), L10N.translate("File format not recognised"),
					L10N.translate("The file extension you entered does not correspond to any known image format. The image cannot be saved."));
			return;
		}
		
		// Save the image
		formatManager.saveImage(image, filename, fileformat);
	}

}
