/*
 * Replacement for the com.ly HTTP helper (not served by any registry): a GET that downloads off the
 * main thread with HttpURLConnection and answers on the main thread.
 */
package com.ly.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static HttpUtils httpUtils;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpUtils getInstance() {
        if (httpUtils == null) httpUtils = new HttpUtils();
        return httpUtils;
    }

    public Request get(String url) {
        return new Request(url);
    }

    public class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        /**
         * Tags only name requests; nothing here cancels by tag.
         */
        public Request tag(Object tag) {
            return this;
        }

        /**
         * An error or a status other than 200 is a failure with its message.
         */
        public <T> void enqueue(final HttpCallback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        if (conn.getResponseCode() != 200) {
                            throw new Exception("code=" + conn.getResponseCode() + "==message=" + conn.getResponseMessage());
                        }
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        InputStream in = conn.getInputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                        in.close();
                        conn.disconnect();
                        final long size = out.size();
                        final T result = callback.convert(out.toByteArray());
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoding(size, size);
                                callback.onSuccess(result);
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(e.toString());
                            }
                        });
                    }
                }
            });
        }
    }
}
