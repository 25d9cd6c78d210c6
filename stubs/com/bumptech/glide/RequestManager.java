// Stand-in for Glide's RequestManager: starts a request for a URL or a resource id.
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(context, url, 0);
    }

    public RequestBuilder load(Integer resId) {
        return new RequestBuilder(context, null, resId == null ? 0 : resId);
    }
}
