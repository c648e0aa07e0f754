package com.xy.httpreq;

/**
 * Values of the ad report: ad type, action, location and click location. name() is sent as-is.
 */
public enum AdType {
    /**
     * Renaming a constant changes the text sent in reports.
     */
    banner,
    nativebanner,
    videospot,
    native1spot,
    nativespot,
    splash,
    spot,//闪屏页当插屏
    request,
    show,
    onclick,
    unknown,
    top,//标题栏
    layout,//卡片
    button,//按钮
}
