package eu.alnerio.ml3d.backend.threedim.sg.iterator;

import eu.alnerio.ml3d.backend.threedim.sg.Node;

/**
 * This TypeFilter lets through or blocks nodes based on the type of the node or, optionally, the types it is
 * derived from.
 */
public class TypeFilter implements Filter {
	private String typeName;
	private boolean allowSubclasses;
	
	/**
	 * The constructor for TypeFilter. The type to be checked and the subclass status are set here.
	 * 
	 * @param typeName The name of the type to be checked.
	 * @param allowSubclasses Set to true if the classes derived from the type should also be checked.
	 */
	public TypeFilter(String typeName, boolean allowSubclasses) {
		this.typeName = typeName;
		this.allowSubclasses = allowSubclasses;
	}
	
	@Override
	public boolean check(Node node) {
		// Compares fully qualified class names as returned by getName, so a simple class name
		// never matches.
		if(node.getClass().getName().equals(typeName)) {
			return true;
		}
		Class<?> type = null;
		if(allowSubclasses) {
			type = node.getClass();
			// Climbs superclasses up to but not including Object; implemented interfaces are never
			// compared.
			while(!type.getName().equals("java.lang.Object")) {
				if(type.getName().equals(typeName)) {
					return true;
				} else {
					type = type.getSuperclass();
				}
			}
		}
		return false;
	}
}
