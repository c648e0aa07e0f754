/*
 * Resolves resource ids by name and type in the app's own package with getIdentifier. That call
 * returns 0 when no resource has that name, so callers must check for 0.
 */
package com.callevex.util;

import android.content.Context;

/**
 * Resource ids looked up by name.
 */
public class Utils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getfindId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
