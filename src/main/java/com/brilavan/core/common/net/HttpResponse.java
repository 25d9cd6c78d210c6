/*
 * Mutable result holder filled by the network callbacks. Text replies fill body and byte replies
 * fill bytes; the other stays null.
 */
package com.brilavan.core.common.net;

public class HttpResponse {
    /**
     * 0 until a callback sets it.
     */
    private int code;
    private String message;
    private String body;
    private byte[] bytes;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        // Omits bytes, so logging a binary response shows body as null.
        return "HttpResponse{code=" + code + ", message='" + message + "', body='" + body + "'}";
    }
}
