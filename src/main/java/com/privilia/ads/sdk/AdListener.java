/*
 * Callbacks for ad lifecycle events. Every method has an empty default body, so an implementation
 * overrides only the events it needs.
 */
package com.privilia.ads.sdk;

public interface AdListener {

    default void onAdRendered() {
    }

    default void onAdImpressionFinished() {
    }

    default void onAdImpressionReceivedError(final int errorCode, final String description) {
    }

    default void onAdLoaded() {
    }

    default void onAdFailedToLoad(final Exception error) {
    }

    default void onAdClicked() {
    }

    default void onAdLeftApplication() {
    }

    default void onAdOpened() {
    }

    default void onAdClosed() {
    }
}
