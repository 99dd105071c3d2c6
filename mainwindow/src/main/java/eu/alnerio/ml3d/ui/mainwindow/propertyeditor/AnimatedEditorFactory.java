package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.common.ui.propertysheet.PropertyEditorFactory;
import eu.alnerio.common.ui.propertysheet.PropertySheet;
import eu.alnerio.common.ui.propertysheet.ValueEditor;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.ml3d.backend.threedim.helper.PropertyHelper;

/**
 * Creates the property editor's editors of animatable properties: the value as text, as the
 * document stores it, with a keyframe button. Text that does not parse (yet) leaves the property
 * as it was.
 */
class AnimatedEditorFactory extends PropertyEditorFactory
{

	@Override
	public ValueEditor createEditor(PropertySheet propertySheet, QWidget parent, Property property)
	{
		// Passing null as the text makes the label show the property's name.
		return new KeyframeEditor(propertySheet, parent, property, null)
		{
			@Override
			public String getPropertyValue()
			{
				// This is called from KeyframeEditor's constructor, after this.property has been
				// set there, so it must not rely on fields of this anonymous class.
				return PropertyHelper.toString(this.property);
			}

			@Override
			public void setPropertyValue(String text)
			{
				try
				{
					PropertyHelper.setFromString(this.property, text);
				}
				catch (RuntimeException e)
				{
					// The property keeps its value.
				}
			}
		};
	}
}
