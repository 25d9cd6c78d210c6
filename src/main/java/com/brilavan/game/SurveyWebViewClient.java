/*
 * Keeps navigation from survey pages inside the survey WebView.
 */
package com.brilavan.game;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 问卷页面内的跳转留在问卷 WebView 中打开
 */
public class SurveyWebViewClient extends WebViewClient {
    private final SurveyActivity activity;

    public SurveyWebViewClient(SurveyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // false tells the WebView to load the requested URL itself instead of handing it to
        // another app.
        return false;
    }
}
