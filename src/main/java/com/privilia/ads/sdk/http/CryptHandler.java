package com.privilia.ads.sdk.http;

import android.util.Base64;

/**
 * The body encoding spoken with the SDK and ad servers: request and response bodies travel as
 * Base64 text.
 */
public class CryptHandler {

    public byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
