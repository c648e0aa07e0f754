/*
 * A static facade: ad ids, switches and values come from the HttpjsonUtils singleton's cached
 * server config, and manifest meta-data comes from the xy Utils helper.
 */
package com.callevex.sdk;

import android.content.Context;

import com.callevex.entry.AdIdModel;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.Utils;

/**
 * Reads the server config that HttpjsonUtils caches, and the manifest meta-data.
 */
public class Configure {

    public static AdIdModel getIdModel(String name) {
        // Builds a new AdIdModel on every call, parsing the entry text each time, so later changes
        // to the cached config show up on the next call. Text that is not JSON gives empty ids.
        return new AdIdModel(HttpjsonUtils.getInstance().getIdConfig(name));
    }

    public static boolean isOpen(Context context, String key) {
        return HttpjsonUtils.getInstance().isopen(key);
    }

    public static int getInt(Context context, String key) {
        return HttpjsonUtils.getInstance().getInt(key);
    }

    public static String getString(Context context, String key) {
        return HttpjsonUtils.getInstance().getString(key);
    }

    public static Object getMetaByKeyO(Context context, String key) {
        return Utils.getMetaValue(context, key);
    }
}
