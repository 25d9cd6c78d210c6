/*
 * Downloads images with HttpURLConnection, starting a new thread for each request with no caching.
 * The result is posted through GlobalHandler as onSuccess or onFail. The Volley-listener overload
 * only wraps its listener into a PictureBitmapListener and delegates, so both overloads share one
 * download path.
 */
package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载: 在后台线程下载并解码, 结果在主线程交给监听者. 走系统的代理设置 (http.proxyHost).
 */
public class NewPictureLoader {
    private static final String TAG = "NewPictureLoader";
    private static NewPictureLoader instance;
    private static final int TIMEOUT_MS = 10000;

    public interface PictureBitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail(String msg);
    }

    /**
     * Lazily created under the class lock, so concurrent first calls still get a single instance.
     */
    public static synchronized NewPictureLoader getInstance() {
        if (instance == null) {
            instance = new NewPictureLoader();
        }
        return instance;
    }

    /**
     * Volley 的监听者形式: 成功时收到装着图片的 ImageContainer
     */
    public void downPictureBitmap(Context context, final String url, final ImageLoader.ImageListener listener) {
        downPictureBitmap(context, url, new PictureBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // ImageContainer is an inner class of Volley's ImageLoader, so a throwaway loader
                // is needed to create one; false marks the delivery as not immediate.
                listener.onResponse(new ImageLoader(null, null).new ImageContainer(bitmap, url, url, listener), false);
            }

            @Override
            public void onFail(String msg) {
                listener.onErrorResponse(new VolleyError(msg));
            }
        });
    }

    public void downPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String msg;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // This call performs the request and blocks until the response headers arrive
                    // or a timeout is hit.
                    int code = connection.getResponseCode();
                    msg = "code=" + code + " " + connection.getResponseMessage();
                    // Any other status fails with a message such as code=404 Not Found.
                    if (code == 200) {
                        try (InputStream in = connection.getInputStream()) {
                            // decodeStream returns null for data it cannot decode, which also ends
                            // in onFail, with a message such as code=200 OK.
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // Timeouts and malformed URLs both arrive here as IOExceptions, and the
                    // exception text becomes the failure message.
                    msg = e.toString();
                }
                final Bitmap result = bitmap;
                final String error = msg;
                // Delivered on the main thread, so listeners may touch views directly.
                GlobalHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            LogUtil.e(TAG, "图片下载失败 " + url + " " + error);
                            listener.onFail(error);
                        }
                    }
                });
            }
        }).start();
    }
}
