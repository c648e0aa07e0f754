/*
 * Small helpers: dp-to-pixel conversion, an empty-string check and manifest meta-data lookup.
 */
package com.xy.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds the result: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmpty(String str) {
        // Null and "" count as empty; whitespace does not.
        return str == null || str.length() == 0;
    }

    /**
     * The manifest meta-data value as text, or null when it is missing.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Meta-data can hold any type, and toString turns an integer 5 into "5".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
