/*
 * Builds a self-drawn banner from Oppo native ad data and rotates it through a list of native ad
 * ids on a timer. setBannerShow picks the next id round-robin and calls setBannerNative, which
 * schedules the next rotation and starts a fresh NativeAd load. On success, setBanner inflates the
 * native_banner layout, fills in title, description, button text and images, and adds it to the
 * bottom of the activity's content. A failed load tries the next id, or asks SdkManager for
 * another banner when the list is empty; destroy cancels the timer, releases the ad and removes
 * the view, and runs before every new load.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.ly.http.HttpUtils;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;
import com.callevex.nativead.oppo.OppoNative2InterUI;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.List;

public class BannerNative {

    private Activity activity;
    private NativeAd nativeAd;
    private INativeAdData mINativeAdData;
    private String nativeid;
    /**
     * Static so that BannerLoader can reach this instance and destroy it.
     */
    public static BannerNative bannerNative;
    public static boolean isShowing;

    private View bannerView;

    private  int errornum;

    /**
     * Bound to the looper of the thread that first builds the instance, which is where the refresh
     * runnable runs.
     */
    Handler handler=new Handler();


    public   static  BannerNative getInstance(Activity activity){
        if (bannerNative==null){
            bannerNative=new BannerNative(activity);
        }
        return bannerNative;
    }

    public BannerNative(Activity mActivity){
        this.activity=mActivity;
    }

    /**
     * Rotation step: calls setBannerShow again with the current list, which destroys the shown
     * banner and loads the next id.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            setBannerShow(bannerlist);
        }
    };

    /**
     * Round-robin position kept across calls; with two ids, successive calls select indexes 0, 1,
     * 0 (0%2, 1%2, 2%2).
     */
    private int bannernum;
    /**
     * Replaced by the caller's list on each setBannerShow, so the runnable and the failure path
     * reuse that same list object.
     */
    private  List<String>bannerlist=new ArrayList<>();
    public void setBannerShow(List<String>list){
        bannerlist=list;
        // A live standard banner from BannerLoader is released before the native one loads.
        if(BannerLoader.isShowing&&BannerLoader.bannerLoader!=null){
            BannerLoader.bannerLoader.destory(null);
        }

        // destroy cancels the pending refresh and sets nativeAd to null, so setBannerNative always
        // builds a new NativeAd for the chosen id.
        destroy();

        if (bannerlist.size()>0){

            nativeid=bannerlist.get(bannernum%bannerlist.size());
            bannernum++;
        }else {
            // With no listed ids, the single configured native id is used, so each rotation
            // reloads that same id.
            nativeid =  Configure.getIdModel("oppo").getNativeid();

        }
        setBannerNative();

    }


    public void setBannerNative() {

        // Refresh interval in seconds from Configure, or 15 when the stored value is below 1; for
        // example, 30 becomes a delay of 30000 ms.
        int refTime=Configure.getInt(activity,"refTime")<1?15:Configure.getInt(activity,"refTime");

        // Posted before loading, so the banner rotates whether or not this load succeeds; a
        // failure cancels it through destroy.
        handler.postDelayed(runnable,refTime*1000);


        if (nativeAd==null){
            nativeAd=new NativeAd(activity, nativeid, new INativeAdListener() {
                @Override
                public void onAdSuccess(List<INativeAdData> list) {
                    RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.ready);

                    isShowing=true;
                    errornum=0;
                    // Only the first ad of the returned batch is used.
                    if (list != null && list.size() > 0) {
                        mINativeAdData = list.get(0);
                    }
                    if (mINativeAdData != null) {
                        setBanner();
                    }
                }

                @Override
                public void onAdFailed(NativeAdError nativeAdError) {
                    Log.e(InterstNative.TAG, "--------------------------->" + nativeAdError.toString());
                    RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.fail);
                    errornum++;
                    destroy();
                    // With a list, errornum limits retries to the list size: with three ids,
                    // failures 1 and 2 move on to the next id and the third stops. Without a list,
                    // SdkManager is asked again while errornum is below 3. A successful load
                    // resets the count.
                    if (bannerlist.size()>0){
                    if (errornum<bannerlist.size()){
                        setBannerShow(bannerlist);
                    }
                    }else {
                        if (errornum<3){
                            SdkManager.getInstance().showBanner();
                        }
                    }
                }

                @Override
                public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {

                }
            });
        }
        nativeAd.loadAd();

        RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.nativebanner, AdType.request, AdType.unknown);
    }

    private void setBanner(){
        setRemove();

        // Height comes from the bannerh setting, or 72 when it is below 1, and is passed through
        // OppoNative2InterUI.dpAdapt with 360f before being used as the layout height.
        int height= Configure.getInt(activity,"bannerh")<1?72:Configure.getInt(activity,"bannerh");
       height= OppoNative2InterUI.dpAdapt(activity, height, 360f);

        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,height);
        params.gravity= Gravity.BOTTOM;
        // The layout and view ids are looked up by resource name through Utils, not through
        // generated R constants.
        bannerView=activity.getLayoutInflater().inflate(Utils.getLayoutId(activity,"native_banner"),null);
        RelativeLayout bannerlay=bannerView.findViewById(Utils.getfindId(activity,("native_banner_lay")));

        ImageView adLogo=bannerView.findViewById(Utils.getfindId(activity,"native_banner_ad"));
        ImageView closeimg=bannerView.findViewById(Utils.getfindId(activity,"native_banner_close"));
        ImageView img=bannerView.findViewById(Utils.getfindId(activity,"native_banner_img"));
        TextView title=bannerView.findViewById(Utils.getfindId(activity,"native_banner_title"));
        TextView desc=bannerView.findViewById(Utils.getfindId(activity,"native_banner_details"));
        TextView comeon=bannerView.findViewById(Utils.getfindId(activity,"native_banner_comeon"));

        // The main image and the logo are downloaded through HttpUtils and set in the success
        // callbacks; if a download fails, that view stays empty.
        if (mINativeAdData.getImgFiles()!=null&&mINativeAdData.getImgFiles().size()>0){
            INativeAdFile iNativeAdFile=mINativeAdData.getImgFiles().get(0);
            HttpUtils.getInstance().get(iNativeAdFile.getUrl()).enqueue(new BitmapCacheCallbackImpl(activity,iNativeAdFile.getUrl(),50,50) {
                @Override
                public void onLoding(long l, long l1) {
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    img.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String s) {

                }

            });
        }
        if (mINativeAdData.getLogoFile()!=null){
            HttpUtils.getInstance().get(mINativeAdData.getLogoFile().getUrl()).enqueue(new BitmapCacheCallbackImpl(activity,mINativeAdData.getLogoFile().getUrl(),20,20) {
                @Override
                public void onLoding(long l, long l1) {

                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    adLogo.setImageBitmap(bitmap);
                }

                @Override
                public void onFail(String s) {

                }

            });
        }
        title.setText(mINativeAdData!=null&&mINativeAdData.getTitle()!=null?mINativeAdData.getTitle():"");
        desc.setText(mINativeAdData!=null&&mINativeAdData.getDesc()!=null?mINativeAdData.getDesc():"");

        // Closing only removes the view; the refresh timer and the ad remain, so the next rotation
        // shows a banner again.
        closeimg.setOnClickListener(view -> setRemove() );

        comeon.setText(mINativeAdData!=null&&mINativeAdData.getClickBnText()!=null?mINativeAdData.getClickBnText():"");

        bannerlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mINativeAdData.onAdClick(view);
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.nativebanner, AdType.onclick, AdType.unknown);

            }
        });

        // onAdShow is reported for the clickable layout before the view is added to the activity.
        mINativeAdData.onAdShow(bannerlay);

        // addContentView places the banner over the activity's content with bottom gravity instead
        // of inside a caller's container.
        activity.addContentView(bannerView,params);

        RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.show);
        AdReqUtils.getInstance().setRecord(AdType.nativebanner, AdType.show, AdType.unknown);
    }


    /**
     * Can be called when nothing is shown, because each step checks for null or an absent callback
     * first.
     */
    public void destroy(){
        isShowing=false;

        handler.removeCallbacks(runnable);
        if (nativeAd!=null){
            nativeAd.destroyAd();
            nativeAd=null;
        }

        setRemove();

        bannerView=null;
    }

    /**
     * Detaches the banner view from whatever parent holds it. destroy then clears bannerView,
     * while setBanner replaces it.
     */
    private void  setRemove(){
        if (bannerView!=null){
            ViewGroup viewGroup=(ViewGroup) bannerView.getParent();
            if (viewGroup!=null){
                viewGroup.removeView(bannerView);
            }
        }

    }

}
