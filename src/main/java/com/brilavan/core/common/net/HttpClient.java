package com.brilavan.core.common.net;

/**
 * 简单的同步 GET 与异步请求的回调
 */
public class HttpClient {

    public interface HttpCallback {
        /**
         * 失败时 code 为 HttpClientManager.REQUEST_ERROR
         */
        void onResponse(HttpResponse response);
    }

    public HttpResponse get(String url) {
        return HttpClientManager.getInstance().getDataByUrlsync(url);
    }
}
