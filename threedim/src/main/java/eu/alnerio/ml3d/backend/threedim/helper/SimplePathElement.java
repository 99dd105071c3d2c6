package eu.alnerio.ml3d.backend.threedim.helper;

import eu.alnerio.ml3d.backend.selection.PathElement;

/**
 * A selection path element without appendices, and without children unless it overrides
 * findChildElement.
 */
public interface SimplePathElement extends PathElement {

	@Override
	public default PathElement findChildElement(String name) {
		// Without an override, every lookup of a child below this element fails.
		return null;
	}

	@Override
	public default boolean isValidAppendixName(String name) {
		// Every appendix name is rejected.
		return false;
	}

	@Override
	public default Object getFromAppendix(String name) {
		return null;
	}
}
