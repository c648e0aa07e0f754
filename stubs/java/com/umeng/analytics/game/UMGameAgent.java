/*
 * Stand-in for Umeng's game analytics (only Umeng's common module is served, without this class):
 * it logs each event instead of sending it.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("UMGameAgent", "onEvent " + eventId);
    }
}
