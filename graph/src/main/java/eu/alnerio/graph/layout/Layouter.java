/*
 * Contract for placing one node, handling an inserted link and arranging a whole model.
 */
package eu.alnerio.graph.layout;

import eu.alnerio.graph.GraphModel;
import eu.alnerio.graph.Link;
import eu.alnerio.graph.Node;

public interface Layouter {
	void place(GraphModel graphModel, Node node);
	void insertLink(GraphModel graphModel, Link link);
	
	void layout(GraphModel graphModel);
}
