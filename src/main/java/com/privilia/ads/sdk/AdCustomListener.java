package com.privilia.ads.sdk;

/** Receives the data of one named event that the ad page dispatches. */
public interface AdCustomListener {
    void on(String data);
}
