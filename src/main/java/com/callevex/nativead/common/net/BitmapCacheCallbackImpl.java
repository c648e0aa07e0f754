package com.callevex.nativead.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ly.http.HttpCallback;

import java.io.IOException;

/**
 * Decodes a downloaded image into a Bitmap of about width x height; bytes that don't decode fail.
 */
public abstract class BitmapCacheCallbackImpl extends HttpCallback<Bitmap> {
    private String url;
    private int width;
    private int height;

    public BitmapCacheCallbackImpl(Context context, String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap convert(byte[] body) throws IOException {
        // The first pass reads only the size and allocates no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(body, 0, body.length, options);
        // Halves the size while it stays at least width x height, e.g. 1600x1600 for 800x800 -> 2.
        int sample = 1;
        // Bytes that don't decode leave outWidth at -1, so sample stays 1 and the second decode
        // returns null.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, options);
        // decodeByteArray returns null for bytes it can't read, so callers get an IOException
        // instead of a null bitmap.
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        return bitmap;
    }
}
