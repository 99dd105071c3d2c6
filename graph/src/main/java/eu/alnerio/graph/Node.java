package eu.alnerio.graph;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A named node of a graph with input and output slots. Its position is its top-left corner, with
 * y growing downwards; its size follows from its name and its number of slots.
 */
public class Node {
	static final int TITLE_HEIGHT = 20;
	static final int SLOT_HEIGHT = 16;
	private static final int CHAR_WIDTH = 7;
	private static final int MIN_WIDTH = 60;

	private final String name;
	private final List<Slot> slots = new ArrayList<Slot>();
	private double x, y;

	public Node(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addSlot(Slot slot) {
		slots.add(slot);
	}

	/** Returns the slot of the given name, or null. */
	public Slot getSlot(String name) {
		for (Slot slot : slots)
			if (slot.getName().equals(name))
				return slot;
		return null;
	}

	public List<Slot> getSlots() {
		// Returns the live list, not a copy.
		return slots;
	}

	/** Returns a copy of the top-left corner. */
	public QPointF getPosition() {
		return new QPointF(x, y);
	}

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(QPointF position) {
		setPosition(position.x(), position.y());
	}

	/** Returns the node's rectangle: its position and size. */
	public QRectF getRect() {
		// At least one row, so a node without slots still has a body below its title. With 2
		// inputs and 3 outputs the node is 20 + 3 × 16 = 68 high.
		int rows = Math.max(1, Math.max(countSlots(Slot.Type.Input), countSlots(Slot.Type.Output)));
		// The width is 7 per character plus 20, never below 60. An 8-character name gives 76.
		return new QRectF(x, y, Math.max(MIN_WIDTH, CHAR_WIDTH * name.length() + 20),
				TITLE_HEIGHT + rows * SLOT_HEIGHT);
	}

	/** Returns where a slot sits on the node's edge: inputs on the left, outputs on the right. */
	QPointF getSlotPosition(Slot slot) {
		// The row is the slot's index among the slots of its own type, in the order they were
		// added. A slot not on this node gets the row after the last one.
		int row = 0;
		for (Slot s : slots) {
			if (s == slot)
				break;
			if (s.getType() == slot.getType())
				row++;
		}
		QRectF rect = getRect();
		// The point is the middle of the row. Row 1 sits at y + 20 + 16 + 8 = y + 44.
		return new QPointF(slot.getType() == Slot.Type.Input ? x : x + rect.width(),
				y + TITLE_HEIGHT + row * SLOT_HEIGHT + SLOT_HEIGHT / 2);
	}

	private int countSlots(Slot.Type type) {
		int count = 0;
		for (Slot slot : slots)
			if (slot.getType() == type)
				count++;
		return count;
	}
}
