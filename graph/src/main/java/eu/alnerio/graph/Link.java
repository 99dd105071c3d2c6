package eu.alnerio.graph;

/**
 * A link from an output slot (its start) to an input slot (its end). Links are made by
 * {@link GraphModel#addLink(Slot, Slot)}.
 */
public class Link {
	private final Slot startSlot;
	private final Slot endSlot;

	/**
	 * Package-private: only GraphModel.addLink makes links, and it attaches each one to both
	 * slots.
	 */
	Link(Slot startSlot, Slot endSlot) {
		this.startSlot = startSlot;
		this.endSlot = endSlot;
	}

	public Slot getStartSlot() {
		return startSlot;
	}

	public Slot getEndSlot() {
		return endSlot;
	}
}
