/*
 * Stand-in for the OPPO mobile ad SDK (an ad service, not served by any registry): only the members
 * that the project calls. Every answer is posted to the main looper.
 */
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.MobAdManager;

/**
 * What the stand-in's ads share: an empty id, or a load while the SDK is not inited, fails; no
 * answer comes after destroyAd().
 */
abstract class StubAd {
    final String adId;
    private boolean destroyed;

    StubAd(String adId) {
        this.adId = adId == null ? "" : adId;
    }

    void load(final Runnable fill, final Runnable fail) {
        final boolean fills = !adId.isEmpty() && MobAdManager.getInstance().isInited();
        Log.i(MobAdManager.TAG, getClass().getSimpleName() + " load " + adId + (fills ? "" : " fails"));
        post(fills ? fill : fail);
    }

    void post(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) answer.run();
            }
        });
    }

    String failMsg() {
        return adId.isEmpty() ? "empty ad id" : "sdk not inited";
    }

    public void destroyAd() {
        destroyed = true;
    }
}
