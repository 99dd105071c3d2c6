/*
 * Supplies the main widget framework with a new UV editor for each given parent, under the name
 * uveditor.
 */
package eu.alnerio.ml3d.modelling.textures;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.ui.MainWidgetFactory;

public class UVEditorFactory implements MainWidgetFactory
{

	public QWidget createNew(QWidget parent)
	{
		return new UVEditor(parent);
	}

	public String getName()
	{
		return "uveditor";
	}

}
