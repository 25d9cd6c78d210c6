package com.privilia.ads.sdk;

/** Receives the result of an ad request: the ad, or the error that stopped it. */
interface AdCallback {
    void callback(AdResponse response, Exception e);
}
