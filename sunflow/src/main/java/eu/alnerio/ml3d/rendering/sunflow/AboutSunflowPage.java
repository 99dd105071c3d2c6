/*
 * Supplies one page for an about dialog: the framework passes in an empty widget, which receives a
 * centred credit label inside a vertical layout, and getName gives the page's title.
 */
package eu.alnerio.ml3d.rendering.sunflow;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.ui.AboutDialogPageFactory;

public class AboutSunflowPage implements AboutDialogPageFactory
{
	public void generateAboutDialogPage(QWidget page)
	{
		QLabel aboutSunflowLabel = new QLabel(page);
		aboutSunflowLabel.setText("This program contains\nSunflow\n(C) 2003-2007 Alex Sample");
		
		QVBoxLayout layout = new QVBoxLayout(page);
		// Stretch factor 1 lets the label take the page's spare height, and AlignCenter keeps the
		// three text lines in the middle of it.
		layout.addWidget(aboutSunflowLabel, 1, Qt.AlignmentFlag.AlignCenter);
		page.setLayout(layout);
	}

	public String getName()
	{
		return "About Sunflow";
	}
}
