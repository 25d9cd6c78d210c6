// Stand-in for Glide's RequestManager: starts a request for a URL or a resource id.
package com.bumptech.glide;

public class RequestManager {
    public RequestBuilder load(String url) {
        return new RequestBuilder(url, 0);
    }

    public RequestBuilder load(Integer resId) {
        return new RequestBuilder(null, resId == null ? 0 : resId);
    }
}
