package com.callevex.manager;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.callevex.sdk.Configure;

/**
 * Entry point for the ads: inits the OPPO SDK and hands the show calls to the ISdk that the config
 * picks.
 */
public class SdkManager {
    private static SdkManager sdkManager;
    private ISdk sdk;
    private FrameLayout bannerView;

    /**
     * Created on the first call and then kept; there is no locking.
     */
    public static SdkManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new SdkManager();
        }
        return sdkManager;
    }

    /**
     * OppoSdkSplash.init is the only SDK init; "isVideo" switches banner and spot to the SDK's own
     * banner and interstitial video.
     */
    public void init(Activity act) {
        OppoSdkSplash.getInstance().init(act);
        if (Configure.isOpen(act, "isVideo")) {
            OppoSdkVideo.getInstance().init(act);
            sdk = OppoSdkVideo.getInstance();
        } else {
            sdk = OppoSdkSplash.getInstance();
        }
        // Bottom container for the banner.
        bannerView = new FrameLayout(act);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // addContentView lays the container over the activity's own layout; a second init adds a
        // second container.
        act.addContentView(bannerView, params);
    }

    /**
     * These three calls need init to have run, since sdk and bannerView are only set there.
     */
    public void showSplash() {
        sdk.showSplash(bannerView);
    }

    public void showBanner() {
        sdk.showBanner(bannerView);
    }

    public void showSpot() {
        sdk.showSpot(bannerView);
    }
}
