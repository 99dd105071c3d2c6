/*
 * Lets the UI manager create ImageView widgets under the name "imageviewer", which Plugin
 * registers.
 */
package eu.alnerio.ml3d.images.viewer;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.ui.MainWidgetFactory;

public class ImageViewFactory implements MainWidgetFactory {

	public QWidget createNew(QWidget parent) {
		return new ImageView(parent);
	}

	public String getName() {
		return "imageviewer";
	}

}
