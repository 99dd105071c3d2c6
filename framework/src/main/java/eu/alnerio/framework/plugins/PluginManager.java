package eu.alnerio.framework.plugins;

import eu.alnerio.framework.State;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ServiceLoader;
import java.util.logging.Level;

/**
 * Loads plugins after their dependencies and unloads them in reverse order. A plugin whose
 * dependency is absent or failed, or whose load() throws, is skipped with a logged warning.
 */
public class PluginManager {

    /**
     * Kept in load order, so unloading can walk it backwards.
     */
    private final ArrayList<Plugin> loaded = new ArrayList<Plugin>();

    /**
     * Loads the plugins listed in the service files on the class path.
     */
    public void loadPlugins() {
        loadPlugins(ServiceLoader.load(Plugin.class));
    }

    /**
     * Loads the given plugins, each after all its dependencies, otherwise in the given order.
     */
    public void loadPlugins(Iterable<Plugin> plugins) {
        ArrayList<Plugin> pending = new ArrayList<Plugin>();
        plugins.forEach(pending::add);
        // Holds the names of plugins that loaded. Failed plugins never enter it, so their
        // dependents stay pending.
        HashSet<String> done = new HashSet<String>();
        boolean progress = true;
        // Repeats passes until one loads nothing. For C needing B, B needing A, listed C, B, A:
        // pass 1 loads A, pass 2 B, pass 3 C.
        while (progress) {
            progress = false;
            for (Plugin plugin : new ArrayList<Plugin>(pending)) {
                List<String> dependencies = plugin.getDependencies() == null ? List.of() : plugin.getDependencies();
                if (!done.containsAll(dependencies))
                    continue;
                // Removed before load, so a failed plugin is not retried.
                pending.remove(plugin);
                progress = true;
                try {
                    plugin.load();
                    loaded.add(plugin);
                    // Dependencies are matched against getName.
                    done.add(plugin.getName());
                } catch (Exception e) {
                    State.getInstance().logger().log(Level.WARNING, MessageFormat.format("plugin {0} failed to load", plugin.getName()), e);
                }
            }
        }
        // What remains has a missing or failed dependency, or is part of a dependency cycle.
        for (Plugin plugin : pending)
            State.getInstance().logger().warning(MessageFormat.format("plugin {0} skipped: a dependency of {1} is missing", plugin.getName(), plugin.getDependencies()));
    }

    /**
     * Unloads the loaded plugins in reverse load order.
     */
    public void unloadPlugins() {
        // Reverse order unloads dependents before their dependencies. A failure is logged and the
        // rest still unload.
        for (int i = loaded.size() - 1; i >= 0; i--) {
            try {
                loaded.get(i).unload();
            } catch (Exception e) {
                State.getInstance().logger().log(Level.WARNING, MessageFormat.format("plugin {0} failed to unload", loaded.get(i).getName()), e);
            }
        }
        // Cleared even when some unload failed.
        loaded.clear();
    }
}
