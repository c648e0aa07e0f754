/*
 * Stand-in for the OPPO mobile ad SDK (an ad service, not served by any registry): only the members
 * that the project calls. Every answer is posted to the main looper.
 */
package com.heytap.msp.mobad.api.params;

import android.view.View;

import java.util.List;

public interface INativeAdData {
    String getTitle();

    String getDesc();

    String getClickBnText();

    List<INativeAdFile> getImgFiles();

    INativeAdFile getLogoFile();

    void onAdShow(View view);

    void onAdClick(View view);
}
