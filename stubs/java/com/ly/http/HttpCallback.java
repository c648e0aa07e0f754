/*
 * Replacement for the com.ly HTTP helper (not served by any registry): a GET that downloads off the
 * main thread with HttpURLConnection and answers on the main thread.
 */
package com.ly.http;

/**
 * convert runs on the download thread; the other calls come on the main thread.
 */
public abstract class HttpCallback<T> {

    public abstract T convert(byte[] body) throws Exception;

    public abstract void onSuccess(T result);

    public abstract void onFail(String errMsg);

    public abstract void onLoding(long totalSize, long byteCount);
}
