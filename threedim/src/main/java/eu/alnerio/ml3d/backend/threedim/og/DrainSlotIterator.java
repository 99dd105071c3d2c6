package eu.alnerio.ml3d.backend.threedim.og;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Iterates the drain slots of an operator graph: the output slots without a link, whose graphs
 * make up the scene. The slots are taken when the iterator is created, in node order.
 */
public class DrainSlotIterator implements Iterator<Slot> {

	private final Iterator<Slot> slots;

	public DrainSlotIterator(Manager manager) {
		// The slots are collected at once, so changes to the graph after creation do not change
		// which slots are returned.
		ArrayList<Slot> drains = new ArrayList<Slot>();
		for (Node node : manager.getNodes())
			for (Slot slot : node.getSlots())
				if (slot.getType() == Slot.Type.Output && slot.getCurrentLink() == null)
					drains.add(slot);
		slots = drains.iterator();
	}

	@Override
	public boolean hasNext() {
		return slots.hasNext();
	}

	@Override
	public Slot next() {
		// Past the end this throws NoSuchElementException, as the list iterator does.
		return slots.next();
	}
}
