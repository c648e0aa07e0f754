/*
 * Stand-in for the OPPO mobile ad SDK (an ad service, not served by any registry): only the members
 * that the project calls. Every answer is posted to the main looper.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;

public class SplashAd extends StubAd {
    private final ISplashAdListener listener;

    public SplashAd(Activity activity, String adId, ISplashAdListener listener) {
        super(adId);
        this.listener = listener;
    }

    /**
     * A filled splash shows, then is dismissed.
     */
    public void loadAd() {
        load(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdDismissed();
                    }
                });
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(-1, failMsg());
            }
        });
    }
}
