/*
 * What each ad platform implements: init with an activity, then show or close its ads in a given
 * container.
 */
package com.callevex.manager;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One ad platform as SdkManager drives it.
 */
public interface ISdk {
    void init(Activity act);

    void showBanner(ViewGroup view);

    void closeBanner(ViewGroup view);

    void showSplash(ViewGroup view);

    void showSpot(ViewGroup view);

    void onDestory();

    void loadSpot();
}
