/*
 * Reports ad events, custom events, level progress and feedback to a backend as JSON POST requests
 * sent through HttpReqUtils.PostReq. Ad events are also logged as analytics events through
 * UMGameAgent. The base URL is fixed once in the constructor, from the "rooturl" setting when one
 * is present and otherwise from a built-in string. The "reqad" and "reqprotocol" settings switch
 * the event reporters off. Every response and failure from these requests is ignored.
 */
package com.xy.httpreq;

import android.util.Log;

import com.game.main.CmgameApplication;
import com.callevex.sdk.Configure;
import com.umeng.analytics.game.UMGameAgent;

import org.json.JSONObject;

public class AdReqUtils {
    /**
     * Lazy singleton with no locking. The first call runs the constructor, which reads settings
     * through CmgameApplication.mContext, so that context must already be set.
     */
    public static AdReqUtils getInstance(){
        if (adReqUtils==null) adReqUtils=new AdReqUtils();
        return adReqUtils;
    }

    /**
     * The constructor strips every '%' from this value before using it as the base URL.
     */
    private static String urls="%%h%%%t%%%t%%%p%%s%%:%%/%%/%%n%%n%%.%%i%%g%%a%%m%%e%%5%%%8%%.%c%%o%%m%%";
    private static AdReqUtils adReqUtils;
    /**
     * Static but assigned in the constructor, so it is only set once getInstance (or the
     * constructor) has run.
     */
    private static String baseurl;
    private static String rooturl;

    public AdReqUtils() {
        rooturl= Configure.getString(CmgameApplication.mContext,"rooturl");
        // A null or empty "rooturl" falls back to the built-in string; any other value is used
        // as-is.
        if (rooturl==null||rooturl.equals("")) baseurl=urls.replaceAll("%","");
        else baseurl=rooturl;
    }

    /**
     * XORs each byte of the platform-default encoding with 56 and rebuilds a string from the
     * result. For ASCII input this is its own inverse, for example 'A' (0x41) becomes 'y' (0x79)
     * and 'y' turns back into 'A'.
     */
    public static String getByteStr(String s){
        byte[] bytes=s.getBytes();
        for (int i=0;i<bytes.length;i++){
            bytes[i]=(byte)(bytes[i]^56);
        }
        return new String(bytes, 0, bytes.length);
    }

    public void setFeedback(String jsonData, HttpReqUtils.HttpCallBack callBack){
        // The caller's JSON is posted unchanged, and unlike the event reporters this call is not
        // gated by any setting.
        HttpReqUtils.getInstance().PostReq(""+baseurl+"/app/feedback/opinion",jsonData,callBack);
    }


    public void setRecord(AdType adType,AdType action,AdType location){
        // A "reqad" value of 1 turns off ad reporting completely, including the UMGameAgent event.
        if (Configure.getInt(CmgameApplication.mContext,"reqad")==1) return;
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put("action",action.name());
            jsonObject.put("location",location.name());
            jsonObject.put("type",adType.name());
            // Each record gets a fresh nonce and timestamp from SignUtils.
            jsonObject.put("nonceStr",SignUtils.getNonceStr());
            jsonObject.put("timestamp",""+ SignUtils.getTime());
            jsonObject.put("clickLocation","");
        }catch (Exception e){

        }
        // jsonObject is null only if creating it failed. If a later put throws, the partly filled
        // object is still sent.
        if (jsonObject==null) return;
        Log.i("+++++++++++++++++++++++",adType.name()+"=="+action.name()+"=="+location.name());
        // The analytics event id joins the three enum names with underscores, so the names A, B
        // and C give "A_B_C".
        UMGameAgent.onEvent(CmgameApplication.mContext,String.format("%s_%s_%s",adType.name(),action.name(),location.name()));
        // The callback does nothing, so success and failure are both ignored.
        HttpReqUtils.getInstance().PostReq(""+baseurl+"/app/events/adRecord",jsonObject.toString(),new HttpReqUtils.HttpCallBack(){
            public void OnFailure(String jsonObject) {

            }
            public void onSuccess(String jsonObject) {
            }
        });
    }
    /**
     * Same as the three-argument form, except that clickLocation is filled from the extra argument
     * instead of being left empty.
     */
    public void setRecord(AdType adType,AdType action,AdType location,AdType clickLocation){
        if (Configure.getInt(CmgameApplication.mContext,"reqad")==1) return;
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put("action",action.name());
            jsonObject.put("location",location.name());
            jsonObject.put("type",adType.name());
            jsonObject.put("nonceStr",SignUtils.getNonceStr());
            jsonObject.put("timestamp",""+ SignUtils.getTime());
            jsonObject.put("clickLocation",clickLocation.name());
        }catch (Exception e){

        }
        if (jsonObject==null) return;
        Log.i("+++++++++++++++++++++++",adType.name()+"=="+action.name()+"=="+location.name()+"=="+clickLocation.name());
        // The clickLocation value is not part of the analytics event id, so clicks at different
        // locations are counted under the same event.
        UMGameAgent.onEvent(CmgameApplication.mContext,String.format("%s_%s_%s",adType.name(),action.name(),location.name()));
        HttpReqUtils.getInstance().PostReq(""+baseurl+"/app/events/adRecord",jsonObject.toString(),new HttpReqUtils.HttpCallBack(){
            public void OnFailure(String jsonObject) {

            }
            public void onSuccess(String jsonObject) {
            }
        });
    }
    /**
     * Gated by "reqprotocol" instead of "reqad". The body carries only the type and action names,
     * with no nonce or timestamp.
     */
    public void setEventsOther(Action type, Action action){
        if (Configure.getInt(CmgameApplication.mContext,"reqprotocol")==1) return;
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject();
            jsonObject.put("action",action.name());
            jsonObject.put("type",type.name());
        }catch (Exception e){

        }
        if (jsonObject==null) return;
        HttpReqUtils.getInstance().PostReq(""+baseurl+"/app/events/customEvents",jsonObject.toString(),new HttpReqUtils.HttpCallBack(){
            public void OnFailure(String jsonObject) {

            }
            public void onSuccess(String jsonObject) {
            }
        });
    }
    public void setlevelRecord(String level){
        // The level string is posted as the request body exactly as given, and no setting gates
        // it.
        HttpReqUtils.getInstance().PostReq(""+baseurl+"/app/events/levelRecord",level,new HttpReqUtils.HttpCallBack(){
            public void OnFailure(String jsonObject) {

            }
            public void onSuccess(String jsonObject) {
            }
        });
    }
}
