package eu.alnerio.ml3d.backend.threedim.resource;

import eu.alnerio.ml3d.backend.selection.PathElement;
import eu.alnerio.ml3d.backend.selection.RootPathElement;
import eu.alnerio.ml3d.backend.threedim.document.Contribution;
import eu.alnerio.ml3d.backend.threedim.helper.SimplePathElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The resources of a document, by name. It is the selection root "Resource" and the document
 * contribution of the same name, which has unsaved changes after an addition or removal since it
 * was written or read. Listeners hear of additions and removals.
 */
public class ResourceManager implements RootPathElement, SimplePathElement, Contribution {

	private final ArrayList<Resource> resources = new ArrayList<Resource>();
	private final ArrayList<ResourceManagerListener> listeners = new ArrayList<ResourceManagerListener>();
	/**
	 * Additions and removals set this, and write and read clear it.
	 */
	private boolean changed;

	/**
	 * Gets the resources in the order they were added (a copy of the list).
	 */
	public List<Resource> getResources() {
		// The caller gets a copy, so it may add or remove resources while iterating.
		return new ArrayList<Resource>(resources);
	}

	/**
	 * Gets the resource of the given name, or null.
	 */
	public Resource getResource(String name) {
		for (Resource resource : resources)
			if (resource.getName().equals(name))
				return resource;
		return null;
	}

	public void addResource(Resource resource) {
		resources.add(resource);
		// This is marked before listeners run, so they already see hasUnsavedChanges as true.
		changed = true;
		for (ResourceManagerListener listener : new ArrayList<ResourceManagerListener>(listeners))
			listener.resourceAdded(resource);
	}

	/**
	 * True for a resource of this manager; false for null or a resource it does not hold.
	 */
	public boolean canRemoveResource(Resource resource) {
		// contains compares with equals.
		return resource != null && resources.contains(resource);
	}

	public void removeResource(String name) throws Exception {
		Resource resource = getResource(name);
		// An unknown name gives null from getResource, so the removal fails with an exception.
		if (!canRemoveResource(resource))
			throw new Exception("cannot remove resource " + name);
		resources.remove(resource);
		changed = true;
		for (ResourceManagerListener listener : new ArrayList<ResourceManagerListener>(listeners))
			listener.resourceRemoved(resource);
	}

	public void registerResourceManagerListener(ResourceManagerListener listener) {
		listeners.add(listener);
	}

	public void unregisterResourceManagerListener(ResourceManagerListener listener) {
		listeners.remove(listener);
	}

	@Override
	public String getName() {
		return "Resource";
	}

	@Override
	public PathElement findChildElement(String name) {
		return getResource(name);
	}

	/**
	 * Writes each resource's class, name and data.
	 */
	@Override
	public void write(org.w3c.dom.Document xml, Element contribElement) {
		for (Resource resource : resources) {
			Element element = xml.createElement("resource");
			element.setAttribute("class", resource.getClass().getName());
			element.setAttribute("name", resource.getName());
			resource.saveXMLData(xml, element);
			contribElement.appendChild(element);
		}
		// Cleared after writing, so the contribution counts as saved.
		changed = false;
	}

	@Override
	public void read(Element contribElement) throws Exception {
		NodeList elements = contribElement.getElementsByTagName("resource");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			// The context class loader is used, so classes visible to that loader, not only to
			// this class's, can be created.
			Class<?> resourceClass = Class.forName(element.getAttribute("class"), true, Thread.currentThread().getContextClassLoader());
			// This needs the public no-argument constructor that the Resource class comment
			// requires.
			Resource resource = (Resource) resourceClass.getDeclaredConstructor().newInstance();
			resource.setName(element.getAttribute("name"));
			resource.loadXMLData(element);
			// addResource tells listeners of every loaded resource and sets changed, hence the
			// reset below.
			addResource(resource);
		}
		changed = false;
	}

	@Override
	public boolean hasUnsavedChanges() {
		return changed;
	}
}
