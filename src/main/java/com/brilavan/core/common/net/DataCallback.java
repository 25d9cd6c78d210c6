/*
 * Fills the shared HttpResponse from an OkHttp call and hands that same object to the callback. A
 * failure sets the REQUEST_ERROR code and the exception message; a response sets the code and
 * message, then lets readBody store the body.
 */
package com.brilavan.core.common.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 异步请求结果转给 HttpClient.HttpCallback (在 OkHttp 线程)
 */
class DataCallback implements Callback {
    private final HttpClientManager manager;
    private final HttpClient.HttpCallback callback;
    protected final HttpResponse response;

    DataCallback(HttpClientManager manager, HttpClient.HttpCallback callback, HttpResponse response) {
        this.manager = manager;
        this.callback = callback;
        this.response = response;
    }

    /**
     * Hook for subclasses; a response body can be read only once, so each override reads it in
     * exactly one form.
     */
    protected void readBody(Response res) throws IOException {
        response.setBody(res.body().string());
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // body and bytes are left untouched on failure.
        response.setCode(HttpClientManager.REQUEST_ERROR);
        response.setMessage(e.getMessage());
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void onResponse(Call call, Response res) throws IOException {
        response.setCode(res.code());
        response.setMessage(res.message());
        // If reading the body throws, the exception propagates and the callback below is not
        // called.
        readBody(res);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
