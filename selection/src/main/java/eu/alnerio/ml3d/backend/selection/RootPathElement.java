package eu.alnerio.ml3d.backend.selection;

import eu.alnerio.framework.helper.NamedObject;

/**
 * root elements of the selection object tree
 */
public interface RootPathElement extends PathElement, NamedObject {
  
}
