/*
 * Tests OppoSplash as StartActivity starts it. Landscape picks the OppoSplashLan subclass, and an
 * empty sid makes the ad fail, which is counted and finishes the activity.
 */
package com.callevex.manager.oppo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.game.main.Harness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class OppoSplashTest extends Harness {

    @Test
    @Config(qualifiers = "land")
    public void landscapeStartsTheLandscapeSplash() {
        Intent splash = shadowOf(start()).getNextStartedActivity();
        assertEquals(OppoSplashLan.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void aFailingSplashIsRecordedAndFinishes() throws Exception {
        channel().getJSONObject("id_config").getJSONObject("oppo").put("sid", "");
        Intent splash = shadowOf(start()).getNextStartedActivity();
        // Robolectric only records started activities, so the splash is built by hand from the
        // recorded intent.
        OppoSplash activity = Robolectric.buildActivity(OppoSplash.class, splash).setup().get();
        waitUntil(activity::isFinishing);
        assertEquals(1, count("Splash_fail"));
        assertEquals(0, count("Splash_show"));
    }
}
