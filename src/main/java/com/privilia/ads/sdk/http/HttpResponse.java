/*
 * Carries one answer's status code, status text, body bytes and content type, all fixed at
 * construction; the constructor is package-private, so only code in this package creates one.
 */
package com.privilia.ads.sdk.http;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** Status, body (already decoded by the client's CryptHandler) and content type of an answer. */
public class HttpResponse {
    private final int code;
    private final String message;
    private final byte[] data;
    private final String contentType;

    HttpResponse(int code, String message, byte[] data, String contentType) {
        this.code = code;
        this.message = message;
        this.data = data;
        this.contentType = contentType;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Decodes the whole body as UTF-8 on every call; byte sequences that are not valid UTF-8
     * become replacement characters rather than an error.
     */
    public String getDataString() {
        return new String(data, StandardCharsets.UTF_8);
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Parses the text anew on each call and throws JSONException unless the body is a JSON object.
     */
    public JSONObject getJSONObject() throws JSONException {
        return new JSONObject(getDataString());
    }
}
