/*
 * Reads and writes one preferences file, sp_data, in private mode. put picks the editor method
 * from the value's runtime type, and getKey picks the getter from the default value's type. A read
 * must therefore use the same type as the write.
 */
package com.xy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's SharedPreferences.
 */
public class SpUtils {
    private static final String NAME = "sp_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores by the value's type; other types are stored as their text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after in the same process already sees the new value.
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static String getStr(Context context, String key) {
        return sp(context).getString(key, "");
    }

    /**
     * Reads the value with the type of defaultValue, e.g. (long)0 reads a long.
     */
    public static Object getKey(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // A key stored with another type makes the SharedPreferences getter throw
        // ClassCastException. Example: RecordAd writes an Integer and reads it back with the
        // default 0.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Any other default, such as Boolean false, is read as the string "false". A null default
        // gives null when the key is unset.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }
}
