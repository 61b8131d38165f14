/*
 * Static helpers to write, read, remove, clear, test and list values in one private
 * SharedPreferences file named by FILE_NAME. Every method reopens that same file from the Context
 * it is given, so all callers share one store. Writes go through an Editor and are committed with
 * apply(). get picks the typed getter from the runtime type of the default value, so the default
 * decides the type read and is also the value returned when the key is absent.
 */
package com.telsara.boot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtil {

    /**
     * Shared by every helper here; changing it would point all reads at a new, empty file and
     * leave earlier saved values unread.
     */
    public static final String FILE_NAME = "share_data";

    /**
     * 向SharedPreferences中存入数据
     *
     * @param context 上下文
     * @param key     键
     * @param object  值
     * @param <T>     泛型
     */
    public static <T> void put(Context context, String key, T object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Dispatch is on the runtime type of the value, e.g. put(ctx, "k", 3) boxes to Integer and
        // takes the putInt branch; a null value matches no branch.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Double, null and any other type end here before apply, so nothing is written for
            // that call.
            throw new IllegalArgumentException("Unsupported data type for SharedPreferences");
        }
        // apply updates the in-memory copy at once and writes to disk in the background, giving no
        // success result to the caller.
        editor.apply();
    }

    /**
     * 从SharedPreferences中读取数据
     *
     * @param context       上下文
     * @param key           键
     * @param defaultObject 默认值
     * @param <T>           泛型
     * @return 泛型
     */
    public static <T> T get(Context context, String key, T defaultObject) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default must be non-null and of a supported type, or this throws; if the stored
        // value has a different type than the default, the platform getter throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return (T) sharedPreferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            // The default is unboxed for getInt and the result boxed again, so get(ctx, "k", 0)
            // returns Integer 0 when "k" was never saved.
            return (T) Integer.valueOf(sharedPreferences.getInt(key, (Integer) defaultObject));
        } else if (defaultObject instanceof Boolean) {
            return (T) Boolean.valueOf(sharedPreferences.getBoolean(key, (Boolean) defaultObject));
        } else if (defaultObject instanceof Float) {
            return (T) Float.valueOf(sharedPreferences.getFloat(key, (Float) defaultObject));
        } else if (defaultObject instanceof Long) {
            return (T) Long.valueOf(sharedPreferences.getLong(key, (Long) defaultObject));
        } else {
            throw new IllegalArgumentException("Unsupported data type for SharedPreferences");
        }
    }

    /**
     * 移除SharedPreferences中数据
     *
     * @param context 上下文
     * @param key     键
     */
    public static void remove(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 清除SharedPreferences中数据
     *
     * @param context 上下文
     */
    public static void clear(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Wipes every key in the shared file, including keys other classes keep there such as the
        // privacy choice.
        editor.clear();
        editor.apply();
    }

    /**
     * 查询SharedPreferences中是否存在该数据
     *
     * @param context 上下文
     * @param key      键
     * @return 布尔
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context 上下文
     * @return map字典
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The platform documents that the returned map must not be modified; changes go through
        // put, remove or clear.
        return sharedPreferences.getAll();
    }
}
