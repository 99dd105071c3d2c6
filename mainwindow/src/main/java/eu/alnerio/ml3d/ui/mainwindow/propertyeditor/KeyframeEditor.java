/*
 * Provides a base row for editing one property as text: a label, a line edit and a KeyframeButton
 * laid out horizontally. Subclasses convert between the property value and its string form through
 * getPropertyValue and setPropertyValue. Every edit is written back and reported to the property
 * sheet.
 */
package eu.alnerio.ml3d.ui.mainwindow.propertyeditor;

import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.common.ui.propertysheet.PropertySheet;
import eu.alnerio.common.ui.propertysheet.ValueEditor;
import eu.alnerio.framework.helper.Property;

abstract public class KeyframeEditor extends ValueEditor
{
	PropertySheet propertySheet;
	Property property;
	QLineEdit entry;
	KeyframeButton keyframeButton;
	/**
	 * True only during textEdited's notify call, so updateFromPropertyValue leaves the entry
	 * untouched while the user is typing in it.
	 */
	private boolean editing;

	KeyframeEditor(PropertySheet propertySheet, QWidget parent, Property property, String text)
	{
		super(parent);
		this.propertySheet = propertySheet;
		this.property = property;
		QLabel label = new QLabel(this);
		// A null text falls back to the property's own name as the label.
		if(text != null)
			label.setText(text);
		else
			label.setText(property.getName());

		this.entry = new QLineEdit(this);
		this.entry.setText(this.getPropertyValue());
		this.entry.textEdited.connect(this, "textEdited(String)");
		this.entry.editingFinished.connect(this, "editingFinished()");
		this.keyframeButton = new KeyframeButton(this, propertySheet, property);
		
		QHBoxLayout fl = new QHBoxLayout();
		fl.setMargin(0);
		fl.setWidgetSpacing(2);
		fl.addWidget(label);
		// The stretch pushes the entry and button to the right, and stretch factor 0 keeps the
		// button from growing.
		fl.addStretch(1);
		fl.addWidget(this.entry);
		fl.addWidget(this.keyframeButton);
		fl.setStretchFactor(this.keyframeButton, 0);
		this.setLayout(fl);
	}

	/**
	 * Writes and notifies on every keystroke, without refilling the field being typed in;
	 * editingFinished then writes the same text once more.
	 */
	public void textEdited(String text)
	{
		this.setPropertyValue(this.entry.text());
		this.editing = true;
		this.propertySheet.notifyPropertyUpdate(this.property);
		this.editing = false;
	}

	public void editingFinished()
	{
		this.setPropertyValue(this.entry.text());
		this.propertySheet.notifyPropertyUpdate(this.property);
	}

	public void updateFromPropertyValue()
	{
		if (!this.editing)
			this.entry.setText(this.getPropertyValue());
	}
	
	abstract public String getPropertyValue();

	abstract public void setPropertyValue(String string);
}
