// Stand-in for Sunflow, written from the project's calls, not from the real library.
package org.sunflow;

import java.util.LinkedHashMap;
import java.util.Map;

import org.sunflow.image.BitmapReader;

/**
 * Stand-in for Sunflow's plugin registry: keeps the bitmap readers registered by name. No renderer
 * is rebuilt, so nothing here looks them up.
 */
public class PluginRegistry {
    public static final Plugins<BitmapReader> bitmapReaderPlugins = new Plugins<BitmapReader>();

    /** Plugin classes of one kind, by name; a later registration under a name replaces the earlier one. */
    public static class Plugins<T> {
        private final Map<String, Class<? extends T>> classes = new LinkedHashMap<String, Class<? extends T>>();

        public boolean registerPlugin(String name, Class<? extends T> pluginClass) {
            classes.put(name, pluginClass);
            return true;
        }
    }
}
