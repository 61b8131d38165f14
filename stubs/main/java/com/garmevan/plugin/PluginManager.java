/*
 * Stand-in for the sign-in/billing SDK's plug-in registry (the SDK can't be had here): plug-ins
 * are registered at a node, and the SDK runs them there in order.
 */
package com.garmevan.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();
    private final Map<String, List<Plugin>> plugins = new HashMap<>();

    public interface Plugin {
        void callPlugin(Object... params);
    }

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public void registerPlugin(String node, Plugin plugin) {
        plugins.computeIfAbsent(node, n -> new ArrayList<>()).add(plugin);
    }

    public void callPlugin(String node, Object... params) {
        for (Plugin plugin : plugins.getOrDefault(node, new ArrayList<>())) {
            plugin.callPlugin(params);
        }
    }
}
