package eu.alnerio.ml3d.backend.threedim.og;

/**
 * A connection from an upstream output slot (the link's input) to a downstream input slot (the
 * link's output). Graphs flow from the input end to the output end.
 */
public class Link {

	private Slot input;
	private Slot output;

	Link(Slot input, Slot output) {
		this.input = input;
		this.output = output;
	}

	/**
	 * Gets the upstream output slot.
	 */
	public Slot getInput() {
		return input;
	}

	/**
	 * Gets the downstream input slot.
	 */
	public Slot getOutput() {
		return output;
	}

	/**
	 * Moves the upstream end to another output slot: the old slot loses this link and the new one
	 * gets it as its current link.
	 */
	public void setInput(Slot slot) {
		// The old slot is cleared only if it still holds this link, so a slot that was linked
		// again keeps its new link.
		if (input.getCurrentLink() == this)
			input.setCurrentLink(null);
		input = slot;
		// The downstream end is left unchanged, and only the upstream end moves.
		slot.setCurrentLink(this);
	}
}
