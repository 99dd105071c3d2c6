package eu.alnerio.graph;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QPaintEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QWidget;

/**
 * A widget showing a graph model: each node as its rectangle with its name, its slots as small
 * squares on its edges, and each link as a line from its output slot to its input slot. The
 * model's origin is drawn at the centre of the widget.
 */
public class GraphView extends QWidget {
	private static final int SLOT_SIZE = 6;
	private GraphModel graphModel;

	public GraphView(QWidget parent) {
		super(parent);
	}

	public GraphModel getGraphModel() {
		return graphModel;
	}

	/** Shows the model, following its later changes. */
	public void setGraphModel(GraphModel graphModel) {
		// Detaching from the old model stops it repainting this view.
		if (this.graphModel != null)
			this.graphModel.removeView(this);
		this.graphModel = graphModel;
		if (graphModel != null)
			graphModel.addView(this);
		update();
	}

	/** Returns the node drawn at the widget coordinates (x, y), or null. */
	public Node getNodeAt(int x, int y) {
		if (graphModel == null)
			return null;
		// The model origin is the widget centre. In a 200 by 100 widget, (110, 60) becomes (10,
		// 10).
		double sceneX = x - width() / 2, sceneY = y - height() / 2;
		for (Node node : graphModel.getNodes()) {
			QRectF r = node.getRect();
			// The right and bottom edges are exclusive. Where nodes overlap, the first in
			// insertion order wins.
			if (sceneX >= r.x() && sceneX < r.x() + r.width() && sceneY >= r.y() && sceneY < r.y() + r.height())
				return node;
		}
		return null;
	}

	@Override
	protected void paintEvent(QPaintEvent event) {
		if (graphModel == null)
			return;
		int ox = width() / 2, oy = height() / 2;
		QPainter painter = new QPainter(this);
		painter.setPen(QColor.black);
		for (Node node : graphModel.getNodes()) {
			QRectF r = node.getRect();
			painter.drawRect((int) r.x() + ox, (int) r.y() + oy, (int) r.width(), (int) r.height());
			// The text baseline sits 5 pixels above the bottom of the title band and 4 pixels in
			// from the left edge.
			painter.drawText((int) r.x() + ox + 4, (int) r.y() + oy + Node.TITLE_HEIGHT - 5, node.getName());
			for (Slot slot : node.getSlots()) {
				QPointF p = node.getSlotPosition(slot);
				painter.drawRect((int) p.x() + ox - SLOT_SIZE / 2, (int) p.y() + oy - SLOT_SIZE / 2, SLOT_SIZE, SLOT_SIZE);
				// Each link is drawn once, from its output slot. The input slot holding the same
				// link draws only its square.
				if (slot.getType() == Slot.Type.Output && slot.getLink() != null) {
					Slot end = slot.getLink().getEndSlot();
					QPointF q = end.getNode().getSlotPosition(end);
					painter.drawLine((int) p.x() + ox, (int) p.y() + oy, (int) q.x() + ox, (int) q.y() + oy);
				}
			}
		}
		// The painter must be ended before the paint event returns.
		painter.end();
	}
}
