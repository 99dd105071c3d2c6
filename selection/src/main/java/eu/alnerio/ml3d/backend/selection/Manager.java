/*
 * Keeps a static list of selection types shared by every instance and found by name, plus
 * per-instance named selections and root path elements that a Selection uses to resolve its path
 * strings. Each root path element is held in a list, a name map and a name pool, and register and
 * unregister update all three together.
 */
package eu.alnerio.ml3d.backend.selection;

import eu.alnerio.framework.helper.NamePool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Manager {
  
  private static ArrayList<SelectionType> selectionTypes = new ArrayList<SelectionType>();
  
  public static void registerSelectionType(SelectionType type) {
    selectionTypes.add(type);
  }
  
  /**
   * Only the first type with a matching name is removed, and an unknown name is ignored.
   */
  public static void unregisterSelectionType(String name) {
    for (int i=0; i<selectionTypes.size(); i++)
      if (selectionTypes.get(i).getName().equals(name)) {
        selectionTypes.remove(i);
        return;
      }
  }
  
  /**
   * Registration does not check names, so if two types share a name the earlier one is returned.
   */
  public static SelectionType getSelectionType(String name) throws Exception {
    for (SelectionType type : selectionTypes)
      if (type.getName().equals(name))
        return type;
    throw new Exception("unknown selection type name");
  }
  
  public List<SelectionType> getSelectionTypes() {
    // The copy lets callers change or keep the returned list without affecting the shared
    // registry.
    return (ArrayList<SelectionType>) selectionTypes.clone();
  }

  
  private ArrayList<Selection> selections;
  
  /** root path elements */
  private ArrayList<RootPathElement> rootPathElements;
  private HashMap<String,RootPathElement> rootPathElementMap;
  private NamePool rootPathElementNames;
  
  
  public Manager() {
    this.selections = new ArrayList<Selection>();
    this.rootPathElements = new ArrayList<RootPathElement>();
    this.rootPathElementMap = new HashMap<String,RootPathElement>();
    this.rootPathElementNames = new NamePool();
  }
  
  /**
   * The name is checked before any structure is changed, so a duplicate name leaves all three
   * untouched.
   */
  public void registerRootPathElement(RootPathElement element) throws Exception {
    if (!rootPathElementNames.isNameUnique(element.getName()))
      throw new Exception("tried to register RootPathElement without unique name: "+element.getName());
    rootPathElementNames.add(element);
    rootPathElementMap.put(element.getName(), element);
    rootPathElements.add(element);
  }
  
  public void unregisterRootPathElement(String name) {
    RootPathElement element = rootPathElementMap.get(name);
    if (element==null)
      return;
    rootPathElements.remove(element);
    rootPathElementMap.remove(name);
    rootPathElementNames.remove(element);
  }
  
  public RootPathElement getRootPathElement(String name) {
    return rootPathElementMap.get(name);
  }
  
  /**
   * A missing name is detected by getSelection throwing. The new selection has no type until
   * clearSelection sets one.
   */
  public Selection addSelection(String name) throws Exception {
    try {
      getSelection(name);
    } catch (Exception e) {
      Selection selection = new Selection(this, name);
      selections.add(selection);
      return selection;
    }
    throw new Exception("A selection with the given name already exists");
  }
  
  public Selection getSelection(String name) throws Exception {
    for (int i=0; i<selections.size(); i++)
      if (selections.get(i).getName().equals(name))
        return selections.get(i);
    throw new Exception("Selection with name \""+name+"\" does not exist");
  }
  
  public void clearSelections() {
    for (int i=0; i<selections.size(); i++) {
      Selection s = selections.get(i);
      // Passing the selection's own type keeps it while the entries and active object are emptied
      // and listeners are notified.
      s.clearSelection(s.getType());
    }
  }
}
