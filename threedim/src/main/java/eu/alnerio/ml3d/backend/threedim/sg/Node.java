package eu.alnerio.ml3d.backend.threedim.sg;

import eu.alnerio.math.Matrix4;
import eu.alnerio.ml3d.backend.selection.PathElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A node of a scene graph. The SceneGraph links parents and children; a subclass stores only its
 * own data through saveXMLData and loadXMLData and names its type with getType, the key of its
 * factory in the sg Manager. In selection paths its children are found by name.
 */
public abstract class Node implements PathElement, Cloneable {

	private String name;
	/** Kept by SceneGraph.addChild. */
	ArrayList<Node> children = new ArrayList<Node>();
	/**
	 * Null for a root; set by SceneGraph.addChild and cleared again by clone.
	 */
	Node parent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the list itself, so adding to it makes a child whose parent field is not set.
	 */
	public List<Node> getChildren() {
		return children;
	}

	/**
	 * Gets the transformation from this node's coordinates to world coordinates for the node at
	 * the given selection path. No scene graph node carries a transformation, so it is the
	 * identity.
	 */
	public Matrix4 getLocalToWorldTransformation(String path) {
		// The path is not used here; a new matrix is returned on every call.
		Matrix4 matrix = new Matrix4();
		matrix.setIdentity();
		return matrix;
	}

	/**
	 * Copies the node without its place in a graph: the copy has no parent and no children.
	 * Subclasses copy their mutable data on top.
	 */
	@Override
	public Node clone() {
		try {
			// super.clone copies fields shallowly, so without the next two lines the copy would
			// share the children list with the original and keep its parent.
			Node copy = (Node) super.clone();
			copy.children = new ArrayList<Node>();
			copy.parent = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since Node implements Cloneable.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public PathElement findChildElement(String name) {
		// Returns the first child with the name; a null name throws NullPointerException, and a
		// child without a name never matches.
		for (Node child : children)
			if (name.equals(child.getName()))
				return child;
		return null;
	}

	/**
	 * Gets the type name, equal to the key of the node's factory in the sg Manager.
	 */
	public abstract String getType();

	/**
	 * Reads what saveXMLData wrote into the element; called on a newly created node.
	 */
	protected abstract void loadXMLData(Element element) throws Exception;

	/**
	 * Writes the node's own data (not its name or children) into the parent element.
	 */
	protected abstract void saveXMLData(Document document, Element parent);
}
