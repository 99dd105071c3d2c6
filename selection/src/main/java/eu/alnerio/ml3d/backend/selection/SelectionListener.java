package eu.alnerio.ml3d.backend.selection;

import java.util.List;

/**
 * Selection calls these synchronously, in registration order, on the thread that changed the
 * selection.
 */
public interface SelectionListener {
  /**
   * Selection was cleared
   */
  public abstract void selectionCleared();
  /**
   * An element was added to the selection
   * @param s name of the added element
   */
  public abstract void elementAdded(String s);
  /**
   * A list of elements was added to the selection
   * @param s names of the added elements
   */
  public abstract void elementsAdded(List<String> s);
  /**
   * An element was removed from the selection
   * @param s name of the removed element
   */
  public abstract void elementRemoved(String s);
  /**
   * An element was updated somehow, has a totally new name
   */
  public abstract void elementUpdated(String oldName, String newName);
}
