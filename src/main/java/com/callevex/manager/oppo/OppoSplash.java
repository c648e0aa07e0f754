/*
 * An activity that loads one OPPO splash ad with the "oppo" sid from the server config. It reports
 * the ad's lifecycle twice: to local counters through RecordAd and to the remote report through
 * AdReqUtils. The "type" extra decides whether these count as Splash or Spot, and the activity
 * closes itself when the ad ends.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.callevex.manager.RecordAd;
import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

/**
 * Splash ad activity; with extra "type"=1 it is the spot ad. It finishes when the ad is dismissed
 * or fails.
 */
public class OppoSplash extends Activity {
    private SplashAd mSplashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1 counts as a splash, including a missing extra, which defaults to
        // 0.
        final boolean isSpot = getIntent().getIntExtra("type", 0) == 1;
        final RecordAd.Type type = isSpot ? RecordAd.Type.Spot : RecordAd.Type.Splash;
        final AdType adType = isSpot ? AdType.spot : AdType.splash;

        mSplashAd = new SplashAd(this, Configure.getIdModel("oppo").getSid(), new ISplashAdListener() {
            @Override
            public void onAdShow() {
                RecordAd.record(OppoSplash.this, type, RecordAd.Action.show);
                AdReqUtils.getInstance().setRecord(adType, AdType.show, AdType.unknown);
            }

            @Override
            public void onAdClick() {
                RecordAd.record(OppoSplash.this, type, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(adType, AdType.onclick, AdType.unknown);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                Log.e("OppoSplash", "--------------------------->" + code + "==" + msg);
                // A failure is counted only locally. Finishing then ends the activity, and
                // onDestroy releases the ad.
                RecordAd.record(OppoSplash.this, type, RecordAd.Action.fail);
                finish();
            }

            @Override
            public void onAdDismissed() {
                // Dismissal closes the activity without recording anything.
                finish();
            }
        });
        mSplashAd.loadAd();

        // The request is counted once per onCreate, after loadAd has started.
        RecordAd.record(this, type, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(adType, AdType.request, AdType.unknown);
    }

    @Override
    protected void onDestroy() {
        // mSplashAd is always assigned in onCreate, so it is set by the time onDestroy runs.
        mSplashAd.destroyAd();
        super.onDestroy();
    }
}
