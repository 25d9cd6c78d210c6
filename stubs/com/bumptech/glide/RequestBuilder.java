// Stand-in for Glide's RequestBuilder: sets a resource, or downloads a URL off the main thread and shows it.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBuilder {
    private final String url;
    private final int resId;

    RequestBuilder(String url, int resId) {
        this.url = url;
        this.resId = resId;
    }

    /** Request option; the stand-in has no options to set. */
    public RequestBuilder b() {
        return this;
    }

    /** Request option; the stand-in has no options to set. */
    public RequestBuilder c() {
        return this;
    }

    public void into(final ImageView view) {
        if (url == null) {
            view.setImageResource(resId);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("Glide", "load failed: " + url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
