// Stand-in for Glide's RequestBuilder: sets a resource, or downloads a URL through the app's NewPictureLoader and shows it.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brilavan.core.common.img.NewPictureLoader;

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
        NewPictureLoader.getInstance().downPictureBitmap(view.getContext(), url, new NewPictureLoader.PictureBitmapListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }
}
