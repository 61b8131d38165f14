/*
 * Stand-in for the sign-in/billing SDK's entry point (the SDK can't be had here): init checks the
 * product code and key, loads the SDK's plug-ins named in the app's settings and reports through
 * the InitNotifier; exit reports through the ExitNotifier. It takes the activity's lifecycle calls
 * and has nothing to do with them.
 */
package com.garmevan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.garmevan.plugin.IPluginInit;
import com.garmevan.plugin.PluginManager;
import com.garmevan.utility.AppConfig;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private boolean pluginsLoaded;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
            Platform.getInstance().initNotifier.onFailed("productCode or productKey is empty", "");
            return;
        }
        if (!pluginsLoaded) {
            pluginsLoaded = true;
            AppConfig.getInstance().load(activity);
            for (String name : AppConfig.getInstance().getConfigValue("plugins").split(",")) {
                try {
                    IPluginInit plugin = (IPluginInit) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                    plugin.registerPlugins(PluginManager.getInstance());
                } catch (ReflectiveOperationException | ClassCastException e) {
                    Log.e("Sdk", "cannot load plug-in " + name, e);
                }
            }
        }
        Platform.getInstance().initNotifier.onSuccess();
    }

    public void exit(Activity activity) {
        Platform.getInstance().exitNotifier.onSuccess();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
