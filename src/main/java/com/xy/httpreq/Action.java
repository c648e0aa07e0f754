package com.xy.httpreq;

/**
 * Event names for custom events. name() is sent as-is, so renaming a constant changes the payload.
 */
public enum Action {
    protocolagree,//同意隐私即点击同意
    protocolshow,//展示隐私政策界面
    application,//启动app
    start,//启动页启动
    protocol,//弹出隐私政策
    gamemain,//主界面加载完成
    isbn,//是否审核
    isprotocol,//是否展示隐私政策
    activity,//结束时闪屏
    gameactivity,//游戏界面闪屏
}
