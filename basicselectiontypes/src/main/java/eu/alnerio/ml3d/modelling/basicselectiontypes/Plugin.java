/*
 * Adds three selection types to the selection Manager on load and removes them by name on unload,
 * so load must run before unload.
 */
package eu.alnerio.ml3d.modelling.basicselectiontypes;

import eu.alnerio.ml3d.backend.selection.Manager;

import java.util.ArrayList;

/**
 * Registers basic selection types.
 */
public class Plugin implements eu.alnerio.framework.plugins.Plugin {

    public String getName() {
        return "eu.alnerio.ml3d.modelling.basicselectiontypes.Plugin";
    }

    /**
     * Each call builds a new list naming the selection and threedim backend plugins this one
     * needs.
     */
    public ArrayList<String> getDependencies() {
        ArrayList<String> deps = new ArrayList<String>();
        deps.add("eu.alnerio.ml3d.backend.selection.Plugin");
        deps.add("eu.alnerio.ml3d.backend.threedim.Plugin");
        return deps;
    }

    /**
     * Each registered object answers getName with a name that unload passes back.
     */
    public void load() throws Exception {
        Manager.registerSelectionType(new OGNodeType());
        Manager.registerSelectionType(new SlotType());
        Manager.registerSelectionType(new SGNodeType());
    }

    /**
     * Each string equals the getName result of a type registered in load.
     */
    public void unload() throws Exception {
        Manager.unregisterSelectionType("OGNode");
        Manager.unregisterSelectionType("Slot");
        Manager.unregisterSelectionType("SGNode");
    }

}
