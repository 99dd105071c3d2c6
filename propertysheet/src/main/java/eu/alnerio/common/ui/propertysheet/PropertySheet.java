package eu.alnerio.common.ui.propertysheet;

import java.util.ArrayList;

import com.trolltech.qt.gui.QScrollArea;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.PropertyContainer;

/**
 * Shows the properties of one {@code PropertyContainer}, one editor per property, created by the
 * factory that the sheet's {@link PropertyEditorFactorySet} holds for the property's type. The
 * editors write straight into the properties; the sheet then tells its listeners.
 */
public class PropertySheet extends QWidget {

    private static final ArrayList<PropertyEditorFactory> propertyEditorFactories = new ArrayList<PropertyEditorFactory>();

    private final ArrayList<PropertySheetListener> listeners = new ArrayList<PropertySheetListener>();
    private final ArrayList<ValueEditor> editors = new ArrayList<ValueEditor>();
    /**
     * Each sheet starts with its own default set, never one shared with other sheets.
     */
    private PropertyEditorFactorySet propertyEditorFactorySet = PropertyEditorFactorySet.getDefaultPropertyEditorFactorySet();
    private PropertyContainer propertyContainer;
    private final QScrollArea scrollArea;

    /**
     * Registers an editor factory with the sheets. A sheet takes its editors from its factory set
     * only, so registering changes no sheet by itself.
     */
    public static void addPropertyEditorFactory(PropertyEditorFactory factory) {
        propertyEditorFactories.add(factory);
    }

    public PropertySheet(QWidget parent) {
        super(parent);
        // The scroll area holds one page at a time, and createEditors swaps it.
        scrollArea = new QScrollArea(this);
        QVBoxLayout layout = new QVBoxLayout();
        // Zero margin, so the scroll area fills the whole sheet.
        layout.setMargin(0);
        layout.addWidget(scrollArea);
        setLayout(layout);
    }

    /**
     * Shows a container's properties, replacing the editors shown before, and tells the listeners.
     * 
     * @param propertyContainer The container to show, or null to show nothing.
     */
    public void setPropertyContainer(PropertyContainer propertyContainer) {
        // Stored before createEditors, which reads the field. The listeners hear of the change
        // only after the new editors exist.
        this.propertyContainer = propertyContainer;
        createEditors();
        for (PropertySheetListener listener : listeners) {
            listener.propertyContainerChanged(propertyContainer);
        }
    }

    public PropertyContainer getPropertyContainer() {
        return propertyContainer;
    }

    /**
     * Makes the sheet take its editors from another set, and creates them again.
     */
    public void setPropertyEditorFactorySet(PropertyEditorFactorySet propertyEditorFactorySet) {
        // A null set makes createEditors throw as soon as the shown container has a property.
        this.propertyEditorFactorySet = propertyEditorFactorySet;
        createEditors();
    }

    public void addPropertySheetListener(PropertySheetListener listener) {
        listeners.add(listener);
    }

    /**
     * Makes every editor show its property's current value.
     */
    public void updateValues() {
        for (ValueEditor editor : editors) {
            editor.updateFromPropertyValue();
        }
    }

    /**
     * Tells the listeners that an editor has written a property; the editors call it.
     */
    public void notifyPropertyUpdate(Property property) {
        for (PropertySheetListener listener : listeners) {
            listener.propertyValueUpdated(property);
        }
    }

    /**
     * Puts a new page into the scroll area, replacing the old one, with an editor for each property
     * whose type has a factory in the set.
     */
    private void createEditors() {
        // Cleared first, so updateValues never reaches editors of the page being replaced.
        editors.clear();
        QWidget page = new QWidget(scrollArea);
        QVBoxLayout layout = new QVBoxLayout();
        if (propertyContainer != null) {
            for (Property property : propertyContainer.getProperties()) {
                PropertyEditorFactory factory = propertyEditorFactorySet.getPropertyEditorFactory(property.getType());
                if (factory != null) {
                    // Parented to the page, so the editors go with it when the page is replaced.
                    ValueEditor editor = factory.createEditor(this, page, property);
                    editors.add(editor);
                    layout.addWidget(editor);
                }
            }
        }
        // The stretch after the editors keeps them packed at the top of the page.
        layout.addStretch(1);
        page.setLayout(layout);
        // The scroll area deletes its previous page, with its editors, when a new widget is set.
        scrollArea.setWidget(page);
    }
}
