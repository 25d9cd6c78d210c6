package com.brilavan.ad.nat.base;

import android.graphics.Bitmap;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.img.NewPictureLoader;

/**
 * The ad's picture has arrived: the view is ready and lays the picture out, and renders when it
 * was given a container or a show came first (unless the ad was closed meanwhile). A failed
 * download fails the open with -13.
 */
class ImageLoadCallback implements NewPictureLoader.PictureBitmapListener {
    private final BaseNativeView view;
    private final ADContainer container;

    ImageLoadCallback(BaseNativeView view, ADContainer container) {
        this.view = view;
        this.container = container;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        view.adReady = true;
        view.setImageViewParams(bitmap);
        if (container != null) {
            view.renderAd(container);
        } else if (view.renderPending && view.adParam != null) {
            view.renderPending = false;
            view.renderAd(view.pendingContainer);
        }
    }

    @Override
    public void onFail(String msg) {
        ADParam param = view.adParam;
        if (param == null) {
            return;
        }
        if (param.getId() != -1) {
            param.openFail("-13", "image load fail", "", "");
        } else {
            ADParam.splashTrack(param.getValue("adAgentName"), ADParam.EVENTStatus.LOADFAIL, param.getCode());
        }
    }
}
