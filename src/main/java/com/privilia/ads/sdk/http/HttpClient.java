/*
 * Wraps OkHttp for SDK calls: request builds each call with the instance's headers, execute runs
 * it, reads the whole body and decodes it through the CryptHandler if one is set, and async runs a
 * call on the shared pool and posts the outcome to the main thread. post is the only blocking
 * entry point; the get methods are all async.
 */
package com.privilia.ads.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP client of the SDK. One instance per caller class, shared by many threads: each request
 * carries the headers set here, and a {@link CryptHandler} in use encodes the request bodies and
 * decodes the response bodies. Async results are delivered on the main thread.
 */
public class HttpClient {

    /** Receives an async result: 2xx gives (response, null), another status (response, HttpException), a transport error (null, IOException). */
    public interface Callback {
        void onResponse(HttpResponse response, Exception e);
    }

    /**
     * Shared by every instance; a cached pool starts a new thread whenever none is idle.
     */
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();
    private static final OkHttpClient okHttpClient = new OkHttpClient();
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * ConcurrentHashMap lets threads set headers during requests but rejects null names and values
     * with a NullPointerException.
     */
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private volatile CryptHandler cryptHandler;

    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public void use(CryptHandler cryptHandler) {
        this.cryptHandler = cryptHandler;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public HttpResponse post(String url, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        CryptHandler crypt = cryptHandler;
        // Without a CryptHandler the raw bytes go out labeled JSON; with one, the encoded bytes go
        // out as plain text.
        RequestBody requestBody = crypt == null ? RequestBody.create(JSON, data)
                : RequestBody.create(TEXT, crypt.encode(data));
        return execute(request(url).post(requestBody).build());
    }

    public void postAsync(String url, String body, Callback callback) {
        async(() -> post(url, body), callback);
    }

    public void get(String url, Callback callback) {
        getAsync(url, callback);
    }

    public void getAsync(URL url, Callback callback) {
        getAsync(url.toString(), callback);
    }

    public void getAsync(String url, Callback callback) {
        async(() -> execute(request(url).build()), callback);
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        // header replaces rather than adds, so each name is sent once with the latest value.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    private HttpResponse execute(Request request) throws IOException {
        // try-with-resources closes the response after the body is read fully into memory; a
        // missing body becomes an empty array, which is still passed to decode.
        try (Response response = okHttpClient.newCall(request).execute()) {
            byte[] data = response.body() == null ? new byte[0] : response.body().bytes();
            CryptHandler crypt = cryptHandler;
            if (crypt != null) {
                data = crypt.decode(data);
            }
            return new HttpResponse(response.code(), response.message(), data,
                    response.header("Content-Type"));
        }
    }

    private void async(Callable<HttpResponse> call, Callback callback) {
        threadPool.execute(() -> {
            HttpResponse response = null;
            Exception error;
            try {
                response = call.call();
                // Integer division gives the status class: 204/100 is 2, success; 404/100 is 4, so
                // the callback gets the response plus an HttpException.
                error = response.getCode() / 100 == 2 ? null
                        : new HttpException(response.getCode(), response.getMessage());
            } catch (Exception e) {
                // Covers transport errors and a failing decode alike; response then stays null.
                error = e;
            }
            final HttpResponse result = response;
            final Exception e = error;
            getHandler().post(() -> callback.onResponse(result, e));
        });
    }
}
