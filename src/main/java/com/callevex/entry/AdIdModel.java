/*
 * Wraps one platform's id_config JSON text and reads its ad ids by key. If the text does not
 * parse, the constructor falls back to an empty object, so each getter still works and returns
 * empty values.
 */
package com.callevex.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad ids of one id_config entry; a missing key gives "" or an empty list.
 */
public class AdIdModel {
    private JSONObject json;

    public AdIdModel(String json) {
        try {
            // Malformed JSON is caught here and leaves json as an empty object, so the exception
            // never reaches the caller.
            this.json = new JSONObject(json);
        } catch (JSONException e) {
            this.json = new JSONObject();
        }
    }

    public String getAppid() {
        return json.optString("appid");
    }

    public String getBid() {
        return json.optString("bid");
    }

    public String getSid() {
        return json.optString("sid");
    }

    public String getSpoidvideo() {
        return json.optString("spoidvideo");
    }

    public String getNativeid() {
        return json.optString("nativeid");
    }

    public List<String> getNativeidList() {
        List<String> list = new ArrayList<>();
        // optJSONArray gives null when the key is missing or is not an array, and the loop
        // condition checks for that. Elements that are not strings are turned into text by
        // optString.
        JSONArray array = json.optJSONArray("nativeidList");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
