package eu.alnerio.common.ui.propertysheet;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.PropertyContainer;

/**
 * Told by a {@link PropertySheet} when one of its editors has written a property and when the sheet
 * shows another container.
 */
public interface PropertySheetListener {
    /**
     * Called after an editor has written the new value into the property.
     * 
     * @param property The property that was edited.
     */
    void propertyValueUpdated(Property property);

    /**
     * Called after the sheet was given another container.
     * 
     * @param newPropertyContainer The container now shown, or null when the sheet is empty.
     */
    void propertyContainerChanged(PropertyContainer newPropertyContainer);
}
