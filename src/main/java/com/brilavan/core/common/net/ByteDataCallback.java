/*
 * Stores the body as raw bytes via setBytes, so getBody stays null for these responses.
 */
package com.brilavan.core.common.net;

import java.io.IOException;

import okhttp3.Response;

/**
 * 与 DataCallback 相同, 但把结果存为字节
 */
class ByteDataCallback extends DataCallback {
    ByteDataCallback(HttpClientManager manager, HttpClient.HttpCallback callback, HttpResponse response) {
        super(manager, callback, response);
    }

    @Override
    protected void readBody(Response res) throws IOException {
        response.setBytes(res.body().bytes());
    }
}
