package eu.alnerio.common.ui.propertysheet;

import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.helper.Property;

/**
 * Creates the editors of one kind of value; a {@link PropertyEditorFactorySet} maps each
 * {@code Value.Type} to a factory.
 */
public abstract class PropertyEditorFactory {

    /**
     * Creates the editor of a property.
     * 
     * @param propertySheet The sheet the editor reports its edits to.
     * @param parent The widget the editor is placed in.
     * @param property The property to show and edit.
     * @return The editor.
     */
    public abstract ValueEditor createEditor(PropertySheet propertySheet, QWidget parent, Property property);
}
