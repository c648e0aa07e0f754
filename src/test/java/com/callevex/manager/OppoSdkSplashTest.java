/*
 * Robolectric tests of the native banner and splash flow with the video switch off. Each test
 * starts StartActivity through the Harness and drives SdkManager and OppoSdkSplash. They check the
 * RecordAd counters, the MobAdManager log, the native banner views and the report bodies sent to
 * the test backend. Config changes go through channel() before start(), and the main looper clock
 * is advanced to test refresh timing.
 */
package com.callevex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.manager.oppo.OppoSplash;
import com.game.main.Harness;
import com.game.main.StartActivity;
import com.heytap.msp.mobad.api.MobAdManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OppoSdkSplashTest extends Harness {

    @SuppressWarnings("unchecked")
    private static List<String> list(String name) throws Exception {
        // Reads a private list field of the OppoSdkSplash singleton by reflection. Renaming that
        // field breaks these tests at run time, not at compile time.
        Field field = OppoSdkSplash.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<String>) field.get(OppoSdkSplash.getInstance());
    }

    private static JSONObject ids(JSONObject channel) throws Exception {
        // Returns the channel's id_config "oppo" object. Edits made to it before start() change
        // the ids the SDK reads.
        return channel.getJSONObject("id_config").getJSONObject("oppo");
    }

    @Test
    public void initGivesTheAppIdAndSplitsFourNativeIdsTwoAndTwo() throws Exception {
        start();
        // The first MobAdManager log line must show the configured app id and a finished init.
        assertTrue(ShadowLog.getLogsForTag(MobAdManager.TAG).get(0).msg.contains("init appId=30000001 inited=true"));
        Set<String> all = new HashSet<>(list("bannerlist"));
        all.addAll(list("spotlist"));
        assertEquals(2, list("bannerlist").size());
        assertEquals(2, list("spotlist").size());
        // Two ids per list and four distinct ids overall mean the four native ids are split with
        // no overlap.
        assertEquals(4, all.size());
    }

    @Test
    public void nativeBannerIdsRotateOverCalls() throws Exception {
        StartActivity activity = start();
        waitUntil(() -> bannerTitle(activity) != null);
        String first = bannerTitle(activity);
        SdkManager.getInstance().showBanner();
        waitUntil(() -> bannerTitle(activity) != null);
        String second = bannerTitle(activity);
        SdkManager.getInstance().showBanner();
        waitUntil(() -> bannerTitle(activity) != null);
        assertNotEquals(first, second);
        // With two banner ids, the third call shows the first title again, so the rotation wraps:
        // first, second, first.
        assertEquals(first, bannerTitle(activity));
        // The native stub titles each ad "title " plus its id, so the first banner comes from the
        // first bannerlist id.
        assertEquals("title " + list("bannerlist").get(0), first);
    }

    @Test
    public void nativeBannerLoadsAgainAfterRefTime() throws Exception {
        start();
        waitUntil(() -> count("Banner_show") == 1);
        // After 29 seconds there is still only one request, and one more second brings the second.
        // In the harness channel the refresh fires 30 seconds after the first show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, count("Banner_req"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, count("Banner_req"));
        waitUntil(() -> count("Banner_show") == 2);
    }

    @Test
    public void refTimeUnsetRefreshesAfter15Seconds() throws Exception {
        // With refTime removed, the refresh falls back to a 15-second interval.
        channel().remove("refTime");
        start();
        waitUntil(() -> count("Banner_show") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(2, count("Banner_req"));
    }

    @Test
    public void bannerIsFilledClosedAndClicked() throws Exception {
        // Points both native images at a URL the test backend serves, so both banner image views
        // end up holding bitmaps.
        MobAdManager.getInstance().setNativeImages(imageUrl("/img.png"), imageUrl("/img.png"));
        StartActivity activity = start();
        waitUntil(() -> bannerTitle(activity) != null);
        for (String image : new String[]{"native_banner_img", "native_banner_ad"}) {
            waitUntil(() -> ((ImageView) bannerView(activity, image)).getDrawable() instanceof BitmapDrawable);
        }
        // Strips the "title " prefix to get the id. The stub also puts this id into the
        // description and the button text.
        String id = bannerTitle(activity).substring("title ".length());
        assertEquals("desc " + id, ((TextView) bannerView(activity, "native_banner_details")).getText().toString());
        assertEquals("open " + id, ((TextView) bannerView(activity, "native_banner_comeon")).getText().toString());

        // Clicking the banner layout counts one Banner_click and logs a native click for that id.
        // It also sends a report with action onclick and type nativebanner.
        bannerView(activity, "native_banner_lay").performClick();
        assertEquals(1, count("Banner_click"));
        assertTrue(ShadowLog.getLogsForTag(MobAdManager.TAG).stream().anyMatch(l -> l.msg.equals("native click " + id)));
        waitUntil(() -> backend.requests.stream().anyMatch(r -> r.body.contains("\"action\":\"onclick\"")
                && r.body.contains("\"type\":\"nativebanner\"")));

        bannerView(activity, "native_banner_close").performClick();
        // Closing removes the banner, so no title view remains.
        assertNull(bannerTitle(activity));
    }

    @Test
    public void failingIdsMoveOnUntilTheFailuresEqualTheListSize() throws Exception {
        // Four empty ids split into a banner list of two. After two failures, equal to that list's
        // size, no further request is made.
        ids(channel()).put("nativeidList", new JSONArray("['','','','']"));
        start();
        waitUntil(() -> count("Banner_fail") == 2);
        settle();
        assertEquals(2, count("Banner_req"));
    }

    @Test
    public void withoutAListTheNativeIdIsRetriedTwice() throws Exception {
        // With an empty list the single nativeid is used. An empty id fails, is tried three times
        // in all, and then requests stop.
        ids(channel()).put("nativeidList", new JSONArray()).put("nativeid", "");
        start();
        waitUntil(() -> count("Banner_fail") == 3);
        settle();
        assertEquals(3, count("Banner_req"));
    }

    @Test
    public void spotStartsTheSplashActivityAsSpot() throws Exception {
        StartActivity activity = start();
        // Discards the splash intent started by start(), so the next started intent is the spot's.
        shadowOf(activity).getNextStartedActivity();
        SdkManager.getInstance().showSpot();
        Intent spot = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, spot.getIntExtra("type", 0));
        // Robolectric only records started activities, so the spot activity is built by hand from
        // its intent.
        OppoSplash splash = Robolectric.buildActivity(OppoSplash.class, spot).setup().get();
        waitUntil(splash::isFinishing);
        assertEquals(1, count("Spot_show"));
        // The spot instance counts as Spot, and the discarded splash intent was never built, so
        // Splash_req stays 0.
        assertEquals(0, count("Splash_req"));
        waitUntil(() -> backend.requests.stream().anyMatch(r -> r.body.contains("\"type\":\"spot\"")));
    }

    @Test
    public void onDestoryEndsTheSdk() throws Exception {
        StartActivity activity = start();
        waitUntil(() -> bannerTitle(activity) != null);
        // After onDestory, a new showBanner fails once for each of the two banner ids and no
        // banner stays shown.
        OppoSdkSplash.getInstance().onDestory();
        SdkManager.getInstance().showBanner();
        waitUntil(() -> count("Banner_fail") == 2);
        assertNull(bannerTitle(activity));
    }

    @Test
    public void onDestoryStopsTheBannerRefresh() throws Exception {
        StartActivity activity = start();
        waitUntil(() -> bannerTitle(activity) != null);
        OppoSdkSplash.getInstance().onDestory();
        // After onDestory the 30-second refresh does not fire: the request count stays at one and
        // the banner is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle();
        assertEquals(1, count("Banner_req"));
        assertNull(bannerTitle(activity));
    }
}
