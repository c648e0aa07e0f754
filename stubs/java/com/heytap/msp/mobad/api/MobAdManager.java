/*
 * Stand-in for the OPPO mobile ad SDK (an ad service, not served by any registry): only the members
 * that the project calls. Every answer is posted to the main looper.
 */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.util.Log;

public class MobAdManager {
    public static final String TAG = "MobAdStub";
    private static MobAdManager mobAdManager;
    private boolean inited;
    private String imgUrl;
    private String logoUrl;

    public static MobAdManager getInstance() {
        if (mobAdManager == null) mobAdManager = new MobAdManager();
        return mobAdManager;
    }

    /**
     * Only a non-empty app id inits the SDK.
     */
    public void init(Context context, String appId, InitParams params) {
        inited = appId != null && !appId.isEmpty();
        Log.i(TAG, "init appId=" + appId + " inited=" + inited);
    }

    public void exit(Context context) {
        inited = false;
        Log.i(TAG, "exit");
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Image and logo URLs of the native ads that follow; null gives ads without them.
     */
    public void setNativeImages(String imgUrl, String logoUrl) {
        this.imgUrl = imgUrl;
        this.logoUrl = logoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
