/*
 * Shows a standard Oppo banner inside a container supplied by the caller and records each request,
 * ready, show, click and failure through RecordAd and AdReqUtils. load first tears down any
 * showing native banner so only one banner kind is live. It then attaches the SDK's ad view at the
 * bottom of the container and starts loading. On failure the ad is destroyed and SdkManager is
 * asked for another banner, up to two retries between successful shows; destory releases the ad so
 * the next load builds a new one.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

/**
 * banner加载类
 */
public class BannerLoader {

    /**
     * Singleton like its peers; isShowing is static so BannerNative can tell whether this banner
     * is live.
     */
    private String TAG = "BannerLoader";
    private Activity activity;
    private BannerAd bannerAd;
    public static BannerLoader bannerLoader;
    public static boolean isShowing;

    /**
     * Set after loadAd is issued and cleared by each ready callback. A ready callback that finds
     * it already cleared, such as a second ready with no new load in between, records an extra
     * request.
     */
    boolean isshow=false;
    /**
     * Counts consecutive load failures; it is reset to 0 whenever an ad is shown.
     */
    private int errornum=0;

    /**
     * The activity is captured only on the first call; the argument is ignored on later calls.
     */
    public static BannerLoader getInstance(Activity activity) {
        if (bannerLoader == null) {
            bannerLoader = new BannerLoader(activity);
        }
        return bannerLoader;
    }

    public BannerLoader(Activity activity) {
        this.activity = activity;
    }

    public void load(final ViewGroup viewGroup, String adId) {
        // Keeps the two banner kinds exclusive: a live native banner is destroyed before this one
        // loads.
        if(BannerNative.isShowing&&BannerNative.bannerNative!=null){
            BannerNative.bannerNative.destroy();
        }

        isshow=false;

        RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.req);
        // Reused across loads until destory clears it, so adId only matters when a new BannerAd is
        // built.
        if(bannerAd==null) {
            bannerAd = new BannerAd(activity, adId);
        }
        bannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                //加载广告返回成功
                if(!isshow){
                    AdReqUtils.getInstance().setRecord(AdType.banner, AdType.request, AdType.unknown);
                }

                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.ready);
                isshow=false;
            }

            @Override
            public void onAdShow() {
                //广告show回调
                isShowing=true;
                errornum=0;

                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.show);
                AdReqUtils.getInstance().setRecord(AdType.banner, AdType.show, AdType.unknown);


            }

            @Override
            public void onAdFailed(String s) {
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.fail);
            }

            @Override
            public void onAdFailed(int code, String msg) {
                //广告加载失败回调
                Log.e(TAG, "--------------------------->" + code + "==" + msg);

                errornum++;
                // The container is emptied before the retry so the failed ad's view does not stay
                // on screen.
                destory(viewGroup);

                // Failures 1 and 2 trigger a retry; the third consecutive failure stops retrying
                // until a show resets the count.
                if (errornum<3){

                    SdkManager.getInstance().showBanner();
                }

            }

            @Override
            public void onAdClick() {
                //广告点击回调
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.banner, AdType.onclick, AdType.unknown);
            }

            @Override
            public void onAdClose() {
                //广告关闭回调
            }
        });
        // The view is attached before loadAd so the SDK can fill it in place; removeAllViews first
        // clears any earlier banner from the container.
        View adView = bannerAd.getAdView();
        if (adView != null) {
            viewGroup.removeAllViews();
            try {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = 0;
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                viewGroup.addView(adView, layoutParams);
            } catch (Exception e) {

            }
        }
        bannerAd.loadAd();
        isshow=true;
        AdReqUtils.getInstance().setRecord(AdType.banner, AdType.request, AdType.unknown);

    }

    /**
     * Accepts a null container, which is what BannerNative passes when it only needs the ad
     * released. The listener is cleared before destroyAd so the released ad's callbacks no longer
     * reach this loader.
     */
    public void destory(ViewGroup viewGroup) {
        isShowing=false;
        if (bannerAd != null) {
            bannerAd.setAdListener(null);
            bannerAd.destroyAd();
            bannerAd = null;
        }

        if (viewGroup!=null){
            viewGroup.removeAllViews();
        }
    }
}
