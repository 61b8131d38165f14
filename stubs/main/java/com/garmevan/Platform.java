/*
 * Stand-in for the sign-in/billing SDK's platform settings (the SDK can't be had here): keeps the
 * notifiers through which the SDK reports, and shows no exit dialog of its own.
 */
package com.garmevan;

import com.garmevan.notifier.ExitNotifier;
import com.garmevan.notifier.InitNotifier;
import com.garmevan.notifier.LoginNotifier;
import com.garmevan.notifier.LogoutNotifier;
import com.garmevan.notifier.PayNotifier;
import com.garmevan.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform INSTANCE = new Platform();

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in shows no screens of its own to turn.
     */
    public void setIsLandScape(boolean landScape) {
    }

    public Platform setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        return this;
    }

    public Platform setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
        return this;
    }

    public Platform setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
        return this;
    }

    public Platform setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
        return this;
    }

    public Platform setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
        return this;
    }

    public Platform setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
        return this;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    /**
     * No channel here has an exit dialog of its own, so the game shows its own.
     */
    public boolean isShowExitDialog() {
        return false;
    }
}
