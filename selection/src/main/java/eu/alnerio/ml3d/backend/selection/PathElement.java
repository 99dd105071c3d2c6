package eu.alnerio.ml3d.backend.selection;

/**
 * Node of the selection object tree. A path is resolved one name at a time through
 * findChildElement.
 */
public interface PathElement {
  public PathElement findChildElement(String name);
  
  /**
   * Checked before getFromAppendix is called.
   */
  public boolean isValidAppendixName(String name);
  /**
   * returns the object described by the given appendix name
   */
  public Object getFromAppendix(String name);
}
