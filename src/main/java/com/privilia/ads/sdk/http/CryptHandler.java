package com.privilia.ads.sdk.http;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The body encoding spoken with the SDK and ad servers: request and response bodies travel as
 * Base64 text. A body that is not Base64 (e.g. a plain error page) is passed through unchanged.
 */
public class CryptHandler {

    public byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public byte[] decode(byte[] data) {
        String text = new String(data, StandardCharsets.ISO_8859_1).trim();
        try {
            byte[] decoded = Base64.decode(text, Base64.NO_WRAP);
            // android.util.Base64 skips characters outside its alphabet, so only a body that
            // encodes back to itself counts as encoded.
            if (Base64.encodeToString(decoded, Base64.NO_WRAP).equals(text)) {
                return decoded;
            }
        } catch (IllegalArgumentException ignored) {
        }
        return data;
    }
}
