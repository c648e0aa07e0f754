/*
 * Collects device and app facts from Build, system services and the package manager as plain
 * values. Package lookups that fail give "" or 0 instead of throwing an exception.
 */
package com.xy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts sent with every request.
 */
public class DeviceUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "none" without a connection, else the network's type name, e.g. "WIFI" or "MOBILE".
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come before isConnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        return info.getTypeName();
    }

    /**
     * "true" when the GPS provider is enabled.
     */
    public static String getGPSProvider(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // String concatenation turns the boolean into the text "true" or "false".
        return "" + manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Looks up this app's own package with flags 0. NameNotFoundException becomes null, and both
     * callers map null to their default value.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
