package com.brilavan.ad.nat.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.utils.LogUtil;

/**
 * Fills a view's placeholder with the downloaded picture; on failure the container gets the same
 * half-transparent black as an ad without a picture.
 */
class BackgroundImageCallback implements NewPictureLoader.PictureBitmapListener {
    private final View owner;
    private final FrameLayout container;
    private final ImageView image;

    BackgroundImageCallback(View owner, FrameLayout container, ImageView image) {
        this.owner = owner;
        this.container = container;
        this.image = image;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    @Override
    public void onFail(String msg) {
        LogUtil.e(owner.getClass().getSimpleName(), "背景图加载失败 " + msg);
        container.setBackgroundColor(Color.parseColor("#80000000"));
    }
}
