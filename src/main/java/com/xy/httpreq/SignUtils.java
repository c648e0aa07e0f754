package com.xy.httpreq;

import java.util.UUID;

/**
 * Nonce and timestamp of a report.
 */
public class SignUtils {

    /**
     * 32 hex characters: a random UUID without its four dashes.
     */
    public static String getNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Seconds since the epoch.
     */
    public static long getTime() {
        return System.currentTimeMillis() / 1000;
    }
}
