/*
 * Joins the first configured locale's language and country with a hyphen, e.g. zh-CN. An empty
 * country yields "en-".
 */
package com.telsara.boot.utils;

import android.content.Context;

import java.util.Locale;

public class AppUtil {

    /**
     * 当前语言，如 "zh-CN"、"en-US"
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
