/*
 * Plugin entry point for this module; load and unload do nothing, and it declares no dependencies,
 * returning null for them.
 */
package eu.alnerio.common.file.core;

import java.util.ArrayList;

public class Plugin implements eu.alnerio.framework.plugins.Plugin {

    @Override
    public void load() throws Exception {
    }

    @Override
    public void unload() throws Exception {
    }

    @Override
    public String getName() {
        return "eu.alnerio.common.file.core.Plugin";
    }

    @Override
    public ArrayList<String> getDependencies() {
        return null;
    }
    
}
