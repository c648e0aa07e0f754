/*
 * Sends HTTP GET and POST requests, each on its own new thread. Every request carries headers
 * built once in the constructor: a per-install uuid, the channel, the app key and a JSON string of
 * device details. Results with a response code are packed into a Bundle together with the caller's
 * callback. That Bundle is posted to the handler, which calls onSuccess or OnFailure on the
 * handler's thread. Exceptions skip the handler and call OnFailure directly on the worker thread.
 * getUniqueID creates the uuid the first time and stores it through SpUtils, so later runs reuse
 * the same value.
 */
package com.xy.httpreq;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.game.main.CmgameApplication;
import com.callevex.sdk.Configure;
import com.xy.utils.DeviceUtils;
import com.xy.utils.SpUtils;
import com.xy.utils.XLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class HttpReqUtils {
    private static HttpReqUtils httpReqUtils;

    /**
     * Lazy singleton with no locking. Handler(Callback) binds to the Looper of the thread that
     * creates it, so the first call must come from a thread that has a Looper, such as the main
     * thread. Handler callbacks then run on that thread.
     */
    public static HttpReqUtils getInstance(){
        if (httpReqUtils==null) httpReqUtils=new HttpReqUtils();
        return httpReqUtils;
    }

    /**
     * These four header values are set only in the constructor. If any step there throws, the
     * values after that step stay null.
     */
    private String uuid;
    private String channel;
    private String umid;
    private String device;

    public HttpReqUtils() {
        // The map is a HashMap, so the key order inside the device JSON is not fixed.
        Map<String, String> mapData = new HashMap<String, String>();
        try{
            uuid=getUniqueID(CmgameApplication.mContext);
            channel=(String) Configure.getMetaByKeyO(CmgameApplication.mContext,"UMENG_CHANNEL");
            umid=(String) Configure.getMetaByKeyO(CmgameApplication.mContext,"UMENG_APPKEY");
            mapData.put("brand", DeviceUtils.getDeviceBrand());
            mapData.put("device", DeviceUtils.getSystemModel());
            mapData.put("version", DeviceUtils.getSystemVersion());
            mapData.put("network", DeviceUtils.getNetworkState(CmgameApplication.mContext));
            mapData.put("gps", DeviceUtils.getGPSProvider(CmgameApplication.mContext));
            mapData.put("versionname", DeviceUtils.getAppVersionName(CmgameApplication.mContext));
            mapData.put("versioncode", ""+DeviceUtils.getAppVersionCode(CmgameApplication.mContext));
            // Sent as the "device" header, a flat JSON object with keys such as "brand" and
            // "versioncode".
            JSONObject jsonObject = new JSONObject(mapData);
            device=jsonObject.toString();
        }catch (Exception e){

        }

    }

    /**
     * Turns a message from a worker thread back into a callback call. The body or error text and
     * the callback both come out of the message's Bundle.
     */
    Handler handler = new Handler(new Handler.Callback() { //其中callback是一个接口
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){

                // 4096 and 4097 are the GET success and error codes; 8192 and 8193 are shared by
                // both PostReq overloads.
                case 4096:
                    String GET_Body=msg.getData().getString("GET_Body");
                    HttpCallBack callBack= (HttpCallBack) msg.getData().getSerializable("CallBack");
                    // The callback is null when the caller passed none, because no "CallBack" key
                    // was put into the Bundle.
                    if (callBack!=null) callBack.onSuccess(GET_Body);
                    break;
                case 4097:
                    // The error text has the form "code=404==message=Not Found", built from the
                    // response code and message.
                    String GET_Error=msg.getData().getString("GET_Error");
                    HttpCallBack callBack1= (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (callBack1!=null)callBack1.OnFailure(GET_Error);
                    break;
                case 8192:
                    String POST_Body=msg.getData().getString("POST_Body");
                    HttpCallBack callBack2= (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (callBack2!=null)callBack2.onSuccess(POST_Body);
                    break;
                case 8193:
                    String POST_Error=msg.getData().getString("POST_Error");
                    HttpCallBack callBack3= (HttpCallBack) msg.getData().getSerializable("CallBack");
                    if (callBack3!=null)callBack3.OnFailure(POST_Error);
                    break;

            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    /**
     * Builds the query string, sends the request with the shared headers, and reports the result
     * as message 4096 or 4097. A null or empty map sends the URL unchanged.
     */
    public void GetReq(final String urlStr,final Map<String, String> map,final HttpCallBack callBack) {
        XLog.i("https------->","uuid"+uuid+"=="+device);
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    String httpUrl = urlStr;
                    // Values are URL-encoded as UTF-8. For example, {a=1,b=2} gives "?a=1&b=2",
                    // in HashMap order.
                    if (map!=null&&map.size()>0){
                        String data="";
                        for (String key:map.keySet()){
                            // Only the values are encoded, not the keys. A null value makes
                            // URLEncoder throw, and the request then ends in the exception branch.
                            String str=key+"="+URLEncoder.encode(map.get(key),"UTF-8");
                            data+="&"+str;
                        }
                        // substring(1) drops the '&' that the loop put before the first pair.
                        httpUrl=urlStr+"?"+data.substring(1);
                    }
                    URL url = new URL(httpUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("uuid", uuid);
                    conn.setRequestProperty("channel", channel);
                    conn.setRequestProperty("umid", umid);
                    conn.setRequestProperty("device", device);
                    // The read and connect timeouts are 5 seconds each. A timeout throws, so it
                    // reaches OnFailure through the catch block.
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    // Only 200 counts as success; every other code, 204 included, goes to the
                    // error message.
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer("");
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            // readLine drops line breaks, so the lines of the body are joined with
                            // no newlines. On Android the default charset is UTF-8, so this
                            // round-trip leaves each line unchanged.
                            stringBuffer.append(new String(line.getBytes(), "utf-8"));
                        }
                        bufferedReader.close();
                        Message message = new Message();
                        message.what = 4096;
                        Bundle data = new Bundle();
                        data.putString("GET_Body", stringBuffer.toString());
                        if (callBack!=null)data.putSerializable("CallBack",callBack);
                        message.setData(data);
                        // sendMessage hands the Bundle to the handler's thread, so onSuccess does
                        // not run on this worker thread.
                        handler.sendMessage(message);
                        Log.e("请求成功", "" + stringBuffer.toString());
                    } else {
                        Message message = new Message();
                        message.what = 4097;
                        Bundle data = new Bundle();
                        data.putString("GET_Error", "code=" + conn.getResponseCode() + "==message=" + conn.getResponseMessage());
                        if (callBack!=null)data.putSerializable("CallBack",callBack);
                        message.setData(data);
                        handler.sendMessage(message);
                        Log.e("请求错误", "code=" + conn.getResponseCode() + "==message=" + conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    Log.e("网络链接错误", urlStr+"=="+e.toString());
                    // Unlike the response-code paths, this runs the callback on the worker thread,
                    // so a caller that touches views from OnFailure must switch threads itself.
                    if (callBack!=null) callBack.OnFailure(e.toString());
                } finally {
                    // The connection is released on every path, after the message has been queued
                    // or the failure reported.
                    if (conn!=null) conn.disconnect();
                }
            }
        }.start();
    }


    /**
     * Posts a JSON body with the shared headers plus "platform: 2" and reports the result as
     * message 8192 or 8193.
     */
    public void PostReq(final String urlStr,final String JsonData,final HttpCallBack callBack) {
        XLog.i("https------->","uuid"+uuid+"=="+device);
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    // Output must be enabled before connect, or getOutputStream can't be used to
                    // send the body.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    conn.setRequestProperty("uuid", uuid);
                    conn.setRequestProperty("channel", channel);
                    conn.setRequestProperty("umid", umid);
                    conn.setRequestProperty("platform","2");
                    conn.setRequestProperty("device", device);
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                    bw.write(JsonData);
                    // close flushes the body and ends the request stream; getResponseCode just
                    // after waits for the server's reply. A null JsonData makes write throw and
                    // ends in OnFailure.
                    bw.close();
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer("");
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuffer.append(new String(line.getBytes(), "utf-8"));
                        }
                        bufferedReader.close();
                        Message message = new Message();
                        message.what = 8192;
                        Bundle data = new Bundle();
                        data.putString("POST_Body", stringBuffer.toString());
                        if (callBack!=null)data.putSerializable("CallBack",callBack);
                        message.setData(data);
                        handler.sendMessage(message);
                        Log.e("请求成功", "" + stringBuffer.toString());
                    } else {
                        Message message = new Message();
                        message.what = 8193;
                        Bundle data = new Bundle();
                        data.putString("POST_Error", "code=" + conn.getResponseCode() + "==message=" + conn.getResponseMessage());
                        if (callBack!=null)data.putSerializable("CallBack",callBack);
                        message.setData(data);
                        handler.sendMessage(message);
                        Log.e("请求错误", "code=" + conn.getResponseCode() + "==message=" + conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    Log.e("网络链接错误", urlStr+"=="+e.toString());
                    if (callBack!=null) callBack.OnFailure(e.toString());
                } finally {
                    if (conn!=null) conn.disconnect();
                }
            }
        }.start();
    }

    /**
     * Same flow as the three-argument PostReq, but without the "platform" header and the log line.
     * Extra headers are applied after the shared ones, and setRequestProperty replaces earlier
     * values, so a header in head with the same name overrides uuid, channel, umid or device.
     */
    public void PostReq(final String urlStr,final Map<String, String> head,final String JsonData,final HttpCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    conn.setRequestProperty("uuid", uuid);
                    conn.setRequestProperty("channel", channel);
                    conn.setRequestProperty("umid", umid);
                    conn.setRequestProperty("device", device);
                    if (head!=null&&head.size()>0){
                        for (Map.Entry<String, String> et : head.entrySet()) {
                            String entryKey = et.getKey();
                            String strValue = et.getValue();
                            conn.setRequestProperty(entryKey, strValue);
                        }
                    }
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
                    bw.write(JsonData);
                    bw.close();
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuffer stringBuffer = new StringBuffer("");
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            stringBuffer.append(new String(line.getBytes(), "utf-8"));
                        }
                        bufferedReader.close();
                        Message message = new Message();
                        message.what = 8192;
                        Bundle data = new Bundle();
                        data.putString("POST_Body", stringBuffer.toString());
                        if (callBack!=null)data.putSerializable("CallBack",callBack);
                        message.setData(data);
                        handler.sendMessage(message);
                        Log.e("请求成功", "" + stringBuffer.toString());
                    } else {
                        Message message = new Message();
                        message.what = 8193;
                        Bundle data = new Bundle();
                        data.putString("POST_Error", "code=" + conn.getResponseCode() + "==message=" + conn.getResponseMessage());
                        if (callBack!=null)data.putSerializable("CallBack",callBack);
                        message.setData(data);
                        handler.sendMessage(message);
                        Log.e("请求错误", "code=" + conn.getResponseCode() + "==message=" + conn.getResponseMessage());
                    }
                } catch (Exception e) {
                    Log.e("网络链接错误", urlStr+"=="+e.toString());
                    if (callBack!=null) callBack.OnFailure(e.toString());
                } finally {
                    if (conn!=null) conn.disconnect();
                }
            }
        }.start();
    }


    /**
     * Extends Serializable so that an instance can be stored in a Bundle with putSerializable and
     * read back in the handler.
     */
    public interface HttpCallBack extends Serializable {
        void OnFailure(String str);
        void onSuccess(String str);
    }
    /**
     * Returns the stored "uuid" when it is present and not empty. Otherwise it makes a random
     * UUID, removes its dashes (36 characters become 32 hex digits), stores it, and returns it, so
     * later calls and later launches get the same id.
     */
    public static String getUniqueID(Context context) {
        String uuid ="";
        String returnData ="";
        uuid= SpUtils.getStr(context,"uuid");
        if (uuid==null||uuid.equals("")){
            returnData = UUID.randomUUID().toString().replace("-","");
            SpUtils.put(context,"uuid",returnData);
        }else {
            returnData=uuid;
        }
        return returnData;
    }
}
