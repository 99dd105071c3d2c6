/*
 * Recognises og Slot objects as a selection type named Slot; instanceof gives false for null.
 */
package eu.alnerio.ml3d.modelling.basicselectiontypes;

import eu.alnerio.ml3d.backend.selection.SelectionType;
import eu.alnerio.ml3d.backend.threedim.og.Slot;

/**
 * Describes {@link Slot} selection.
 */
public class SlotType implements SelectionType {

    /**
     * Plugin.unload unregisters this type by this same string.
     */
    public String getName() {
	return "Slot";
    }

    public boolean isThisType(Object object) {
	return object instanceof Slot;
    }

}
