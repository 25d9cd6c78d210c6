package com.privilia.ads.sdk;

public interface AdVideoListener {
    default void onVideoLoad(final VideoController.Metadata metadata) {}

    default void onVideoStart() {}

    default void onVideoPlay() {}

    default void onVideoPause() {}

    default void onVideoEnd() {}

    default void onVideoVolumeChange(final double volume, final boolean muted) {}

    default void onVideoTimeUpdate(final double time, final double duration) {}

    default void onVideoError() {}

    default void onVideoBreak() {}
}
