/*
 * Adds the Animation selection type to the selection manager on load and removes it by name on
 * unload.
 */
package eu.alnerio.ml3d.animation.basicselectiontypes;

import eu.alnerio.ml3d.backend.selection.Manager;

import java.util.ArrayList;

/**
 * Registers the animation selection type.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

    public String getName() {
        return "eu.alnerio.ml3d.animation.basicselectiontypes.Plugin";
    }

    public ArrayList<String> getDependencies() {
        ArrayList<String> deps = new ArrayList<String>();
        // The selection backend and the 3D backend must be loaded before this plugin.
        deps.add("eu.alnerio.ml3d.backend.selection.Plugin");
        deps.add("eu.alnerio.ml3d.backend.threedim.Plugin");
        return deps;
    }

    public void load() throws Exception {
        Manager.registerSelectionType(new AnimationType());
    }

    public void unload() throws Exception {
        // The name must match AnimationType.getName(), or the type stays registered.
        Manager.unregisterSelectionType("Animation");
    }

}
