package com.brilavan.core.common.net;

/**
 * POST 请求的结果, 与 DataCallback 相同 (文本)
 */
class PostCallback extends DataCallback {
    PostCallback(HttpClientManager manager, HttpClient.HttpCallback callback, HttpResponse response) {
        super(manager, callback, response);
    }
}
