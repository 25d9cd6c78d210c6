/*
 * Wraps one OkHttpClient, built once with timeouts from HttpOptions and no proxy, behind a lazily
 * created singleton. The synchronous helpers build a request and run it on the calling thread.
 * They copy the status code, message and body (text or bytes) into a new HttpResponse and return
 * it even when an exception is caught, so callers must inspect its fields. The asynchronous
 * helpers tag the request and enqueue it with a ByteDataCallback, DataCallback or PostCallback,
 * each given this manager, the caller's callback and a response object. GET helpers first merge
 * query parameters through appendParams, and the tag lets cancleRequestByTag find running and
 * queued calls.
 */
package com.brilavan.core.common.net;

import android.net.Uri;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * <p/>
 * 网络请求管理器
 */
public class HttpClientManager {
    /**
     * volatile lets the double-checked locking in getInstance hand a fully constructed manager to
     * other threads.
     */
    private static volatile HttpClientManager instance;

    /**
     * Shared by every request method; it is only assigned if the constructor's try block reaches
     * build().
     */
    private OkHttpClient client;
    /**
     * Supplies the connect, read and write timeouts, applied in seconds.
     */
    private HttpOptions options;
    //可重入锁
    private static ReentrantLock lock = new ReentrantLock();
    static String logTag = HttpClientManager.class.getSimpleName();
    public static int REQUEST_ERROR = -1;
    /**
     * 单例
     *
     * @return
     */
    public static HttpClientManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from each creating a manager.
        if (instance == null) {
            lock.lock();
            if (instance == null) {
                instance = new HttpClientManager();
            }
            lock.unlock();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private HttpClientManager() {
        // Any exception from HttpOptions or the builder is caught and discarded, so construction
        // itself never throws.
        try {
            options = new HttpOptions();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Proxy.NO_PROXY makes OkHttp connect directly, bypassing any system proxy settings.
            client = builder.connectTimeout(options.connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(options.readTimeout, TimeUnit.SECONDS)
                    .writeTimeout(options.writeTimeout, TimeUnit.SECONDS)
                    .proxy(Proxy.NO_PROXY)
                    .build();

        } catch (Exception ex) {

        }
    }

    /**
     * 取消请求
     * @param tag
     */
    public void cancleRequestByTag(String tag) {
        // A null or empty tag returns at once without cancelling anything.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // The dispatcher keeps running and queued calls in separate lists, so both are scanned. A
        // call matches when its request tag equals the given string.
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                LogUtil.i(logTag, "cancleRequestByTag runningCalls" + tag);
            }
        }

        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                LogUtil.i(logTag, "cancleRequestByTag queuedCalls" + tag);
            }
        }
    }

    /**
     * 异步获取字节数据
     * @param url
     * @param callback
     */
    public void getByteDataAsync(String url, Map<String, String> params, HttpClient.HttpCallback callback, String tag) {
        try {

            // A null params map leaves the URL unchanged.
            url = appendParams(url, params);
            final Request request = new Request.Builder().url(url).tag(tag).get().build();
            final HttpResponse response = new HttpResponse();
            // The call runs on OkHttp's dispatcher threads, and the outcome reaches the caller's
            // callback through ByteDataCallback.
            client.newCall(request).enqueue(new ByteDataCallback(this, callback, response));
        } catch (Exception ex) {
            ex.printStackTrace();
            // If building the request throws, for example because Request.Builder rejects a
            // malformed URL, the failure is reported on the caller's thread. It goes to the same
            // callback type with a null call and the cause wrapped in an IOException.
            new ByteDataCallback(this, callback, new HttpResponse()).onFailure(null, new IOException(ex));
        }
    }
    /**
     * 同步获取字节数据
     * @param url
     * @return
     */
    public HttpResponse getByteDataByUrlsync(String url) {
        return getByteDatasync(url, null);
    }

    /**
     * 同步获取字节数据
     * @param url
     * @return
     */
    public HttpResponse getByteDatasync(String url,  Map<String, String> params){
        url = appendParams(url,params);

        // Built without a tag, so cancleRequestByTag cannot match this request.
        final Request request = new Request.Builder().url(url).get().build();
        final  HttpResponse response = new HttpResponse();
        try {
            // Exceptions are only printed. Fields set before the failure keep their values and
            // later ones are left untouched in the returned response.
            Response clinetResponse  = client.newCall(request).execute();

            response.setCode(clinetResponse.code());
            response.setMessage(clinetResponse.message());
            // bytes() reads the whole response body into memory and closes it.
            response.setBytes(clinetResponse.body().bytes());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return response;
    }

    public void getDataAsync(String url,  Map<String, String> params, HttpClient.HttpCallback callback, String tag) {
        try {

            url = appendParams(url,  params);
            final Request request = new Request.Builder().tag(tag).url(url).get().build();

            final HttpResponse response = new HttpResponse();
            // Same flow as getByteDataAsync, but DataCallback receives the result instead of
            // ByteDataCallback.
            client.newCall(request).enqueue(new DataCallback(this, callback, response));
        } catch (Exception ex) {
            ex.printStackTrace();
            new DataCallback(this, callback, new HttpResponse()).onFailure(null, new IOException(ex));
        }
    }
    /**
     * 同步get请求
     * @param url
     * @return
     */
    public HttpResponse getDataByUrlsync(String url) {
        return getDatasync(url,null);
    }

    /**
     * 同步get请求
     * @param url
     * @return
     */
    public HttpResponse getDatasync(String url, Map<String, String> params){

        url = appendParams(url,params);

        final Request request = new Request.Builder().url(url).get().build();
        final  HttpResponse response = new HttpResponse();
        try {
            Response clinetResponse  = client.newCall(request).execute();

            response.setCode(clinetResponse.code());
            response.setMessage(clinetResponse.message());
            // string() reads the whole body, decodes it with the Content-Type charset (UTF-8 when
            // none is given), and closes it.
            response.setBody(clinetResponse.body().string());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return response;
    }


    /**
     * 异步post请求，上传数据
     * @param url
     * @param data
     */
    public void postDataAsync(final String url, final String data, HttpClient.HttpCallback callback,  final String tag) {
        // Sends the string as UTF-8 plain text.
        MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");
        RequestBody requestBody = RequestBody.create(textMediaType, data);
        enqueuePost(url, requestBody,callback,tag);
    }
    /**
     * 异步post请求，上传数据
     * @param url
     * @param jsonData
     */
    public void postJsonDataAsync(final String url, final String jsonData, HttpClient.HttpCallback callback,  final String tag) {

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonData);
        enqueuePost(url, requestBody,callback,tag);
    }

    /**
     * 异步post请求
     * @param url
     * @param requestBody
     * @param callback
     * @param tag
     */
    private void enqueuePost(final String url, RequestBody requestBody, HttpClient.HttpCallback callback,  String tag) {
        LogUtil.i(logTag, "url: "+url+ "RequestBody : " + requestBody.toString());
        try {
            // Unlike the GET helpers, the URL is used as given and is not passed through
            // appendParams.
            Request request = new Request.Builder().url(url).post(requestBody).tag(tag).build();

            final HttpResponse response = new HttpResponse();
            client.newCall(request).enqueue(new PostCallback(this, callback, response));
        } catch (Exception ex) {
            // Build failures go to PostCallback.onFailure with a null call, matching the GET
            // helpers.
            new PostCallback(this, callback, new HttpResponse()).onFailure(null, new IOException(ex));
        }
    }

    /**
     * 同步post请求
     * @param url
     * @param jsonData
     * @return
     */
    public HttpResponse postJsonDataSync(String url, String jsonData){
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonData);
        return postDataSync(url, requestBody);
    }

    /**
     * 同步post请求，上传字节流
     * @param url
     * @param data
     * @return
     */
    public HttpResponse postByteDataSync(String url, byte[] data) {
        MediaType octetMediaType = MediaType.parse("application/octet-stream");
        RequestBody requestBody = RequestBody.create(octetMediaType, data);
        // A RequestBody argument selects the postByteDataSync(String, RequestBody) overload, so
        // this is a delegation rather than recursion.
        return postByteDataSync(url, requestBody);
    }

    /**
     * 同步post请求，上传字节流
     * @param url
     * @param requestBody
     * @return
     */
    public HttpResponse postByteDataSync(String url, RequestBody requestBody) {
        LogUtil.i(logTag, "url: "+url+ "RequestBody : " + requestBody.toString());

        final Request request = new Request.Builder().url(url).post(requestBody).build();
        final HttpResponse response = new HttpResponse();
        try {
            Response clinetResponse  = client.newCall(request).execute();
            response.setCode(clinetResponse.code());
            response.setMessage(clinetResponse.message());
            // The reply is kept as raw bytes, unlike postDataSync, which stores it as text.
            response.setBytes(clinetResponse.body().bytes());
        } catch (Exception exception) {
            // Only the exception message is logged, at debug level, and the partly filled response
            // is still returned.
            LogUtil.d(logTag, exception.getMessage());
        }
        return response;
    }

    /**
     * 同步post请求
     * @param url
     * @param data
     * @return
     */
    public HttpResponse postDataSync(String url, String data){
        MediaType textMediaType = MediaType.parse("text/plain; charset=utf-8");
        RequestBody requestBody = RequestBody.create(textMediaType, data);
        // The RequestBody argument routes this to postDataSync(String, RequestBody).
        return postDataSync(url, requestBody);
    }

    public HttpResponse postDataSync(String url, byte[] data) {
        MediaType octetMediaType = MediaType.parse("application/octet-stream");
        RequestBody requestBody = RequestBody.create(octetMediaType, data);
        // The upload is binary, but the reply is decoded as text because the RequestBody overload
        // stores it with setBody.
        return postDataSync(url, requestBody);
    }


    public HttpResponse postDataSync(String url, Map<String, String> data){
        // A null map is treated as empty, which posts an empty form body.
        if (null == data) {
            data = new HashMap<>();
        }

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with a null or empty key or value are dropped silently. For example,
            // {"a":"1","b":""} posts only a=1.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                formBodyBuilder.add(key, value);
            }
        }
        RequestBody body = formBodyBuilder.build();
        return postDataSync(url, body);
    }
    /**
     * 同步post请求
     * @param url
     * @param requestBody
     * @return
     */
    public HttpResponse postDataSync(String url, RequestBody requestBody) {
        LogUtil.i(logTag, "url: "+url+ "RequestBody : " + requestBody.toString());

        // Runs on the calling thread, like the other sync helpers, and carries no tag.
        final Request request = new Request.Builder().url(url).post(requestBody).build();
        final  HttpResponse response = new HttpResponse();
        try {
            Response clinetResponse  = client.newCall(request).execute();
            response.setCode(clinetResponse.code());
            response.setMessage(clinetResponse.message());
            response.setBody(clinetResponse.body().string());
        } catch (Exception exception) {
            LogUtil.d(logTag, exception.getMessage());
        }
        return response;
    }

    /**
     * 拼接get请求地址
     *
     * @param originUrl
     * @param params
     * @return
     */
    private String appendParams(String originUrl, Map<String, String> params) {
        // The originUrl is copied first, so with a null params map it is returned unchanged.
        StringBuilder url = new StringBuilder(originUrl);
        if (params == null) {
            return url.toString();
        }

        boolean flag = true;    //第一个参数标记
        for (Map.Entry<String, String> entry : params.entrySet()) {
            //拼接url到第一个参数时判断是否有"？"
            if (flag && !originUrl.contains("?")) {
                flag = false;
                url.append("?").append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
            } else {    //拼接url到第n个参数时
                // Uri.encode escapes reserved characters in both key and value, so "&" or "="
                // inside a value cannot split it into extra parameters.
                url.append("&").append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
            }
        }
        return url.toString();
    }
}
