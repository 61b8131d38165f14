/*
 * Stand-in for the sign-in/billing SDK's plug-in nodes (the SDK can't be had here): the points
 * where the SDK runs the plug-ins registered there.
 */
package com.garmevan.plugin;

public final class PluginNode {
    public static final String SET_GAME_ROLE = "set_game_role";
}
