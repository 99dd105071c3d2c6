package eu.alnerio.ml3d.backend.threedim.sg;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A grouping node that holds other nodes, e.g. a camera or a mesh, as its children.
 */
public class Instance extends Node {

	@Override
	public String getType() {
		return "Instance";
	}

	@Override
	public boolean isValidAppendixName(String name) {
		// Instances have no appendices in selection paths.
		return false;
	}

	@Override
	public Object getFromAppendix(String name) {
		return null;
	}

	@Override
	protected void loadXMLData(Element element) {
	}

	@Override
	protected void saveXMLData(Document document, Element parent) {
	}
}
