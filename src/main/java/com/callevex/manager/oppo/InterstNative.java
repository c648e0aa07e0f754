package com.callevex.manager.oppo;

/**
 * Log tag of the native ads.
 */
public class InterstNative {
    /**
     * Changing this value changes the tag under which these logs appear.
     */
    public static final String TAG = "InterstNative";
}
