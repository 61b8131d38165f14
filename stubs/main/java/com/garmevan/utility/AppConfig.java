/*
 * Stand-in for the sign-in/billing SDK's configuration (the SDK can't be had here): the settings
 * that ship with the app in assets/developer_config.properties.
 */
package com.garmevan.utility;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private final Properties config = new Properties();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        try (InputStream in = context.getAssets().open("developer_config.properties")) {
            config.load(in);
        } catch (IOException e) {
            Log.e("AppConfig", "cannot read developer_config.properties", e);
        }
    }

    /**
     * @return the value, or empty text when the key is absent
     */
    public String getConfigValue(String key) {
        return config.getProperty(key, "");
    }

    public String getProductCode() {
        return getConfigValue("product_code");
    }

    public String getProductKey() {
        return getConfigValue("product_key");
    }

    public int getChannelType() {
        return Integer.parseInt(config.getProperty("channel_type", "0"));
    }
}
