package com.privilia.ads.sdk.http;

/** An answer whose status is not a success, e.g. "HTTP 204 No Content". */
public class HttpException extends Exception {
    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
    }
}
