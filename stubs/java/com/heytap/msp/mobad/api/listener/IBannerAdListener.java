/*
 * Stand-in for the OPPO mobile ad SDK (an ad service, not served by any registry): only the members
 * that the project calls. Every answer is posted to the main looper.
 */
package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener {
    void onAdReady();

    void onAdShow();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdClick();

    void onAdClose();
}
