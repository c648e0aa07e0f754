/*
 * Abstract Robolectric base for the app's tests. Before each test it clears the static singletons
 * and flags of a fixed set of classes, starts a GameBackend on a free local port, and writes that
 * backend's login URL into the app's manifest meta-data. After each test it stops the backend, and
 * also the image server if imageUrl was called. Subclasses shape what the app sees through
 * channel(), cacheConfig() and start(). They read results through the SpUtils counters and the
 * backend's request log. They pump the main looper with settle() or waitUntil() while background
 * HTTP answers arrive.
 */
package com.game.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callevex.manager.OppoSdkSplash;
import com.callevex.manager.OppoSdkVideo;
import com.callevex.manager.SdkManager;
import com.callevex.manager.oppo.BannerLoader;
import com.callevex.manager.oppo.BannerNative;
import com.game.backend.GameBackend;
import com.heytap.msp.mobad.api.MobAdManager;
import com.sun.net.httpserver.HttpServer;
import com.xy.customview.ViewUtils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.HttpReqUtils;
import com.xy.httpreq.HttpjsonUtils;
import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Each test gets fresh singletons, the backend stand-in on 127.0.0.1 and LOGIN_URL pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected GameBackend backend;
    private HttpServer images;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // The classes whose static state is reset. Without this, a singleton or flag set in one
        // test would carry into the next, because Robolectric runs the tests in one JVM.
        for (Class<?> c : new Class<?>[]{HttpjsonUtils.class, HttpReqUtils.class, AdReqUtils.class, SdkManager.class,
                OppoSdkSplash.class, OppoSdkVideo.class, BannerNative.class, BannerLoader.class, ViewUtils.class, MobAdManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only non-final statics are touched, and only those whose type is the declaring
                // class itself (the singleton holder) or a primitive. Static fields of any other
                // reference type keep their values.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c || f.getType().isPrimitive())) {
                    f.setAccessible(true);
                    // A singleton field becomes null and a boolean becomes false. Any other
                    // primitive field is set from a boxed 0.
                    f.set(null, f.getType() == c ? null : f.getType() == boolean.class ? (Object) false : (Object) 0);
                }
            }
        }
        // The backend must exist before the meta-data is written, because its URL carries the port
        // it was given.
        backend = new GameBackend();
        app = RuntimeEnvironment.getApplication();
        // Edits the meta-data that Robolectric's package manager returns for this app. Code that
        // reads LOGIN_URL from the manifest then reaches the local backend instead of a remote
        // server.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("LOGIN_URL", backend.loginUrl());
    }

    @After
    public void stopServers() {
        backend.stop();
        // The image server is started lazily by imageUrl, so it may still be null here.
        if (images != null) images.stop(0);
    }

    /** On 127.0.0.1: a real PNG at /img.png, bytes that are no image at /junk, 404 for the rest. */
    protected String imageUrl(String path) throws Exception {
        if (images == null) {
            // The path is relative to the working directory, so the tests must run from the
            // project root for this read to succeed.
            byte[] png = Files.readAllBytes(new File("src/main/res/drawable/oppo_native_interbg.png").toPath());
            // Port 0 lets the OS choose a free port, which is read back when the URL is built
            // below.
            images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            images.createContext("/", exchange -> {
                String asked = exchange.getRequestURI().getPath();
                byte[] body = asked.equals("/img.png") ? png : "no image".getBytes();
                // /junk answers 200 with the text body so that callers get a successful download
                // that does not decode as an image. Every other path except /img.png answers 404.
                exchange.sendResponseHeaders(asked.equals("/img.png") || asked.equals("/junk") ? 200 : 404, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            images.start();
        }
        return "http://127.0.0.1:" + images.getAddress().getPort() + path;
    }

    /** data.oppo of what the backend serves. */
    protected JSONObject channel() throws Exception {
        // Returns the live object inside backend.config, not a copy. A put on it changes what the
        // backend serves next and what cacheConfig writes.
        return backend.config.getJSONObject("data").getJSONObject("oppo");
    }

    /** Caches the served config as an earlier launch leaves it. */
    protected void cacheConfig() {
        // Stores the whole served JSON under the SpUtils key "json", the same key the config tests
        // read after a fetch.
        SpUtils.put(app, "json", backend.config.toString());
    }

    /** Starts the app as a launch with the served config cached. */
    protected StartActivity start() {
        // The cache must be written before the activity is built, so that its onCreate already
        // finds the config.
        cacheConfig();
        // setup() drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /** The view of native_banner with that id in the activity, or null. */
    protected <V extends View> V bannerView(Activity activity, String id) {
        // The id is resolved by name at run time from the app's resources, so this helper needs no
        // compile-time R reference.
        return activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
    }

    protected String bannerTitle(Activity activity) {
        TextView title = bannerView(activity, "native_banner_title");
        return title == null ? null : title.getText().toString();
    }

    /**
     * Reads the SpUtils counter "record_" + typeAction with a default of 0. For example,
     * count("Splash_show") reads record_Splash_show.
     */
    protected int count(String typeAction) {
        return (int) SpUtils.getKey(app, "record_" + typeAction, 0);
    }

    /** Runs the main looper for a while, for answers that change nothing. */
    protected static void settle() throws Exception {
        // 15 rounds of about 20 ms each give roughly 300 ms. The sleep lets background HTTP
        // threads post their results; idle() then runs whatever they posted.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, for up to 5 s. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 250 rounds × 20 ms is the 5 s limit. The condition is checked before each round, so this
        // returns at once if it already holds.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checks the condition one last time, so the test fails here if the condition never became
        // true within the limit.
        assertTrue(condition.call());
    }
}
