package eu.alnerio.framework.plugins;

import java.util.ArrayList;

/**
 * A plugin of the program. Each plugin folder lists its Plugin classes in
 * META-INF/services/eu.alnerio.framework.plugins.Plugin; the PluginManager loads them.
 */
public interface Plugin {

    /**
     * Gets the plugin's name, its fully qualified class name.
     */
    public String getName();

    /**
     * Gets the names of the plugins that must be loaded before this one; null means none.
     */
    public ArrayList<String> getDependencies();

    public void load() throws Exception;

    public void unload() throws Exception;
}
