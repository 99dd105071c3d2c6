package eu.alnerio.ml3d.backend.selection;

import eu.alnerio.framework.helper.StringTools;

import java.util.ArrayList;
import java.util.List;

/**
 * A named, ordered list of selection strings of one SelectionType, plus an active object.
 * Listeners hear of every change.
 */
public class Selection {
  protected String name;
  protected SelectionType currentType;
  protected ArrayList<String> selectedObjects;
  protected String activeObject;
  protected ArrayList<SelectionListener> listeners;
  protected Manager selectionManager;

  /**
   * creates a named selection belonging to the given manager
   */
  public Selection(Manager selectionManager, String name) {
    this.selectionManager = selectionManager;
    this.name = name;
    this.selectedObjects = new ArrayList<>();
    // currentType stays null until clearSelection sets it. Until then every add and replace throws
    // a type mismatch.
    this.listeners = new ArrayList<>();
  }

  public void registerListener(SelectionListener listener) {
    this.listeners.add(listener);
  }
  
  public void unregisterListener(SelectionListener listener) {
    this.listeners.remove(listener);
  }
  
  public void clearSelection(SelectionType newType) {
    this.currentType = newType;
    this.selectedObjects.clear();
    this.activeObject = null;
    for (SelectionListener listener : this.listeners)
      listener.selectionCleared();
  }
  
  public Object getObjectFromSelectionString(String objectName) throws Exception {
    // The format is "root/child/...[:appendix]". For example, "scene/cube:v3" resolves root
    // "scene", then child "cube", then appendix "v3". Segments after a second ':' are ignored.
    String[] objectNameSegments = StringTools.split(objectName, ':');
    String[] elementNames = StringTools.split(objectNameSegments[0], '/');
    if (elementNames.length==0)
      throw new Exception("invalid object name: given string is empty");
    
    // dig through the tree
    PathElement currentElement = selectionManager.getRootPathElement(elementNames[0]);
    if (currentElement==null)
      throw new Exception("invalid object name: element at position 0 in path doesn't exist");
    for (int i=1; i<elementNames.length; i++) {
      currentElement = currentElement.findChildElement(elementNames[i]);
      if (currentElement==null)
        throw new Exception("invalid object name: element at position "+i+" in path doesn't exist");
    }
    
    // With no appendix, the path element itself is the selected object.
    if (objectNameSegments.length==1)
      // this is the path to the object, so return that one
      return currentElement;
    String appendixName = objectNameSegments[1];
    if (!currentElement.isValidAppendixName(appendixName))
      throw new Exception("invalid object name: invalid appendix to path");

    // return the appendix element
    return currentElement.getFromAppendix(appendixName);
  }
  
  /**
   * finds the registered selection type of the object named by the given selection string
   */
  private SelectionType getObjectType(String objectName) throws Exception {
    Object o = getObjectFromSelectionString(objectName);
    // The first matching registered type wins, so registration order matters when types overlap.
    for (SelectionType st : selectionManager.getSelectionTypes())
      if (st.isThisType(o))
        return st;
    // no type found, so we throw an exception
    throw new Exception("Object type is unknown");
  }
  
  public void add(String activeObject) throws Exception {
    // Types are compared by reference, so the same registered instance is required.
    if (getObjectType(activeObject)!=this.currentType)
      throw new java.lang.Exception("unable to add object to selection because of type mismatch");
    boolean contained = false;
    for (int j=0; j<this.selectedObjects.size(); j++) {
      if (this.selectedObjects.get(j).equals(activeObject)) {
        contained = true;
        break;
      }
    }
    // A duplicate is not stored twice, but it still becomes active and listeners are still
    // notified.
    if (!contained)
      this.selectedObjects.add(activeObject);
    this.activeObject = activeObject;
    for (SelectionListener listener : this.listeners)
      listener.elementAdded(activeObject);
  }
  
  public void add(List<String> activeObjects) throws Exception {
    // Every item is checked before any is added, so a mismatch leaves the selection as it was.
    // The last item becomes active.
    for (String activeObject : activeObjects)
      if (getObjectType(activeObject)!=this.currentType)
        throw new java.lang.Exception("unable to add object to selection because of type mismatch");
    for (String activeObject : activeObjects) {
      boolean contained = false;
      for (int j=0; j<this.selectedObjects.size(); j++) {
        if (this.selectedObjects.get(j).equals(activeObject)) {
          contained = true;
          break;
        }
      }
      if (!contained)
        this.selectedObjects.add(activeObject);
      this.activeObject = activeObject;
    }
    for (SelectionListener listener : this.listeners)
      listener.elementsAdded(activeObjects);
  }
  
  public void remove(String element) {
    // Only the first occurrence is removed. If the active object goes, the last remaining entry
    // becomes active. Listeners are notified even if the string was absent.
    this.selectedObjects.remove(element);
    if ((this.activeObject!=null) && this.activeObject.equals(element)) {
      if (this.selectedObjects.size()>0)
        this.activeObject = this.selectedObjects.get(this.selectedObjects.size()-1);
      else
        this.activeObject = null;
    }
    for (SelectionListener listener : this.listeners)
      listener.elementRemoved(element);
  }

  /**
   * replaces an element in the selection while keeping its position, maintains activeObject
   */
  public void replace(String oldElement, String newElement) throws Exception {
    if (getObjectType(newElement)!=this.currentType)
      throw new java.lang.Exception("unable to replace object in selection because of type mismatch of new object");
    // nothing to do if the new element is already selected
    boolean contained = false;
    for (int j=0; j<this.selectedObjects.size(); j++) {
      if (this.selectedObjects.get(j).equals(newElement)) {
        contained = true;
        break;
      }
    }
    // Leaves the list unchanged if newElement is already selected, so no duplicate appears.
    if (contained)
      return;
    if ((this.activeObject!=null) && this.activeObject.equals(oldElement))
      this.activeObject = newElement;
    // do the actual replace
    for (int j=0; j<this.selectedObjects.size(); j++) {
      if (this.selectedObjects.get(j).equals(oldElement)) {
        // Listeners are notified after the entry and the active object are changed.
        selectedObjects.set(j, newElement);
        for (SelectionListener listener : this.listeners)
          listener.elementUpdated(oldElement, newElement);
      }
    }
  }
  
  /**
   * update all selection pointers where the source elements are contained in the
   * selection path
   */
  public void updateBase(String oldBase, String newBase) {
    // An entry matches if it is oldBase or continues it with '/' or ':', so "A" does not match
    // "A1/x". The base is replaced literally. A change to the active object alone notifies no
    // listener.
    if ((activeObject!=null) && hasBase(activeObject, oldBase))
      activeObject = newBase + activeObject.substring(oldBase.length());
    for (int i=0; i<selectedObjects.size(); i++)
      if (hasBase(selectedObjects.get(i), oldBase)) {
        String newEntry = newBase + selectedObjects.get(i).substring(oldBase.length());
        String oldEntry = selectedObjects.get(i);
        selectedObjects.set(i, newEntry);
        for (SelectionListener listener : this.listeners)
          listener.elementUpdated(oldEntry, newEntry);
      }
  }
  
  private static boolean hasBase(String entry, String base) {
    return entry.startsWith(base) && (entry.length()==base.length() || entry.charAt(base.length())=='/' || entry.charAt(base.length())==':');
  }
  
  public ArrayList<String> getSelection() {
    return (ArrayList<String>) selectedObjects.clone();
  }
  
  public ArrayList<Object> getSelectionObjects() throws Exception {
    ArrayList<Object> objects = new ArrayList<Object>();
    // Each string is resolved again. Any entry that no longer resolves aborts the whole call.
    for (int i=0; i<selectedObjects.size(); i++)
      objects.add(getObjectFromSelectionString(selectedObjects.get(i)));
    return objects;
  }
  
  public String getActiveObject() {
    return activeObject;
  }
  
  public String getName() {
    return this.name;
  }
  
  public SelectionType getType() {
    return this.currentType;
  }
}
