package eu.alnerio.ml3d.backend.threedim.cache;

import eu.alnerio.ml3d.backend.threedim.document.Contribution;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The scene graphs of a document that cannot be computed again, e.g. imported ones or the output
 * of a truncated history, under opaque keys. CopyFromCache nodes read them by key. Saved as the
 * document contribution "Cache", which has unsaved changes after a graph was stored or removed
 * since it was written or read.
 */
public class CacheManager implements Contribution {

	private final Document document;
	/**
	 * Insertion order decides the write order. Replacing a key keeps its original position.
	 */
	private final LinkedHashMap<String, SceneGraph> graphs = new LinkedHashMap<String, SceneGraph>();
	private boolean changed;

	public CacheManager(Document document) {
		this.document = document;
	}

	/**
	 * Stores the graph under the key, replacing a graph stored under it before.
	 */
	public void addSG(String key, SceneGraph graph) {
		graphs.put(key, graph);
		// The graph is stored as given, not copied.
		changed = true;
	}

	/**
	 * Gets the graph stored under the key, or null.
	 */
	public SceneGraph getSG(String key) {
		return graphs.get(key);
	}

	public void removeSG(String key) {
		graphs.remove(key);
		// Marks a change even when nothing was stored under the key.
		changed = true;
	}

	@Override
	public String getName() {
		return "Cache";
	}

	@Override
	public void write(org.w3c.dom.Document xml, Element contribElement) {
		for (Map.Entry<String, SceneGraph> entry : graphs.entrySet()) {
			Element element = xml.createElement("cachedgraph");
			element.setAttribute("key", entry.getKey());
			// Each graph gets its own element, so loadXMLData can read it back into this document.
			entry.getValue().saveXMLData(xml, element);
			contribElement.appendChild(element);
		}
		changed = false;
	}

	@Override
	public void read(Element contribElement) throws Exception {
		NodeList elements = contribElement.getElementsByTagName("cachedgraph");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			// Adds to the graphs already present. addSG sets the changed flag, so it is reset
			// after the loop.
			addSG(element.getAttribute("key"), SceneGraph.loadXMLData(document, element));
		}
		changed = false;
	}

	@Override
	public boolean hasUnsavedChanges() {
		return changed;
	}
}
