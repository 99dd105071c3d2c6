package eu.alnerio.ml3d.backend.selection;

/**
 * getSelectionType finds types by name, but Selection compares them by instance.
 */
public interface SelectionType {
  public String getName();
  /**
   * determine if the given object is of this selection type
   */
  public boolean isThisType(Object object);
}
