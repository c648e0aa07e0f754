/*
 * Tests the config fetch behind HttpjsonUtils.getInstance() and the Configure readers. The fetch
 * is a GET to LOGIN_PATH carrying the cached client_data_version, or -1 when nothing is cached.
 * The AES-encoded answer is decoded and cached under "json" only when success is "ok". A recent
 * httplasttime suppresses the request. The cache is replaced only when server_data_version
 * differs. Configure reads values from the cached data of the channel named by UMENG_CHANNEL and
 * falls back to defaults when a channel or key is missing.
 */
package com.xy.httpreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.callevex.entry.AdIdModel;
import com.callevex.sdk.Configure;
import com.game.backend.GameBackend;
import com.game.main.Harness;
import com.xy.utils.SpUtils;

import org.junit.Test;

import java.util.Arrays;

public class HttpjsonUtilsTest extends Harness {

    @Test
    public void firstFetchSendsVersionMinusOneAndCachesTheDecodedConfig() throws Exception {
        // Calling getInstance is enough to start the fetch. Here nothing is cached and
        // httplasttime is unset, so the request goes out.
        HttpjsonUtils.getInstance();
        GameBackend.Request get = backend.await(GameBackend.LOGIN_PATH);
        // -1 is sent because no config is cached yet.
        assertTrue(get.path, get.path.contains("client_data_version=-1"));
        assertTrue(get.path, get.path.contains("gameVersion=1") && get.path.contains("platform=2"));
        assertEquals("oppo", get.headers.getFirst("channel"));
        assertEquals("cmgame-umeng-appkey", get.headers.getFirst("umid"));
        assertEquals(HttpReqUtils.getUniqueID(app), get.headers.getFirst("uuid"));
        assertTrue(get.headers.getFirst("device").contains("\"versionname\":\"1.0\""));

        // The cache is written on a background answer, so the test waits for a non-empty "json"
        // value before reading through Configure.
        waitUntil(() -> !SpUtils.getStr(app, "json").isEmpty());
        assertTrue(Configure.isOpen(app, "isAdCount"));
        assertFalse(Configure.isOpen(app, "isVideo"));
        assertEquals(30, Configure.getInt(app, "refTime"));
        assertEquals(backend.url(), Configure.getString(app, "rooturl"));
        // These ids come from data.oppo in the served config, after it has been decoded and
        // cached.
        AdIdModel ids = Configure.getIdModel("oppo");
        assertEquals("30000001", ids.getAppid());
        assertEquals("banner-101", ids.getBid());
        assertEquals("splash-201", ids.getSid());
        assertEquals("video-301", ids.getSpoidvideo());
        assertEquals("native-400", ids.getNativeid());
        assertEquals(Arrays.asList("native-401", "native-402", "native-403", "native-404"), ids.getNativeidList());
    }

    @Test
    public void successOtherThanOkCachesNothing() throws Exception {
        // Any success value other than "ok" must leave the cache untouched.
        backend.config.put("success", "fail");
        HttpjsonUtils.getInstance();
        backend.await(GameBackend.LOGIN_PATH);
        // Nothing changes here that could be waited for, so the looper is simply run for a while.
        // Afterwards the cache is still empty and refTime reads as the default 0.
        settle();
        assertEquals("", SpUtils.getStr(app, "json"));
        assertEquals(0, Configure.getInt(app, "refTime"));
    }

    @Test
    public void withinSpSecondsNothingIsSent() throws Exception {
        cacheConfig();
        // Setting httplasttime to now puts the fetch inside its waiting window, so no request is
        // sent and the cached refTime of 30 stays.
        SpUtils.put(app, "httplasttime", System.currentTimeMillis());
        HttpjsonUtils.getInstance();
        Thread.sleep(300);
        assertTrue(backend.requests.isEmpty());
        assertEquals(30, Configure.getInt(app, "refTime"));
    }

    @Test
    public void refreshReplacesTheCacheOnlyOnANewVersion() throws Exception {
        cacheConfig();
        // The served refTime changes to 45, but the version stays 1. The cached value of 30 must
        // therefore survive the refresh.
        channel().put("refTime", 45);
        HttpjsonUtils.getInstance();
        // The cached config's version is sent as client_data_version=1.
        assertTrue(backend.await(GameBackend.LOGIN_PATH).path.contains("client_data_version=1"));
        settle();
        assertEquals(30, Configure.getInt(app, "refTime"));

        // Raising the version, zeroing httplasttime and dropping the singleton together force a
        // second fetch whose answer replaces the cache. refTime then reads 45.
        backend.config.put("server_data_version", 2);
        SpUtils.put(app, "httplasttime", 0L);
        HttpjsonUtils.httpjsonUtils = null;
        HttpjsonUtils.getInstance();
        waitUntil(() -> Configure.getInt(app, "refTime") == 45);
        assertTrue(SpUtils.getStr(app, "json").contains("\"server_data_version\":2"));
    }

    @Test
    public void missingChannelOrKeyGivesTheDefaults() throws Exception {
        cacheConfig();
        SpUtils.put(app, "httplasttime", System.currentTimeMillis());
        // A key that is missing reads as 0 or the empty string. A channel that is missing gives an
        // AdIdModel with an empty appid.
        assertEquals(0, Configure.getInt(app, "nokey"));
        assertEquals("", Configure.getString(app, "nokey"));
        assertEquals("", Configure.getIdModel("vivo").getAppid());

        // Once UMENG_CHANNEL names a channel with no data, every lookup falls back to its default.
        // This includes getIdModel("oppo"), so its result also depends on that meta-data value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "other");
        assertFalse(Configure.isOpen(app, "isAdCount"));
        assertEquals(0, Configure.getInt(app, "refTime"));
        assertEquals("", Configure.getString(app, "rooturl"));
        assertEquals("", Configure.getIdModel("oppo").getAppid());
        assertTrue(Configure.getIdModel("oppo").getNativeidList().isEmpty());
    }
}
