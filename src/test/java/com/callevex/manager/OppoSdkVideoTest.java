/*
 * Runs the same harness with the "isVideo" switch on before each test, so SdkManager drives
 * OppoSdkVideo. The SDK's own banner fills SdkManager's bottom container, and spot calls show an
 * interstitial video. Failing banner and video ids are tried three times and then given up.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.game.main.Harness;
import com.game.main.StartActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class OppoSdkVideoTest extends Harness {

    @Before
    public void videoOn() throws Exception {
        // Must be set before start(), because SdkManager.init reads the switch only once.
        channel().put("isVideo", 1);
    }

    private JSONObject ids() throws Exception {
        return channel().getJSONObject("id_config").getJSONObject("oppo");
    }

    /** SdkManager's container: the content's child after the audit switch. */
    private static ViewGroup container(StartActivity activity) {
        // StartActivity adds the audit switch first, and addContentView then appends SdkManager's
        // FrameLayout, so the container is child 1.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1);
    }

    @Test
    public void sdkBannerSitsInTheContainerAndCloseEmptiesIt() throws Exception {
        StartActivity activity = start();
        waitUntil(() -> count("Banner_show") == 1);
        assertEquals(1, container(activity).getChildCount());
        // The SDK banner is not the native card, so no native title view exists.
        assertNull(bannerTitle(activity));

        OppoSdkVideo.getInstance().closeBanner(container(activity));
        assertEquals(0, container(activity).getChildCount());
    }

    @Test
    public void aLiveNativeBannerIsRemovedFirst() throws Exception {
        StartActivity activity = start();
        // Shows a native banner directly, with a null container. The video banner call must then
        // remove it before adding its own.
        OppoSdkSplash.getInstance().showBanner(null);
        waitUntil(() -> bannerTitle(activity) != null);
        SdkManager.getInstance().showBanner();
        assertNull(bannerTitle(activity));
        waitUntil(() -> count("Banner_show") == 2);
        assertEquals(1, container(activity).getChildCount());
    }

    @Test
    public void failingBannerIdStopsAfterThreeTries() throws Exception {
        // An empty bid fails: three requests are made, then no more, and nothing is shown.
        ids().put("bid", "");
        start();
        waitUntil(() -> count("Banner_req") == 3);
        settle();
        assertEquals(3, count("Banner_req"));
        assertEquals(0, count("Banner_show"));
    }

    @Test
    public void interstitialVideoShowsWhenReady() throws Exception {
        start();
        SdkManager.getInstance().showSpot();
        waitUntil(() -> count("SpotVideo_show") == 1);
    }

    @Test
    public void failingVideoIdStopsAfterThreeTries() throws Exception {
        ids().put("spoidvideo", "");
        start();
        SdkManager.getInstance().showSpot();
        // Each of the three video requests fails, and no fourth follows.
        waitUntil(() -> count("SpotVideo_fail") == 3);
        settle();
        assertEquals(3, count("SpotVideo_req"));
    }
}
