/*
 * Recognises sg Node objects as a selection type named SGNode; instanceof gives false for null.
 */
package eu.alnerio.ml3d.modelling.basicselectiontypes;

import eu.alnerio.ml3d.backend.selection.SelectionType;
import eu.alnerio.ml3d.backend.threedim.sg.Node;

/**
 * Describes {@link Node} selection.
 */
public class SGNodeType implements SelectionType {

    /**
     * Plugin.unload unregisters this type by this same string.
     */
    public String getName() {
	return "SGNode";
    }

    public boolean isThisType(Object object) {
	return object instanceof Node;
    }

}
