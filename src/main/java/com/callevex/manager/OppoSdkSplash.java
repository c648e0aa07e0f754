/*
 * Implements the ISdk contract for the Oppo ad SDK through a lazily created singleton. init must
 * run first: it stores the activity, reads the "oppo" id model from Configure, initialises
 * MobAdManager with that app id and splits the configured native ids into a banner list and a spot
 * list. Banner calls pass the banner list to the BannerNative singleton. Splash and spot calls
 * launch OppoSplash or OppoSplashLan, depending on the current screen orientation.
 */
package com.callevex.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.callevex.entry.AdIdModel;
import com.callevex.manager.oppo.BannerNative;
import com.callevex.manager.oppo.OppoSplash;
import com.callevex.manager.oppo.OppoSplashLan;
import com.callevex.sdk.Configure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类介绍：oppo
 */
@SuppressLint("NewApi")
public class OppoSdkSplash implements ISdk {


    /**
     * Set only by init; every show method dereferences it, so init must be called before any of
     * them.
     */
    private Activity mAct;

    private static OppoSdkSplash oppo;

    private AdIdModel ai;

    private SplashAd mSplashAd;

    /**
     * Holds the shuffled native ids left after getList moves about half of them into spotlist;
     * this is the rotation list handed to BannerNative.
     */
    private List<String> bannerlist=new ArrayList<>();  //banner
    private List<String> spotlist=new ArrayList<>();    //插屏

    /**
     * Copied from the isAdCount switch in Configure during init; it is true until then.
     */
    boolean isAdCount=true;

    /**
     * Not synchronized; the instance is created on the first call and returned on later calls.
     */
    public static OppoSdkSplash getInstance() {

        if (oppo == null) {
            oppo = new OppoSdkSplash();
        }
        return oppo;
    }

    @Override
    public void init(Activity act) {

        this.mAct = act;
        ai = Configure.getIdModel("oppo");

        // Debug mode is switched on unconditionally when the SDK is initialised.
        InitParams params = new InitParams.Builder()
                .setDebug(true)
                .build();
        MobAdManager.getInstance().init(act, ai.getAppid(), params);

        isAdCount=Configure.isOpen(mAct,"isAdCount");

     getList();
    }

    private void getList(){
        List<String> nativeList=Configure.getIdModel("oppo").getNativeidList();
        bannerlist.addAll(nativeList);


        // Shuffling before the split makes both the split and BannerNative's rotation order random
        // for each init.
        Collections.shuffle(bannerlist);


        // Removing items while the index advances moves every other id. For shuffled [a,b,c,d],
        // i=0 moves a (0/4 is 0), i=1 moves c (1/3 is 0), and the loop stops at i=2 because the
        // size is now 2, leaving banner [b,d] and spot [a,c]. An empty list never enters the loop,
        // so the division never sees a zero size.
        for (int i=0;i<bannerlist.size();i++){
            if (spotlist.size()/bannerlist.size()<1){
                spotlist.add(bannerlist.get(i));
                bannerlist.remove(i);
            }
        }

    }
    @Override
    public void showBanner(final ViewGroup view) {
            // BannerNative rotates through bannerlist. The ViewGroup argument is not passed on,
            // because the native banner adds itself to the activity's content view.
            BannerNative.getInstance(mAct).setBannerShow(bannerlist);
    }

    @Override
    public void closeBanner(ViewGroup view) {
            BannerNative.getInstance(mAct).destroy();
    }

    @Override
    public void showSplash(ViewGroup view) {

        // Orientation is read at call time, so a landscape activity gets the landscape splash
        // activity.
        if (mAct.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            mAct.startActivity(new Intent(mAct, OppoSplashLan.class));
        } else {
            mAct.startActivity(new Intent(mAct, OppoSplash.class));
        }
    }

    @Override
    public void showSpot(ViewGroup view) {
        Intent intent;
        if (mAct.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            intent=new Intent(mAct, OppoSplashLan.class);
            // Launches the same activities as showSplash, but with the extra type set to 1 so the
            // launch differs from a splash.
            intent.putExtra("type",1);
            mAct.startActivity(intent);
        } else {
            intent=new Intent(mAct, OppoSplash.class);
            intent.putExtra("type",1);
            mAct.startActivity(intent);
        }
    }

    @Override
    public void onDestory() {
        // Any exception during teardown is caught and dropped, so the remaining steps are skipped
        // silently once one of them throws.
        try {
            // Stops the native banner's refresh timer and releases its ad and view.
            closeBanner(null);
            if (mSplashAd!=null){
                mSplashAd.destroyAd();
                mSplashAd=null;
            }
            MobAdManager.getInstance().exit(mAct);
        }catch (Exception e){}

    }

    /**
     * Nothing is preloaded; showSpot starts the activity directly.
     */
    @Override
    public void loadSpot() {

    }
}
