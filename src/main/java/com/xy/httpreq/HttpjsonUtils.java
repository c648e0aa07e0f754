/*
 * Keeps a remote JSON configuration cached in SpUtils under "json" and answers typed lookups from
 * it. The constructor loads the cache and asks the server for a newer copy, through
 * HttpReqUtils.GetReq against the "LOGIN_URL" meta value. With no cache it always asks; with a
 * cache it asks only after "sp" seconds have passed since the last request. A response is
 * AES-decoded and accepted only when its "success" field is "ok". It then replaces the cache on
 * the first download or when its server_data_version differs from the cached one. Lookups walk
 * from "data" to the object named by the UMENG_CHANNEL meta value and then to the requested key,
 * returning a default on a JSONException.
 */
package com.xy.httpreq;

import com.game.main.CmgameApplication;
import com.xy.utils.AES;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.Utils;
import com.xy.utils.XLog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpjsonUtils {
    /**
     * Lazy singleton with no locking. Creating it may start a network request, so the rules of
     * HttpReqUtils.getInstance about the calling thread apply here too.
     */
    static HttpjsonUtils httpjsonUtils;

    public HttpjsonUtils() {
        try{
            String json=SpUtils.getStr(CmgameApplication.mContext,"json");
            if (json!=null&&!json.equals("")){
                // The cached copy is in the field before any refresh starts, so lookups serve
                // cached values while a request is in flight.
                jsonObject=new JSONObject(json);
                int sp = jsonObject.getInt("sp");
                int server_data_version = jsonObject.getInt("server_data_version");
                // The stored value is unboxed as a long; with no stored time the 0L default
                // applies, which always passes the check below.
                long httplasttime=(long)SpUtils.getKey(CmgameApplication.mContext,"httplasttime",0L);
                // "sp" is in seconds and is multiplied as an int, so a value above 2147483
                // overflows. For example, with sp=3600 a refresh happens only when more than
                // 3,600,000 ms have passed since httplasttime.
                if (Calendar.getInstance().getTime().getTime()-httplasttime>(sp*1000)){
                    // The time is saved before the request, so a failed request still waits
                    // another sp seconds before the next attempt.
                    SpUtils.put(CmgameApplication.mContext,"httplasttime",Calendar.getInstance().getTime().getTime());
                    getHttpReq(server_data_version);
                }
            }else {
                // -1 marks "no cached copy", which makes onSuccess store any successful reply.
                getHttpReq(-1);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static HttpjsonUtils getInstance(){
        if (httpjsonUtils==null) httpjsonUtils=new HttpjsonUtils();
        return httpjsonUtils;
    }
    /**
     * Field initializers run before the constructor body, so this empty object is in place before
     * the constructor reads the cache or replaces it.
     */
    JSONObject jsonObject= new JSONObject();
    private void getHttpReq(final int server_data_version) {
        Map<String,String> map = new HashMap<String,String>();
        // The server gets the cached version, or -1 when nothing is cached.
        map.put("client_data_version", ""+server_data_version);
        map.put("gameVersion", ""+ DeviceUtils.getAppVersionCode(CmgameApplication.mContext));
        map.put("platform","2");
        HttpReqUtils.getInstance().GetReq(Utils.getMetaValue(CmgameApplication.mContext,"LOGIN_URL"),map,new HttpReqUtils.HttpCallBack() {
            @Override
            public void onSuccess(String str) {
                try {
                    if (Utils.isEmpty(str)) return;
                    str= AES.decode(str);
                    XLog.e("==========",str);
                    JSONObject jsonObject=new JSONObject(str);
                    String success=jsonObject.getString("success");
                    if (success.equals("ok")){
                        if (server_data_version==-1){
                            SpUtils.put(CmgameApplication.mContext,"json",str);
                            HttpjsonUtils.this.jsonObject=new JSONObject(str);
                        }else {
                            int new_data_version=jsonObject.getInt("server_data_version");
                            // A reply with the same version is dropped, and the cached copy stays.
                            if (server_data_version!=new_data_version) {
                                SpUtils.put(CmgameApplication.mContext,"json",str);
                                HttpjsonUtils.this. jsonObject=new JSONObject(str);
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void OnFailure(String str) {

            }
        });
    }

    /**
     * Returns the "data" object of the current config, or null when that key is missing, as it is
     * before any config arrives.
     */
    public JSONObject getData(){
        try{
            if(jsonObject!=null) return jsonObject.getJSONObject("data");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Looks up the channel by the UMENG_CHANNEL meta value; the ""+ turns a null value into the
     * key "null". getData is called twice here, and each call repeats the lookup.
     */
    public JSONObject getChannel(){
        try{
            if (getData()!=null) return getData().getJSONObject(""+ Utils.getMetaValue(CmgameApplication.mContext,"UMENG_CHANNEL"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Reads channel.id_config[id]. Returns "" when the channel, "id_config" or the key is missing.
     */
    public String getIdConfig(String id){
        try{
            if (getChannel()!=null) return getChannel().getJSONObject("id_config").getString(id);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * True only when the channel's value for id reads as the integer 1; a missing key or a
     * non-numeric value gives false.
     */
    public boolean isopen(String id){
        boolean isopen=false;
        try{
            if (getChannel()!=null){
                if (getChannel().getInt(id)==1)isopen=true;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        XLog.e("==========isopen",id+"=="+isopen);
        return  isopen;
    }
    /**
     * Returns the raw value for id, or the Integer 0 when the channel or key is missing, so
     * callers can't tell a missing key from a stored 0.
     */
    public Object get(String id){
        Object object=0;
        try{
            if (getChannel()!=null){
                object=getChannel().get(id);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        XLog.e("==========get",id+"=="+object);
        return  object;
    }
    /**
     * Returns 0 when the channel or key is missing or the value isn't numeric.
     */
    public int getInt(String id){
        int object=0;
        try{
            if (getChannel()!=null){
                object=getChannel().getInt(id);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        XLog.e("==========getInt",id+"=="+object);
        return  object;
    }
    /**
     * Returns "" when the channel or key is missing.
     */
    public String getString(String id){
        String object="";
        try{
            if (getChannel()!=null){
                object=getChannel().getString(id);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        XLog.e("==========getString",id+"=="+object);
        return  object;
    }
}
