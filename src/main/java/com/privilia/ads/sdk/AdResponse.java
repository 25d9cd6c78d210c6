package com.privilia.ads.sdk;

import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.privilia.ads.sdk.http.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdResponse {
    static final String REQUEST_ID = "request_id";
    static final String ACTION = "action";
    static final String HTML_SNIPPET = "html_snippet";
    static final String HTML_URL = "html_url";
    static final String IS_HTML_SNIPPET_RENDERED_BY_OUR_SERVER_SIDE = "is_html_snippet_rendered_by_our_server_side";
    static final String BANNER_REFRESH_INTERVAL_AFTER_SECONDS = "banner_refresh_interval_after_seconds";
    static final String TARGET_URL = "target_url";
    static final int ACTION_OPEN_IN_APP = 1;
    static final int ACTION_OPEN_IN_BROWSER = 2;
    static final int ACTION_OPEN_MAP = 3;
    static final int ACTION_DIAL = 4;
    static final int ACTION_PLAY_VIDEO = 5;
    static final int ACTION_DOWNLOAD_APP = 6;
    static final int ACTION_OPEN_DEEPLINK = 7;
    static final int ACTION_OPEN_MINI_APP = 8;
    static final int ACTION_GDT_DOWNLOAD = 9;
    static final String DEEPLINK_URL = "deeplink_url";
    static final String APP_NAME = "app_name";
    static final String APP_BUNDLE = "app_bundle";
    static final String HAS_VIDEO = "has_video";
    static final String ORIENTATION = "orientation";
    static final String PRELOADS = "preloads";
    static final String JS_SCRIPT_URL = "js_script_url";
    static final String IMPRESSION_TRACKERS = "impression_trackers";
    static final String CLICK_TRACKERS = "click_trackers";
    static final String VIDEO_PLAY_BEGIN_TRACKERS = "video_play_begin_trackers";
    static final String VIDEO_PLAY_ENDED_TRACKERS = "video_play_ended_trackers";
    static final String VIDEO_PLAY_BREAK_TRACKERS = "video_play_break_trackers";
    static final String DOWNLOAD_BEGIN_TRACKERS = "download_begin_trackers";
    static final String DOWNLOAD_ENDED_TRACKERS = "download_ended_trackers";
    static final String INSTALLED_TRACKERS = "installed_trackers";

    private static final HttpClient client = new HttpClient();
    static final String[] emptyArray = new String[0];

    static {
        client.setHeader("User-Agent", DeviceInfo.getUserAgent());
    }

    private final Map<String, String[]> trackers = new ConcurrentHashMap<>();
    private JSONObject json;

    private String clickId;

    void setClickId(String clickId) {
        this.clickId = clickId;
    }

    String getClickId() {
        return clickId;
    }

    AdResponse(final String raw) throws JSONException {
        json = new JSONObject(raw);
        trackers.put(IMPRESSION_TRACKERS, jsonArrayToArray(json.optJSONArray(IMPRESSION_TRACKERS)));
        trackers.put(CLICK_TRACKERS, jsonArrayToArray(json.optJSONArray(CLICK_TRACKERS)));
        trackers.put(VIDEO_PLAY_BEGIN_TRACKERS, jsonArrayToArray(json.optJSONArray(VIDEO_PLAY_BEGIN_TRACKERS)));
        trackers.put(VIDEO_PLAY_ENDED_TRACKERS, jsonArrayToArray(json.optJSONArray(VIDEO_PLAY_ENDED_TRACKERS)));
        trackers.put(VIDEO_PLAY_BREAK_TRACKERS, jsonArrayToArray(json.optJSONArray(VIDEO_PLAY_BREAK_TRACKERS)));
        trackers.put(DOWNLOAD_BEGIN_TRACKERS, jsonArrayToArray(json.optJSONArray(DOWNLOAD_BEGIN_TRACKERS)));
        trackers.put(DOWNLOAD_ENDED_TRACKERS, jsonArrayToArray(json.optJSONArray(DOWNLOAD_ENDED_TRACKERS)));
        trackers.put(INSTALLED_TRACKERS, jsonArrayToArray(json.optJSONArray(INSTALLED_TRACKERS)));
    }

    static String[] jsonArrayToArray(final JSONArray array) {
        if (array == null) {
            return emptyArray;
        }

        final String[] ret = new String[array.length()];

        for (int i = 0; i < ret.length; ++i) {
            ret[i] = array.optString(i);
        }

        return ret;
    }

    void gdtDownload(String url) {
        client.get(url, (response, e) -> {
            if (e == null && response.getCode() == 200) {
                try {
                    final JSONObject resp = response.getJSONObject();
                    int ret = resp.getInt("ret");
                    if (ret != 0) {
                        Logging.e("GDT_DOWNLOAD", ret + ":"+resp.optString("msg"), new HashMap<String, Object>() {{
                            put("target_url", getTargetUrl());
                        }});
                    } else {
                        if (this.getClickId() != null) {
                            DownloadHelper.download(Uri.parse(this.getTargetUrl()), this);
                        } else {
                            JSONObject data = resp.getJSONObject("data");
                            this.setTargetUrl(data.getString("dstlink"));
                            this.setClickId(data.getString("clickid"));
                            DownloadHelper.download(Uri.parse(this.getTargetUrl()), this);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Logging.e("GDT_DOWNLOAD", ex, new HashMap<String, Object>() {{
                        put("target_url", getTargetUrl());
                    }});
                }
            }
        });
    }

    private void trackReport(final String[] urls) {
        for (String url : urls) {
            if (this.getClickId() != null) {
                url = url.replace("{xy_gdt_click_id}", this.getClickId());
            }
            url = url.replace("{xy_sdk_timestamp}", Long.toString(System.currentTimeMillis() / 1000));
            url = url.replace("{xy_sdk_timestamp_millisecond}", Long.toString(System.currentTimeMillis()));
            final String tracker = url;
            Logging.d("TrackReport", tracker);
            client.getAsync(tracker, (response, e) -> {
                if (e != null) {
                    Logging.e("TrackReport", e, new HashMap<String, Object>() {{
                        put("tracker_url", tracker);

                        if (response != null) {
                            put("http_code", response.getCode());
                            put("http_message", response.getMessage());
                            put("http_body", response.getDataString());
                        }
                    }});
                } else {
                    Logging.d("TrackReport", response.getCode() + ":" + response.getMessage(), new HashMap<String, Object>() {{
                        put("tracker_url", tracker);
                        put("http_code", response.getCode());
                        put("http_message", response.getMessage());
                        put("http_body", response.getDataString());
                    }});
                }
            });
        }
    }

    JSONObject getJSON() {
        return json;
    }

    String getRequestId() {
        try {
            return json.getString(REQUEST_ID);
        } catch (final JSONException e) {
            Logging.e("AdResponse.getRequestId", e);
            return "";
        }
    }

    String getHtmlSnippet() {
        try {
            return json.getString(HTML_SNIPPET);
        } catch (final JSONException e) {
            Logging.e("AdResponse.getHtmlSnippet", e);
            return "";
        }
    }

    String getHtmlUrl() {
        return json.optString(HTML_URL);
    }

    boolean isHtmlUrl() {
        return !getHtmlUrl().isEmpty();
    }

    boolean isHTMLSnippetRenderedByOurServerSide() {
        return json.optBoolean(IS_HTML_SNIPPET_RENDERED_BY_OUR_SERVER_SIDE);
    }

    int getBannerRefreshIntervalAfterSeconds() {
        return json.optInt(BANNER_REFRESH_INTERVAL_AFTER_SECONDS);
    }

    int getAction() {
        try {
            return json.getInt(ACTION);
        } catch (final JSONException e) {
            Logging.e("AdResponse.getAction", e);
            return ACTION_OPEN_IN_APP;
        }
    }

    String getTargetUrl() {
        return json.optString(TARGET_URL);
    }

    void setTargetUrl(String url) {
        try {
            json.put(TARGET_URL, url);
        } catch (JSONException e) {
            Logging.e("AdResponse.setTargetUrl", e);
        }
    }

    String getDeepLinkUrl() {
        return json.optString(DEEPLINK_URL);
    }

    String getAppName() {
        return json.optString(APP_NAME);
    }

    String getAppBundle() {
        return json.optString(APP_BUNDLE);
    }

    void setAppBundle(String bundle) {
        try {
            json.put(APP_BUNDLE, bundle);
        } catch (JSONException e) {
            Logging.e("AdResponse.setAppBundle", e);
        }
    }

    boolean hasVideo() {
        return json.optBoolean(HAS_VIDEO);
    }

    int getOrientation() {
        final String orientation = json.optString(ORIENTATION).toLowerCase();

        return orientation.equals("horizontal") ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : orientation.equals("vertical") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    String[] getPreloads() {
        return jsonArrayToArray(json.optJSONArray(PRELOADS));
    }

    String getJsUrl() {
        try {
            return json.getString(JS_SCRIPT_URL);
        } catch (final JSONException e) {
            Logging.e("AdResponse.getJsUrl", e);
            return "";
        }
    }

    String getJsPath() {
        final String url = getJsUrl();
        return url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
    }

    String getJsParams() {
        final String url = getJsUrl();
        return url.indexOf('?') < 0 ? "" : url.substring(url.indexOf('?') + 1);
    }

    String[] getTrackers(final String type) {
        final String[] ret = trackers.get(type);

        Logging.d("TrackReport", "TrackType: " + type, new HashMap<String, Object>() {{
            if (ret != null) {
                put("track_type", type);
                put("trackers", ret.length);
            }
        }});

        return ret;
    }

    void trackReport(final String type) {
        trackReport(getTrackers(type));
    }

    void impressionTrackReport(final HashMap<String, String> macros) {
        final String[] trackers = getTrackers(IMPRESSION_TRACKERS);
        final String[] result = new String[trackers.length];

        for (int i = 0; i < trackers.length; ++i) {
            result[i] = macroReplace(trackers[i], macros);
        }

        trackReport(result);
    }

    void clickTrackReport(final HashMap<String, String> macros) {
        final String[] trackers = getTrackers(CLICK_TRACKERS);
        final String[] result = new String[trackers.length];

        for (int i = 0; i < trackers.length; ++i) {
            result[i] = macroReplace(trackers[i], macros);
        }

        trackReport(result);
    }

    static String macroReplace(final String url,
                               final HashMap<String, String> macros) {
        String result = url;

        for (final Map.Entry<String, String> macro : macros.entrySet()) {
            result = result.replace(macro.getKey(), macro.getValue());
        }

        return result;
    }

    void videoTrackReport(final String type, final VideoController.Metadata metadata) {
        final String[] trackers = getTrackers(type);
        final String[] result = new String[trackers.length];

        for (int i = 0; i < trackers.length; ++i) {
            result[i] = videoMacroReplace(trackers[i], metadata);
        }

        trackReport(result);
    }

    static String videoMacroReplace(final String url,
                                    final VideoController.Metadata metadata) {
        String result = url;

        result = result.replace("{xy_gdt_video_time}", Integer.toString((int)metadata.getDuration()));
        result = result.replace("{xy_gdt_video_begin_time}", "0");
        result = result.replace("{xy_gdt_video_end_time}", Integer.toString((int)metadata.getCurrentTime()));
        result = result.replace("{xy_gdt_video_play_first_frame}", "1");
        result = result.replace("{xy_gdt_video_play_last_frame}", (int)metadata.getCurrentTime() == (int)metadata.getDuration() ? "1" : "0");
        result = result.replace("{xy_gdt_video_type}", Integer.toString(metadata.getType()));
        result = result.replace("{xy_gdt_video_behavior}", metadata.isAutoplay() ? "1" : "2");
        result = result.replace("{xy_gdt_video_status}", Integer.toString(metadata.getStatus()));

        return result;
    }
}
