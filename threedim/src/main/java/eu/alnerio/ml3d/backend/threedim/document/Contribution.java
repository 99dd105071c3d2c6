package eu.alnerio.ml3d.backend.threedim.document;

import eu.alnerio.common.document.extensible.DocumentContribution;

import org.w3c.dom.Element;

/**
 * A part of the 3D document (operator graph, cache, resources, animations) that is saved as one
 * document contribution and read back into the same document's manager.
 */
public interface Contribution extends DocumentContribution {

	/**
	 * Reads the contents that write stored into the contribution element.
	 */
	public void read(Element contribElement) throws Exception;

	@Override
	public default boolean retainAlways() {
		return true;
	}

	/**
	 * update and close do nothing by default; only the operator graph's contribution overrides
	 * update.
	 */
	@Override
	public default void update() {
	}

	@Override
	public default void close() {
	}
}
