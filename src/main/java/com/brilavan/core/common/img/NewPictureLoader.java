package com.brilavan.core.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.net.HttpClient;
import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.utils.LogUtil;

/**
 * 图片下载: 在后台线程下载并解码, 结果在主线程交给监听者; 内存里按 URL 缓存, 命中时立即交付.
 */
public class NewPictureLoader {
    private static final String TAG = "NewPictureLoader";
    private static NewPictureLoader instance;
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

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

    /**
     * Volley 的监听者形式: 成功时收到装着图片的 ImageContainer
     */
    public void downPictureBitmap(Context context, final String url, final ImageLoader.ImageListener listener) {
        downPictureBitmap(context, url, new PictureBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                listener.onResponse(new ImageLoader(null, null).new ImageContainer(bitmap, url, url, listener), false);
            }

            @Override
            public void onFail(String msg) {
                listener.onErrorResponse(new VolleyError(msg));
            }
        });
    }

    public void downPictureBitmap(Context context, final String url, final PictureBitmapListener listener) {
        Bitmap cached = cache.get(url);
        if (cached != null) {
            listener.onSuccess(cached);
            return;
        }
        HttpClientManager.getInstance().getByteDataAsync(url, null, new HttpClient.HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                byte[] bytes = response.getBytes();
                final Bitmap bitmap = response.getCode() == 200 && bytes != null
                        ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                if (bitmap != null) {
                    cache.put(url, bitmap);
                }
                GlobalHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onSuccess(bitmap);
                        } else {
                            LogUtil.e(TAG, "图片下载失败 " + url + " code=" + response.getCode());
                            listener.onFail("code=" + response.getCode() + " " + response.getMessage());
                        }
                    }
                });
            }
        }, TAG);
    }
}
