package eu.alnerio.ml3d.backend.selection;

import java.util.ArrayList;

/**
 * Plugin entry for the selection backend. Loading and unloading need no work.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {
  
  public Plugin() {
  }

  // lifecycle

  public void load() throws Exception {
    ;
  }
  
  public void unload() throws Exception {
    ;
  }

  // plugin info methods
  
  /**
   * Gets a list of names of plugins required by this one. If this plugin does not depend from others
   * returns an empty array list. 
   * @return A list of the names of plugins required by this.
   */
  public ArrayList<String> getDependencies() {
    // Has no dependencies, so the list is always empty.
    return new ArrayList<String>();
  }
  
  public String getName() {
    // The plugin name is this class's fully qualified name.
    return "eu.alnerio.ml3d.backend.selection.Plugin";
  }
  
  
}
