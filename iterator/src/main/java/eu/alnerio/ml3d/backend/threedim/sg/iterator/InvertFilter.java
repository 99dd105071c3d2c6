package eu.alnerio.ml3d.backend.threedim.sg.iterator;

import eu.alnerio.ml3d.backend.threedim.sg.Node;

/**
 * This InvertFilter is used to invert the result of filter. Inside an iterator, this effectively means that the
 * nodes that pass the filter will no longer be passed and vice versa.
 */
public class InvertFilter implements Filter {
	private Filter filter;
	
	/**
	 * The constructor for the InvertFilter. The initial filter is set here.
	 * 
	 * @param filter The Filter whose result will be inverted.
	 */
	public InvertFilter(Filter filter) {
		this.filter = filter;
	}
	
	@Override
	public boolean check(Node node) {
		// Negates the wrapped filter, so an InvertFilter around an InvertFilter lets through
		// exactly what the inner filter does.
		return !filter.check(node);
	}
}
