// Stand-in for Glide's Target: the callbacks of a load.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.transition.Transition;

public interface Target<R> {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable errorDrawable);

    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadCleared(Drawable placeholder);

    void getSize(SizeReadyCallback callback);

    void removeCallback(SizeReadyCallback callback);

    void setRequest(Request request);

    Request getRequest();

    void onStart();

    void onStop();

    void onDestroy();
}
