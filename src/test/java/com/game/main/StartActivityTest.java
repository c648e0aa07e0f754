/*
 * Tests what StartActivity does at launch with the served config cached. In normal mode it starts
 * OppoSplash, the splash finishes and is counted once, a native banner appears, and an ad report
 * reaches the backend. In audit mode no activity is started and no banner request is counted.
 */
package com.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.callevex.manager.oppo.OppoSplash;
import com.xy.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartActivityTest extends Harness {

    /** The README's start command runs this test. */
    @Test
    public void normalModeShowsSplashAndNativeBanner() throws Exception {
        StartActivity activity = start();

        // Robolectric only records started activities, so the splash intent is read here and its
        // activity is built by hand on the next lines.
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(OppoSplash.class.getName(), splash.getComponent().getClassName());
        OppoSplash splashActivity = Robolectric.buildActivity(OppoSplash.class, splash).setup().get();
        waitUntil(() -> splashActivity.isFinishing());
        assertEquals(1, count("Splash_show"));

        waitUntil(() -> bannerTitle(activity) != null);
        // The NativeAd class in this project titles each ad "title " + its ad id. The configured
        // native ids run from native-401 to native-404, so any one of them may fill the banner.
        assertTrue(bannerTitle(activity).matches("title native-40[1-4]"));
        System.out.println("started " + splash.getComponent().getClassName() + ", native banner: " + bannerTitle(activity));
        assertNotNull(backend.await("/app/events/adRecord"));
    }

    @Test
    public void auditModeShowsNoAd() throws Exception {
        // The audit flag must be stored before start() so that the activity already reads it
        // during creation.
        SpUtils.put(app, "isAudit", true);
        StartActivity activity = start();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // record_Banner_req staying at 0 shows that no banner was even requested, not merely that
        // none was shown.
        assertEquals(0, count("Banner_req"));
    }
}
