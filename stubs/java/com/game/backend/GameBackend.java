/*
 * Stand-in for the game's server, on 127.0.0.1 (JDK HttpServer, port 0): the login/config GET answers
 * the AES-encoded text of stubs/config.json, whose rooturl it points at itself; POSTs under /app/
 * answer 200, anything else 404. Each request is kept for reading.
 */
package com.game.backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.xy.utils.AES;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GameBackend {
    public static final String LOGIN_PATH = "/ly/app/login/v2";
    /**
     * What the config GET serves; a test may change it.
     */
    public final JSONObject config;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public GameBackend() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        config = new JSONObject(new String(Files.readAllBytes(new File("stubs/config.json").toPath()), "utf-8"));
        JSONObject data = config.getJSONObject("data");
        for (Iterator<String> it = data.keys(); it.hasNext(); ) {
            data.getJSONObject(it.next()).put("rooturl", url());
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String loginUrl() {
        return url() + LOGIN_PATH;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The first request whose path starts with pathPrefix, waiting up to 5 s; null if none came.
     */
    public Request await(String pathPrefix) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (Request request : requests) {
                if (request.path.startsWith(pathPrefix)) return request;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(new Request(method, exchange.getRequestURI().toString(), exchange.getRequestHeaders(), body.toString("utf-8")));

        int status = 404;
        String text = "not found";
        if ("GET".equals(method) && LOGIN_PATH.equals(path)) {
            status = 200;
            text = encode(config.toString());
        } else if ("POST".equals(method) && path.startsWith("/app/")) {
            status = 200;
            text = "{\"success\":\"ok\"}";
        }
        byte[] out = text.getBytes("utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /**
     * The app's AES key and mode, Base64 without line breaks.
     */
    private static String encode(String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance(AES.MODE);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES.KEY.getBytes("utf-8"), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("utf-8")));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static class Request {
        public final String method;
        /**
         * Path with its query.
         */
        public final String path;
        public final Headers headers;
        public final String body;

        Request(String method, String path, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }
}
