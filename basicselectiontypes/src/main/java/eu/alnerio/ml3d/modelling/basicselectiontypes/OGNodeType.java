/*
 * Recognises og Node objects as a selection type named OGNode; instanceof gives false for null.
 */
package eu.alnerio.ml3d.modelling.basicselectiontypes;

import eu.alnerio.ml3d.backend.selection.SelectionType;
import eu.alnerio.ml3d.backend.threedim.og.Node;

/**
 * Describes {@link Node} selection.
 */
public class OGNodeType implements SelectionType {

    /**
     * Plugin.unload unregisters this type by this same string.
     */
    public String getName() {
	return "OGNode";
    }

    public boolean isThisType(Object object) {
	return object instanceof Node;
    }

}
