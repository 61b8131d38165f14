/*
 * Stand-in for the sign-in/billing SDK's plug-in entry point (the SDK can't be had here).
 */
package com.garmevan.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager manager);
}
