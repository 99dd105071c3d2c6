package eu.alnerio.ml3d.backend.threedim.og;

import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.ml3d.backend.selection.PathElement;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.helper.SimplePathElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An operator of the operator graph. Subclasses declare their slots and properties in their
 * no-argument constructor and compute their output graphs in update. The Manager gives each node
 * its unique name. In selection paths its children are its slots.
 */
public abstract class Node extends PropertyContainer implements SimplePathElement {

	/**
	 * The order of createSlot calls is the order update, write and DrainSlotIterator visit the
	 * slots.
	 */
	private final ArrayList<Slot> slots = new ArrayList<Slot>();
	/** Set by the Manager that holds the node. */
	Manager manager;
	/**
	 * The Manager sets this when it adds the node. It is null until then.
	 */
	String name;
	String factoryName;

	protected Slot createSlot(String name, Slot.Type type) {
		Slot slot = new Slot(this, name, type);
		slots.add(slot);
		return slot;
	}

	/**
	 * Gets the slot of the given name, or null.
	 */
	public Slot getSlot(String name) {
		for (Slot slot : slots)
			if (slot.getName().equals(name))
				return slot;
		return null;
	}

	public List<Slot> getSlots() {
		// This returns the node's own list, not a copy.
		return slots;
	}

	public String getName() {
		return name;
	}

	/**
	 * Gets the document whose operator graph holds this node.
	 */
	public Document getDocument() {
		// This works only after a Manager has added the node. Before that, manager is null and
		// this throws NullPointerException.
		return manager.getDocument();
	}

	/**
	 * True when no output slot feeds another node.
	 */
	public boolean isDrain() {
		// A node with no output slots counts as a drain.
		return !hasLinkedSlot(Slot.Type.Output);
	}

	/**
	 * True when no input slot is fed by another node.
	 */
	public boolean isSource() {
		// A node with no input slots, or only unlinked ones, counts as a source.
		return !hasLinkedSlot(Slot.Type.Input);
	}

	private boolean hasLinkedSlot(Slot.Type type) {
		for (Slot slot : slots)
			if (slot.getType() == type && slot.getCurrentLink() != null)
				return true;
		return false;
	}

	/**
	 * Computes the graphs of the output slots from the input slots and the properties.
	 */
	public abstract void update() throws Exception;

	/**
	 * Releases what the node holds outside the graph; called when the node is removed.
	 */
	public abstract void removeDependencies();

	@Override
	public PathElement findChildElement(String name) {
		return getSlot(name);
	}
}
