package eu.alnerio.graph.layout;

import com.trolltech.qt.core.QPointF;

import eu.alnerio.graph.GraphModel;
import eu.alnerio.graph.Link;
import eu.alnerio.graph.Node;
import eu.alnerio.graph.Slot;

import java.util.ArrayList;
import java.util.List;

public class SimpleLayouter implements Layouter {
	private int nodeDistance = 10;
	
	/**
	 * Puts the node below the lowest bottom edge of all nodes, aligned with the leftmost x but
	 * never right of zero; with no nodes it lands at (0, nodeDistance).
	 */
	private void placeUnlinkedNode(GraphModel graphModel, Node node) {
		double blX = 0;
		double blY = 0;

		for (Node n : graphModel.getNodes()) {
			if (n.getPosition().x() < blX)
				blX = n.getPosition().x();
			if (n.getRect().y() + n.getRect().height() > blY)
				blY = n.getRect().y() + n.getRect().height();
		}
		node.setPosition(blX, blY + nodeDistance);
	}

	/**
	 * Suggests a placement of a node for a list of given nodes. You can specify
	 * if the node should be placed on the left or right side of them.
	 * 
	 * @param left
	 *            if false, the placement suggestion distance is computed from
	 *            the right side
	 */
	private QPointF suggestPlacement(ArrayList<Node> linkedNodes, boolean left) {
		QPointF suggestion = new QPointF(0, 0);

		for (Node n : linkedNodes) {
			suggestion.setY(suggestion.y() + n.getRect().y()
					+ n.getRect().height() / 2);
			if (left)
				suggestion.setX(suggestion.x() + n.getRect().x());
			else
				suggestion.setX(suggestion.x() + n.getRect().x()
						+ n.getRect().width());
		}

		suggestion.setX(suggestion.x() / linkedNodes.size());
		if (left)
			suggestion.setX(suggestion.x() - nodeDistance);
		else
			suggestion.setX(suggestion.x() + nodeDistance);
		suggestion.setY(suggestion.y() / linkedNodes.size());
		return suggestion;
	}
	
	/**
	 * When positionedNodes is null every linked neighbour counts; otherwise only neighbours still
	 * in that list are used.
	 */
	private void placeNode(GraphModel graphModel, Node node, List<Node>positionedNodes) {
		QPointF newpos;
		ArrayList<Node> linkedNodesIn = new ArrayList<Node>();
		ArrayList<Node> linkedNodesOut = new ArrayList<Node>();

		for (Slot slot : node.getSlots()) {
			if (slot.getLink() != null) {
				if (slot.getType() == Slot.Type.Input) {
					Node n = slot.getLink().getStartSlot().getNode();
					if (!(positionedNodes == null) && !positionedNodes.contains(n))
						continue;
					linkedNodesIn.add(n);
				} else {
					Node n = slot.getLink().getEndSlot().getNode();
					if (!(positionedNodes == null) && !positionedNodes.contains(n))
						continue;
					linkedNodesOut.add(n);
				}
			}
		}
		
		// if a node isn't linked yet, put the node somewhere in the lower left corner
		if (linkedNodesIn.size()==0 && linkedNodesOut.size()==0) {
			placeUnlinkedNode(graphModel, node);
			return;
		}
		
		// only inputs linked: place the node to the right of its input nodes
		if (linkedNodesOut.size() == 0) {
			newpos = suggestPlacement(linkedNodesIn, false);
			newpos.setY(newpos.y() - node.getRect().height() / 2);
			node.setPosition(newpos.x(), newpos.y());
		} else {
			if (linkedNodesIn.size() == 0) {
				newpos = suggestPlacement(linkedNodesOut, true);
				newpos.setY(newpos.y() - node.getRect().height() / 2);
				newpos.setX(newpos.x() - node.getRect().width());
				node.setPosition(newpos.x(), newpos.y());
			} else {
				// Inputs are measured from their right edge and outputs from their left edge, and
				// the node is centred between the two suggestions.
				newpos = suggestPlacement(linkedNodesIn, false);
				newpos.add(suggestPlacement(linkedNodesOut, true));
				newpos.divide(2d);
				newpos.setY(newpos.y() - node.getRect().height() / 2);
				newpos.setX(newpos.x() - node.getRect().width() / 2);
				node.setPosition(newpos.x(), newpos.y());
			}
		}
	}
	
	private void recenter(GraphModel graphModel) {
		QPointF center = new QPointF();
		for (Node n : graphModel.getNodes())
			center.add(n.getPosition());
		// An empty model divides by zero here, giving NaN coordinates, but then there are no nodes
		// to move.
		center.divide(graphModel.getNodes().size());
		
		for (Node n : graphModel.getNodes()) {
			n.setPosition(n.getPosition().subtract(center));
		}
	}

	@Override
	public void insertLink(GraphModel graphModel, Link link) {
		// Only the link's end node is placed; the start node keeps its position.
		placeNode(graphModel, link.getEndSlot().getNode(), null);
	}

	@Override
	public void layout(GraphModel graphModel) {
		// getNodes() hands out a copy, so removing from it leaves the model whole; recenter
		// afterwards sees every node.
		List<Node> positionedNodes = graphModel.getNodes(); 
		while (positionedNodes.size()>0) {
			// Nodes are taken from the end, so each one is placed only against the neighbours that
			// come before it in the list.
			Node n = positionedNodes.get(positionedNodes.size()-1);
			positionedNodes.remove(positionedNodes.size()-1);
			placeNode(graphModel, n, positionedNodes);
		}
		
		// shift all nodes so that their average position is the origin
		recenter(graphModel);
	}

	@Override
	public void place(GraphModel graphModel, Node node) {
		placeNode(graphModel, node, null);
	}
	
}
