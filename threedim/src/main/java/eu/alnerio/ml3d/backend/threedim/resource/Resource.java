package eu.alnerio.ml3d.backend.threedim.resource;

import eu.alnerio.ml3d.backend.threedim.helper.SimplePathElement;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named, typed piece of document data such as a texture, reached by the selection path
 * "Resource/<name>". Subclasses need a public no-argument constructor: a saved resource is created
 * again from its class name and filled by loadXMLData.
 */
public abstract class Resource implements SimplePathElement {

	/**
	 * ResourceManager.read sets this before loadXMLData. getResource returns the first resource
	 * with a given name.
	 */
	private String name;

	public String getName() {
		return name;
	}

	/**
	 * A rename is not reported to ResourceManager listeners and does not mark unsaved changes.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Gets the kind of resource, e.g. "Texture".
	 */
	public abstract String getType();

	/**
	 * Reads what saveXMLData wrote into the element; called on a newly created resource.
	 */
	protected abstract void loadXMLData(Element element) throws Exception;

	/**
	 * Writes the resource's data (not its name) into the parent element.
	 */
	protected abstract void saveXMLData(Document document, Element parent);
}
