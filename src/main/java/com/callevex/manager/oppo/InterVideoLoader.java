/*
 * Loads an Oppo interstitial video for the spot slot and shows it as soon as the SDK reports it
 * ready. The ad object is built once with the spot video id from Configure and reused by later
 * load calls until destory releases it. Each request, show, click and failure is recorded through
 * RecordAd and AdReqUtils. A failure destroys the ad and asks SdkManager for another spot.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.util.Log;

import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

/**
 * 插屏视频加载
 */
public class InterVideoLoader {
    private InterstitialVideoAd mInterstitialAd;
    private Activity mActivity;
    /**
     * Counts load failures over the life of this instance; only the failure callback changes it.
     */
    private  int errornum;

    public InterVideoLoader(Activity activity) {
        mActivity = activity;

    }

    public void load() {
        if(mInterstitialAd==null){
            mInterstitialAd = new InterstitialVideoAd(mActivity, Configure.getIdModel("oppo").getSpoidvideo(),
                    new IInterstitialVideoAdListener() {

                        @Override
                        public void onAdReady() {
                            // Covers a ready callback that arrives after destory has cleared the
                            // field.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.showAd();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            RecordAd.record(mActivity, RecordAd.Type.SpotVideo, RecordAd.Action.show);
                            AdReqUtils.getInstance().setRecord(AdType.videospot, AdType.show, AdType.unknown);


                        }

                        @Override
                        public void onAdFailed(String s) {

                        }

                        @Override
                        public void onAdFailed(int code, String msg){
                            Log.e("InterVideoLoader", "--------------------------->" + code + "==" + msg);
                            // Destroying first makes the retry through SdkManager build a new ad.
                            // The first two failures retry; from the third on, only the failure is
                            // recorded.
                            errornum++;
                            destory();
                            if(errornum<3){
                                SdkManager.getInstance().showSpot();
                            }
                            RecordAd.record(mActivity, RecordAd.Type.SpotVideo, RecordAd.Action.fail);
                        }

                        @Override
                        public void onVideoPlayComplete() {

                        }

                        @Override
                        public void onAdClick() {
                            RecordAd.record(mActivity, RecordAd.Type.SpotVideo, RecordAd.Action.click);
                            AdReqUtils.getInstance().setRecord(AdType.videospot, AdType.onclick, AdType.unknown);


                        }

                        @Override
                        public void onAdClose() {
                        }
                    });
        }

        // Runs on every call, including when the existing ad object is reused.
        mInterstitialAd.loadAd();

        RecordAd.record(mActivity, RecordAd.Type.SpotVideo, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.videospot, AdType.request, AdType.unknown);
    }

    /**
     * Clearing the field makes the next load create a new InterstitialVideoAd.
     */
    public void destory() {
        if (mInterstitialAd != null) mInterstitialAd.destroyAd();
        mInterstitialAd = null;
    }
}
