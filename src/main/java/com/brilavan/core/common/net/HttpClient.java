package com.brilavan.core.common.net;

/**
 * 异步请求的回调
 */
public class HttpClient {

    public interface HttpCallback {
        /**
         * 失败时 code 为 HttpClientManager.REQUEST_ERROR
         */
        void onResponse(HttpResponse response);
    }
}
