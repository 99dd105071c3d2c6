/*
 * Checks that loadPlugins orders plugins by their dependencies and that unloadPlugins reverses
 * that order. Fake plugins record their load and unload calls in the shared events list.
 */
package eu.alnerio.framework.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Plugins load after their dependencies; missing or failed dependencies skip their dependents.
 */
class PluginManagerTest {

    final List<String> events = new ArrayList<>();

    Plugin plugin(String name, boolean fails, String... dependencies) {
        return new Plugin() {
            public String getName() { return name; }
            // A plugin without dependencies reports null, which the manager must treat as an empty
            // list.
            public ArrayList<String> getDependencies() { return dependencies.length == 0 ? null : new ArrayList<>(List.of(dependencies)); }
            public void load() throws Exception {
                // A failing plugin throws before it records anything, so it leaves no load event.
                if (fails)
                    throw new Exception("load failed");
                events.add("load " + name);
            }
            public void unload() { events.add("unload " + name); }
        };
    }

    @Test
    void pluginsLoadInDependencyOrderAndUnloadInReverse() {
        PluginManager manager = new PluginManager();
        // Trace: the first pass loads A, drops E after its failure, and leaves C, B, D and F
        // waiting. The second pass loads B, the third loads C, and D (missing) and F (E never
        // done) are only logged.
        manager.loadPlugins(List.of(plugin("C", false, "B", "A"), plugin("B", false, "A"), plugin("A", false),
                plugin("D", false, "missing"), plugin("E", true), plugin("F", false, "E")));
        manager.unloadPlugins();
        assertEquals(List.of("load A", "load B", "load C", "unload C", "unload B", "unload A"), events);
    }
}
