/*
 * Fills a GraphModel with sample graphs. Each generator clears the model, then creates nodes
 * carrying named input and output slots, adds them, and links slots looked up by those names. The
 * linear generator makes rows of independent chains. The branching generator makes count separate
 * six-node clusters that meet at a central connector.
 */
package eu.alnerio.graph.test;

import eu.alnerio.graph.GraphModel;
import eu.alnerio.graph.Node;
import eu.alnerio.graph.Slot;

import java.util.ArrayList;

public class GraphModelGenerator {

	/**
	 * Generates rows of nodes, each row linked as a linear chain.
	 */
	public static void generateLinearGraph(GraphModel graphModel, int rows, int columns) {
		graphModel.clearGraph();
		
		// Nodes are stored row by row, so node (row, column) sits at index row*columns+column;
		// with columns=3, node-1-0 is at index 3.
		ArrayList<Node> nodes = new ArrayList<Node>();
		for (int row=0; row<rows; row++) {
			for (int column=0; column<columns; column++) {
				Node n = new Node("node-"+row+"-"+column);
				graphModel.addNode(n);
				n.addSlot(new Slot(n, "input", Slot.Type.Input));
				n.addSlot(new Slot(n, "output", Slot.Type.Output));
				nodes.add(n);
			};
		}
		for (int row=0; row<rows; row++) {
			// The bound (row+1)*columns-1 stops one short of the row's last node, so each node
			// links only to its right neighbour in the same row. With columns=3 and row 1, indexes
			// 3→4 and 4→5 are linked, but 5 is not linked to 6. A row with one column gets no
			// links.
			for (int column=row*columns; column<(row+1)*columns-1; column++) {
				graphModel.addLink(nodes.get(column).getSlot("output"), nodes.get(column+1).getSlot("input"));			
			}
		}
		
	}
	
	public static void generateBranchingGraph(GraphModel graphModel, int count) {
		graphModel.clearGraph();

		// Each iteration adds five links inside its own cluster and none between clusters; a count
		// of zero adds nothing.
		for (int i=0; i<count; i++) {
			Node nodeInput1 = new Node("topLeft-"+i);
			nodeInput1.addSlot(new Slot(nodeInput1, "input", Slot.Type.Input));
			nodeInput1.addSlot(new Slot(nodeInput1, "output", Slot.Type.Output));

			Node nodeInput2 = new Node("topLeft-2-"+i);
			nodeInput2.addSlot(new Slot(nodeInput2, "input", Slot.Type.Input));
			nodeInput2.addSlot(new Slot(nodeInput2, "output", Slot.Type.Output));
			
			Node nodeInput3 = new Node("bottomLeft-"+i);
			nodeInput3.addSlot(new Slot(nodeInput3, "input", Slot.Type.Input));
			nodeInput3.addSlot(new Slot(nodeInput3, "output", Slot.Type.Output));
			
			Node nodeOutput1 = new Node("topRight-"+i);
			nodeOutput1.addSlot(new Slot(nodeOutput1, "input", Slot.Type.Input));
			nodeOutput1.addSlot(new Slot(nodeOutput1, "output", Slot.Type.Output));
			
			Node nodeOutput2 = new Node("bottomRight-"+i);
			nodeOutput2.addSlot(new Slot(nodeOutput2, "input", Slot.Type.Input));
			nodeOutput2.addSlot(new Slot(nodeOutput2, "output", Slot.Type.Output));
			
			Node nodeConnector = new Node("center-"+i);		
			// The connector gets two inputs and two outputs because a slot exposes a single link
			// through getLink.
			nodeConnector.addSlot(new Slot(nodeConnector, "input1", Slot.Type.Input));
			nodeConnector.addSlot(new Slot(nodeConnector, "input2", Slot.Type.Input));
			nodeConnector.addSlot(new Slot(nodeConnector, "output1", Slot.Type.Output));
			nodeConnector.addSlot(new Slot(nodeConnector, "output2", Slot.Type.Output));
			
			graphModel.addNode(nodeInput1);
			graphModel.addNode(nodeInput2);
			graphModel.addNode(nodeOutput1);
			graphModel.addNode(nodeInput3);
			graphModel.addNode(nodeOutput2);
			graphModel.addNode(nodeConnector);
	
			// Chain topLeft→topLeft-2→center.input1, bottomLeft→center.input2, then center fans
			// out to topRight and bottomRight.
			graphModel.addLink(nodeInput1.getSlot("output"), nodeInput2.getSlot("input"));
			graphModel.addLink(nodeInput2.getSlot("output"), nodeConnector.getSlot("input1"));
			graphModel.addLink(nodeInput3.getSlot("output"), nodeConnector.getSlot("input2"));
			graphModel.addLink(nodeConnector.getSlot("output1"), nodeOutput1.getSlot("input"));
			graphModel.addLink(nodeConnector.getSlot("output2"), nodeOutput2.getSlot("input"));
		}
	}

	
	/**
	 * Everything here is static, so no instance state is needed.
	 */
	public GraphModelGenerator() {
	}

}
