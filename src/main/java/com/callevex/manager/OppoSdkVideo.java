/*
 * Implements ISdk for the Oppo SDK, using a standard banner and an interstitial video as the spot
 * ad. The singleton only stores the activity in init and delegates each call. Banners go through
 * the BannerLoader singleton with the configured banner id, and splash launches OppoSplash or
 * OppoSplashLan by orientation. Spot ads use a single InterVideoLoader that is created on first
 * use.
 */
package com.callevex.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.callevex.manager.oppo.BannerLoader;
import com.callevex.manager.oppo.InterVideoLoader;
import com.callevex.manager.oppo.OppoSplash;
import com.callevex.manager.oppo.OppoSplashLan;
import com.callevex.sdk.Configure;

public class OppoSdkVideo implements ISdk {
    private static OppoSdkVideo oppoSdkVideo;
    private Activity mActivity;

    public static OppoSdkVideo getInstance() {

        if (oppoSdkVideo == null) {
            oppoSdkVideo = new OppoSdkVideo();
        }
        return oppoSdkVideo;
    }

    @Override
    public void init(Activity act) {
        mActivity = act;

    }

    @Override
    public void showBanner(final ViewGroup view) {
        // The banner id is read from Configure on every call, but BannerLoader only uses it when
        // it builds a new BannerAd.
        BannerLoader.getInstance(mActivity).load(view, Configure.getIdModel("oppo").getBid());
    }

    @Override
    public void closeBanner(ViewGroup view) {
        BannerLoader.getInstance(mActivity).destory(view);
    }

    @Override
    public void showSplash(ViewGroup view) {
        if (mActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            mActivity.startActivity(new Intent(mActivity, OppoSplashLan.class));
        } else {
            mActivity.startActivity(new Intent(mActivity, OppoSplash.class));
        }
    }

    /**
     * Created on the first showSpot with the activity from init and then reused, so its failure
     * count carries over between calls.
     */
    private InterVideoLoader interLoader;

    @Override
    public void showSpot(ViewGroup view) {
        if (interLoader == null) {
            interLoader = new InterVideoLoader(mActivity);
        }
        interLoader.load();
    }

    /**
     * No teardown happens here; the banner is released only through closeBanner.
     */
    @Override
    public void onDestory() {

    }

    @Override
    public void loadSpot() {

    }
}
