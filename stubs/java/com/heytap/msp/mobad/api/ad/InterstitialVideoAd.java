/*
 * Stand-in for the OPPO mobile ad SDK (an ad service, not served by any registry): only the members
 * that the project calls. Every answer is posted to the main looper.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends StubAd {
    private final IInterstitialVideoAdListener listener;
    private boolean ready;

    public InterstitialVideoAd(Activity activity, String adId, IInterstitialVideoAdListener listener) {
        super(adId);
        this.listener = listener;
    }

    public void loadAd() {
        load(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdReady();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(-1, failMsg());
            }
        });
    }

    /**
     * Shows a loaded ad once.
     */
    public void showAd() {
        if (!ready) return;
        ready = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }
}
