/*
 * Plugin entry point that, when PluginManager calls registerPlugins, logs the call and registers
 * one SetGameRolePlugin under the SET_GAME_ROLE node.
 */
package com.qk.plugin.qkfx;

import android.util.Log;

import com.garmevan.plugin.IPluginInit;
import com.garmevan.plugin.PluginManager;
import com.garmevan.plugin.PluginNode;

public class Manager implements IPluginInit {

    public static final String TAG = "plugin.qkfx";

    @Override
    public void registerPlugins(PluginManager manager) {
        Log.d(TAG, "registerPlugins");
        manager.registerPlugin(PluginNode.SET_GAME_ROLE, new SetGameRolePlugin());
    }

}
