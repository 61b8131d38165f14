/*
 * Stand-in for the sign-in/billing SDK's account calls (no sign-in service can be had here): login
 * and logout succeed at once through their notifiers, and setGameRoleInfo runs the plug-ins
 * registered where the game role is set.
 */
package com.garmevan;

import android.app.Activity;

import com.garmevan.entity.GameRoleInfo;
import com.garmevan.entity.UserInfo;
import com.garmevan.plugin.PluginManager;
import com.garmevan.plugin.PluginNode;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        Platform.getInstance().loginNotifier.onSuccess(new UserInfo());
    }

    public void logout(Activity activity) {
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        PluginManager.getInstance().callPlugin(PluginNode.SET_GAME_ROLE, roleInfo, isCreate);
    }
}
