package com.privilia.ads.sdk;

/** Receives every event the ad page dispatches that has no listener of its own name. */
public interface AdDefaultCustomListener {
    void on(String action, String data);
}
