/*
 * Tests AdReqUtils and HttpReqUtils against the local backend by reading what the backend
 * received. It covers the ad-record POST with its signed fields, the reqad and reqprotocol
 * switches in the channel config, the feedback callback for success and failure, GET query
 * building, custom headers, the device id, and getByteStr. Every test first stamps httplasttime
 * with the current time. This keeps the config refresh from sending a login GET that would add to
 * backend.requests and spoil the exact request counts.
 */
package com.xy.httpreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.backend.GameBackend;
import com.game.main.Harness;
import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AdReqUtilsTest extends Harness {
    /**
     * Index 0 receives the onSuccess text and index 1 the OnFailure text. Tests poll the slot they
     * expect.
     */
    private final String[] answer = new String[2];
    private final HttpReqUtils.HttpCallBack callBack = new HttpReqUtils.HttpCallBack() {
        public void OnFailure(String str) {
            answer[1] = str;
        }

        public void onSuccess(String str) {
            answer[0] = str;
        }
    };

    @Before
    public void noRefresh() {
        SpUtils.put(app, "httplasttime", System.currentTimeMillis());
    }

    @Test
    public void setRecordPostsTheAdReportInBothForms() throws Exception {
        cacheConfig();
        // The three-argument form sends an empty clickLocation. The four-argument form below fills
        // it from its last argument.
        AdReqUtils.getInstance().setRecord(AdType.banner, AdType.show, AdType.unknown);
        GameBackend.Request three = backend.await("/app/events/adRecord");
        assertEquals("2", three.headers.getFirst("platform"));
        JSONObject body = new JSONObject(three.body);
        assertEquals("show", body.getString("action"));
        assertEquals("unknown", body.getString("location"));
        assertEquals("banner", body.getString("type"));
        assertEquals("", body.getString("clickLocation"));
        // nonceStr must be 32 characters long. timestamp is in seconds and must lie within 60 s of
        // the test's clock.
        assertEquals(32, body.getString("nonceStr").length());
        assertTrue(Math.abs(Long.parseLong(body.getString("timestamp")) - System.currentTimeMillis() / 1000) < 60);

        // Clears the log so that the next await matches the second report and not the first.
        backend.requests.clear();
        AdReqUtils.getInstance().setRecord(AdType.native1spot, AdType.onclick, AdType.unknown, AdType.button);
        body = new JSONObject(backend.await("/app/events/adRecord").body);
        assertEquals("native1spot", body.getString("type"));
        assertEquals("button", body.getString("clickLocation"));
    }

    @Test
    public void reqadOneSkipsAdReportsButNotOtherEvents() throws Exception {
        // With reqad set to 1, both setRecord calls are suppressed. Only the customEvents POST may
        // reach the backend.
        channel().put("reqad", 1);
        cacheConfig();
        AdReqUtils.getInstance().setRecord(AdType.banner, AdType.show, AdType.unknown);
        AdReqUtils.getInstance().setRecord(AdType.banner, AdType.show, AdType.unknown, AdType.top);
        AdReqUtils.getInstance().setEventsOther(Action.start, Action.application);
        JSONObject body = new JSONObject(backend.await("/app/events/customEvents").body);
        assertEquals("application", body.getString("action"));
        assertEquals("start", body.getString("type"));
        // Waits so that a suppressed report would have time to arrive, then checks that exactly
        // one request was made.
        Thread.sleep(200);
        assertEquals(1, backend.requests.size());
    }

    @Test
    public void reqprotocolOneSkipsOtherEvents() throws Exception {
        // With reqprotocol set to 1, setEventsOther sends nothing, while setlevelRecord still
        // posts its string body unchanged.
        channel().put("reqprotocol", 1);
        cacheConfig();
        AdReqUtils.getInstance().setEventsOther(Action.start, Action.application);
        AdReqUtils.getInstance().setlevelRecord("level=3");
        assertEquals("level=3", backend.await("/app/events/levelRecord").body);
        assertEquals(1, backend.requests.size());
    }

    @Test
    public void feedbackHandsTheAnswerOrTheFailureCodeToItsCallback() throws Exception {
        cacheConfig();
        AdReqUtils.getInstance().setFeedback("{\"opinion\":\"ok\"}", callBack);
        waitUntil(() -> answer[0] != null);
        assertEquals("{\"success\":\"ok\"}", answer[0]);
        assertEquals("{\"opinion\":\"ok\"}", backend.await("/app/feedback/opinion").body);

        // Requests then go to /gone/app/feedback/opinion. That path does not start with /app/, so
        // the backend answers 404 and OnFailure gets text beginning with "code=404".
        channel().put("rooturl", backend.url() + "/gone");
        cacheConfig();
        // Drops the HttpjsonUtils singleton and uses a new AdReqUtils instead of getInstance
        // before sending the second feedback request.
        HttpjsonUtils.httpjsonUtils = null;
        new AdReqUtils().setFeedback("{}", callBack);
        waitUntil(() -> answer[1] != null);
        assertTrue(answer[1], answer[1].startsWith("code=404"));
    }

    @Test
    public void getReqJoinsItsParameters() throws Exception {
        // A LinkedHashMap keeps insertion order, so the query must come out as a=1&b=2. /q is not
        // a known path, so the backend answers 404 and the failure callback fires.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        HttpReqUtils.getInstance().GetReq(backend.url() + "/q", map, callBack);
        assertEquals("/q?a=1&b=2", backend.await("/q").path);
        waitUntil(() -> answer[1] != null);
        assertTrue(answer[1].startsWith("code=404"));
    }

    @Test
    public void ownHeadersReplaceTheDefaults() throws Exception {
        // Passing a header map replaces the default headers: channel takes the given value and
        // platform is not sent. The uuid header is still sent and matches getUniqueID.
        HttpReqUtils.getInstance().PostReq(backend.url() + "/app/x", Collections.singletonMap("channel", "mine"), "{}", callBack);
        GameBackend.Request post = backend.await("/app/x");
        assertEquals("mine", post.headers.getFirst("channel"));
        assertEquals(HttpReqUtils.getUniqueID(app), post.headers.getFirst("uuid"));
        assertNull(post.headers.getFirst("platform"));
    }

    @Test
    public void uniqueIdIsKept() {
        String id = HttpReqUtils.getUniqueID(app);
        // The id is 32 lowercase hex characters, and a second call returns the same value.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, HttpReqUtils.getUniqueID(app));
    }

    @Test
    public void byteStrTwiceGivesTheInputBack() {
        // Applying getByteStr twice must give back the original string, so the transform is its
        // own inverse.
        assertEquals("adRecord", AdReqUtils.getByteStr(AdReqUtils.getByteStr("adRecord")));
    }
}
