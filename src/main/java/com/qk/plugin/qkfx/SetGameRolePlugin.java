/*
 * Runs where the SDK sets the game role: fills the defaults of the role handed to it, in place, so
 * that the role passed on has every field, and logs it.
 */
package com.qk.plugin.qkfx;

import android.util.Log;

import com.garmevan.entity.GameRoleInfo;
import com.garmevan.plugin.PluginManager;
import com.garmevan.utility.GameInfoChecker;

public class SetGameRolePlugin implements PluginManager.Plugin {

    /**
     * @param params the role, then whether it was just created
     */
    @Override
    public void callPlugin(Object... params) {
        GameRoleInfo roleInfo = (GameRoleInfo) params[0];
        GameInfoChecker.checkRoleInfo(roleInfo);
        Log.d(Manager.TAG, "setGameRoleInfo: role " + roleInfo.getGameRoleID()
                + ", server " + roleInfo.getServerID() + ", level " + roleInfo.getGameRoleLevel()
                + ", new " + params[1]);
    }
}
