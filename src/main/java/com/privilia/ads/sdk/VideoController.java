/*
 * Lets the host app control and observe the video inside an ad's WebView. Commands go to the page
 * by loading javascript: URLs that act on its first video element. Events come back through
 * Trigger, which the page calls as priviliaVideoEventTrigger. Each event updates the playing and
 * ended flags and the Metadata, sends tracking reports through the AdResponse given to init(), and
 * posts the matching AdVideoListener callback to the WebView. Metadata is built once, from the
 * first load event's JSON, and later events only change its fields.
 */
package com.privilia.ads.sdk;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>广告视频控制器.</p>
 *
 * <p>不能直接实例化本类.</p>
 */
public final class VideoController {
    /**
     * Set by init(); until then hasVideo() is false and events send no tracking reports.
     */
    private AdResponse response;

    private final WebView webView;
    private final Trigger trigger;
    /**
     * Written by bridge calls off the main thread and read from the app's thread, hence volatile.
     */
    private volatile boolean playing;
    private volatile boolean ended;

    @SuppressWarnings("ALL")
    VideoController(final WebView webView) {
        this.webView = webView;
        this.trigger = new Trigger();
        this.playing = false;
        this.ended = false;
        // An interface added here reaches the page only on its next load, so content must be
        // loaded after construction.
        webView.addJavascriptInterface(trigger, "priviliaVideoEventTrigger");
    }

    void init(AdResponse response) {
        this.response = response;
    }

    /**
     * 广告是否为视频类型的广告.
     *
     * @return true - 是视频广告
     */
    public boolean hasVideo() {
        return response != null && response.hasVideo();
    }

    /**
     * 继续视频播放.
     */
    public void play() {
        // Does nothing when the page has no video element; only the first video element is
        // controlled.
        webView.loadUrl(String.format("javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].play();"));
    }

    /**
     * 暂停视频播放.
     */
    public void pause() {
        webView.loadUrl(String.format("javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].pause();"));
    }

    /**
     * 静音视频.
     *
     * @param mute true - 打开静音
     */
    public void mute(boolean mute) {
        // %s turns the boolean into the JavaScript literal true or false.
        webView.loadUrl(String.format("javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].muted = %s;", mute));
    }

    /**
     * 获取当前视频播放状态.
     *
     * @return true - 视频处于播放状态
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * 当前视频是否已经播放完毕.
     *
     * @return true - 视频已经播放完毕
     */
    public boolean isEnded() {
        return ended;
    }

    /**
     * 获取当前广告视频播放事件回调对象.
     *
     * @return 当前广告视频播放事件回调对象 {@link AdVideoListener}
     */
    public AdVideoListener getAdVideoListener() {
        return trigger.getAdVideoListener();
    }

    /**
     * 设置广告视频播放事件监听器对象.
     *
     * @param adVideoListener 广告视频播放事件监听器 {@link AdVideoListener}
     */
    public void setAdVideoListener(AdVideoListener adVideoListener) {
        trigger.setAdVideoListener(adVideoListener);
    }

    /**
     * 获取视频元数据对象.
     *
     * @return 视频元数据对象 {@link Metadata}
     */
    public Metadata getMetadata() {
        // Null until a load event has been parsed successfully.
        return trigger.metadata;
    }

    class Trigger {
        private Metadata metadata;
        private AdVideoListener adVideoListener;

        private Trigger() {
        }

        AdVideoListener getAdVideoListener() {
            return adVideoListener;
        }

        void setAdVideoListener(AdVideoListener adVideoListener) {
            this.adVideoListener = adVideoListener;
        }

        @JavascriptInterface
        public void callOnVideoLoad(String videoMetadata) {
            // Only the first successful load builds Metadata. If the JSON fails to parse, metadata
            // stays null, the listener still gets onVideoLoad(null), and the next load event tries
            // again.
            if (metadata == null) {
                try {
                    this.metadata = new Metadata(videoMetadata);
                } catch (JSONException e) {
                    Logging.e("Video Metadata", e);
                }

                // Copying the listener into a local means the posted lambda calls the listener
                // seen now, even if setAdVideoListener replaces it before the lambda runs.
                final AdVideoListener listener = adVideoListener;
                if (listener != null) {
                    try {
                        webView.post(() -> listener.onVideoLoad(metadata));
                    } catch (Throwable t) {
                        Logging.w("AdVideoListener", t);
                    }
                }
            }
        }

        @JavascriptInterface
        public void callOnVideoStart() {
            playing = true;
            ended = false;

            if (response != null) {
                // Start sends the play-begin trackers without metadata; end and break pass the
                // current Metadata.
                response.trackReport(AdResponse.VIDEO_PLAY_BEGIN_TRACKERS);
            }

            final AdVideoListener listener = adVideoListener;
            if (listener != null) {
                try {
                    webView.post(() -> listener.onVideoStart());
                } catch (Throwable t) {
                    Logging.w("AdVideoListener", t);
                }
            }
        }

        @JavascriptInterface
        public void callOnVideoPlay() {
            playing = true;
            ended = false;

            if (metadata != null) {
                // The first play after load moves status from STATUS_LOADING to STATUS_NORMAL; a
                // play also replaces an earlier STATUS_ERROR.
                metadata.status = Metadata.STATUS_NORMAL;
            }

            final AdVideoListener listener = adVideoListener;
            if (listener != null) {
                try {
                    webView.post(() -> listener.onVideoPlay());
                } catch (Throwable t) {
                    Logging.w("AdVideoListener", t);
                }
            }
        }

        @JavascriptInterface
        public void callOnVideoPause() {
            playing = false;

            if (metadata != null) {
                // After any pause, the type reports later playback as a continued play.
                metadata.type = Metadata.TYPE_CONTINUE_PLAY;
            }

            final AdVideoListener listener = adVideoListener;
            if (listener != null) {
                try {
                    webView.post(() -> listener.onVideoPause());
                } catch (Throwable t) {
                    Logging.w("AdVideoListener", t);
                }
            }
        }

        @JavascriptInterface
        public void callOnVideoEnd() {
            playing = false;
            ended = true;

            if (metadata != null) {
                // The first end only marks ended. A second end means the video played again, so
                // type becomes TYPE_REPLAY before the ended trackers are sent.
                if (metadata.ended) {
                    metadata.type = Metadata.TYPE_REPLAY;
                }
                metadata.ended = true;
            }

            if (response != null) {
                response.videoTrackReport(AdResponse.VIDEO_PLAY_ENDED_TRACKERS, metadata);
            }

            final AdVideoListener listener = adVideoListener;
            if (listener != null) {
                try {
                    webView.post(() -> listener.onVideoEnd());
                } catch (Throwable t) {
                    Logging.w("AdVideoListener", t);
                }
            }
        }

        @JavascriptInterface
        public void callOnVideoVolumeChange(double volume, boolean muted) {
            // Changes that arrive before metadata exists still reach the listener but are not
            // stored.
            if (metadata != null) {
                metadata.volume = volume;
                metadata.muted = muted;
            }

            final AdVideoListener listener = adVideoListener;
            if (listener != null) {
                try {
                    webView.post(() -> listener.onVideoVolumeChange(volume, muted));
                } catch (Throwable t) {
                    Logging.w("AdVideoListener", t);
                }
            }
        }

        @JavascriptInterface
        public void callOnVideoTimeUpdate(double currentTime, double duration) {
            // Each time update also sets playing and clears ended, so the flags follow progress
            // even without a play event.
            playing = true;
            ended = false;

            if (metadata != null) {
                // Only currentTime is refreshed; duration goes to the listener, but the stored
                // duration keeps its value from load.
                metadata.currentTime = currentTime;
            }

            final AdVideoListener listener = adVideoListener;
            if (listener != null) {
                try {
                    webView.post(() -> listener.onVideoTimeUpdate(currentTime, duration));
                } catch (Throwable t) {
                    Logging.w("AdVideoListener", t);
                }
            }
        }

        @JavascriptInterface
        public void callOnVideoError() {
            playing = false;

            if (metadata != null) {
                metadata.status = Metadata.STATUS_ERROR;
            }

            final AdVideoListener listener = adVideoListener;
            if (listener != null) {
                try {
                    webView.post(() -> listener.onVideoError());
                } catch (Throwable t) {
                    Logging.w("AdVideoListener", t);
                }
            }
        }

        @JavascriptInterface
        public void callOnVideoBreak() {
            playing = false;

            if (response != null) {
                // A break reports the break trackers with the current metadata but, unlike an end,
                // leaves ended unchanged.
                response.videoTrackReport(AdResponse.VIDEO_PLAY_BREAK_TRACKERS, metadata);
            }

            final AdVideoListener listener = adVideoListener;
            if (listener != null) {
                try {
                    webView.post(() -> listener.onVideoBreak());
                } catch (Throwable t) {
                    Logging.w("AdVideoListener", t);
                }
            }
        }
    }

    /**
     * <p>视频元数据类.</p>
     *
     * <p>不能直接实例化本类, 视频元数据类由{@link VideoController}提供, 使用{@link VideoController#getMetadata()}方式获取.</p>
     */
    public static class Metadata {
        /**
         * 首播
         */
        public static final int TYPE_FIRST_PLAY = 1;
        /**
         * 续播
         */
        public static final int TYPE_CONTINUE_PLAY = 2;
        /**
         * 重播
         */
        public static final int TYPE_REPLAY = 3;

        /**
         * 视频正常状态
         */
        public static final int STATUS_NORMAL = 0;
        /**
         * 视频正在加载状态
         */
        public static final int STATUS_LOADING = 1;
        /**
         * 视频发生错误状态
         */
        public static final int STATUS_ERROR = 2;

        /**
         * Starts as first play and loading; only the Trigger events change these three fields.
         */
        private int type = TYPE_FIRST_PLAY;
        private int status = STATUS_LOADING;
        private boolean ended = false;

        private String data;

        private double currentTime;
        private double duration;
        private double videoWidth;
        private double videoHeight;
        private boolean autoplay;
        private boolean muted;
        private double volume;

        /**
         * Throws JSONException if any of the seven keys is missing or cannot be converted, so a
         * partial payload yields no Metadata.
         */
        Metadata(String data) throws JSONException {
            this.data = data;

            JSONObject json = new JSONObject(data);
            this.currentTime = json.getDouble("currentTime");
            this.duration = json.getDouble("duration");
            this.videoWidth = json.getDouble("videoWidth");
            this.videoHeight = json.getDouble("videoHeight");
            this.autoplay = json.getBoolean("autoplay");
            this.muted = json.getBoolean("muted");
            this.volume = json.getDouble("volume");
        }

        /**
         * 获取视频时间点.
         *
         * @return 视频时间点
         */
        public double getCurrentTime() {
            return currentTime;
        }

        /**
         * 获取视频总时长.
         *
         * @return 视频总时长
         */
        public double getDuration() {
            return duration;
        }

        /**
         * 获取视频宽度.
         *
         * @return 视频宽度
         */
        public double getVideoWidth() {
            return videoWidth;
        }

        /**
         * 获取视频高度.
         *
         * @return 视频高度
         */
        public double getVideoHeight() {
            return videoHeight;
        }

        /**
         * 获取视频自动播放状态.
         *
         * @return true - 视频自动播放状态
         */
        public boolean isAutoplay() {
            return autoplay;
        }

        /**
         * 获取视频静音状态.
         *
         * @return true - 视频静音状态
         */
        public boolean isMuted() {
            return muted;
        }

        /**
         * 获取视频音量.
         *
         * @return 视频音量
         */
        public double getVolume() {
            return volume;
        }

        /**
         * 视频播放类型.
         *
         * @return 视频播放类型 {@link #TYPE_FIRST_PLAY} or {@link #TYPE_CONTINUE_PLAY} or {@link #TYPE_REPLAY}
         */
        public int getType() {
            return type;
        }

        /**
         * 视频播放状态.
         *
         * @return 视频状态 {@link #STATUS_NORMAL} or {@link #STATUS_LOADING} or {@link #STATUS_ERROR}
         */
        public int getStatus() {
            return status;
        }

        @Override
        public String toString() {
            // Returns the raw JSON from the load event; later updates to the fields do not change
            // it.
            return data;
        }
    }
}
