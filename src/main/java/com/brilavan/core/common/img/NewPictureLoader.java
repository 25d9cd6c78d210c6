package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brilavan.core.common.utils.LogUtil;

/**
 * 图片下载: Volley 在后台线程下载并解码, 结果在主线程交给监听者; 内存里按 URL 缓存.
 * 须在主线程调用.
 */
public class NewPictureLoader {
    private static final String TAG = "NewPictureLoader";
    private static NewPictureLoader instance;
    private ImageLoader imageLoader;

    public interface PictureBitmapListener {
        void onSuccess(Bitmap bitmap);

        void onFail(String msg);
    }

    public static synchronized NewPictureLoader getInstance() {
        if (instance == null) {
            instance = new NewPictureLoader();
        }
        return instance;
    }

    private ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public void downPictureBitmap(Context context, String url, ImageLoader.ImageListener listener) {
        getImageLoader(context).get(url, listener);
    }

    public void downPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        downPictureBitmap(context, url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // 未缓存时 Volley 先立即回调一次空图, 跳过
                if (response.getBitmap() != null) {
                    listener.onSuccess(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(TAG, "图片下载失败 " + url + " : " + error);
                listener.onFail(String.valueOf(error));
            }
        });
    }
}
