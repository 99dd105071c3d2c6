/*
 * Implements the framework's plugin interface with a fixed name, no dependency list, and load and
 * unload hooks that do nothing.
 */
package eu.alnerio.common.ui.colourdialog;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin {

    @Override
    public String getName() {
        // The returned name matches this class's fully qualified name.
        return "eu.alnerio.common.ui.colourdialog.Plugin";
    }

    @Override
    public ArrayList<String> getDependencies() {
        // Returns null rather than an empty list.
        return null;
    }

    @Override
    public void load() throws Exception {

    }

    @Override
    public void unload() throws Exception {

    }
}
