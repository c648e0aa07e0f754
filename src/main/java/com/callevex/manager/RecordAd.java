/*
 * Counts ad events per type and action in SharedPreferences, and logs each new total.
 */
package com.callevex.manager;

import android.app.Activity;

import com.xy.utils.SpUtils;
import com.xy.utils.XLog;

/**
 * Local ad statistics: one stored count per ad type and action.
 */
public class RecordAd {
    public enum Type {Banner, SpotVideo, Splash, Spot}

    public enum Action {req, ready, show, fail, click}

    public static void record(Activity activity, Type type, Action action) {
        // Example: Banner with click gives the key "record_Banner_click". The Integer default of 0
        // makes getKey read an int and start from 0 when the key is unset.
        String key = "record_" + type.name() + "_" + action.name();
        int count = (int) SpUtils.getKey(activity, key, 0) + 1;
        SpUtils.put(activity, key, count);
        XLog.i("RecordAd", key + "=" + count);
    }
}
