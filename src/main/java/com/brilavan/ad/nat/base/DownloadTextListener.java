/*
 * Turns download status codes from NativeAdData.AppDownloadListener into labels on one button; it
 * only writes text and keeps no status of its own.
 */
package com.brilavan.ad.nat.base;

import android.widget.TextView;

import com.brilavan.ad.nat.NativeAdData;

/**
 * Shows an app download's state on the call-to-action button; when idle the button keeps the text
 * it had.
 */
public class DownloadTextListener implements NativeAdData.AppDownloadListener {
    private final TextView button;
    private final CharSequence idleText;

    public DownloadTextListener(BaseNativeView view, TextView button) {
        this.button = button;
        // Captured once here, so create the listener before any status change rewrites the button;
        // STATUS_IDLE and unknown codes put this text back.
        this.idleText = button.getText();
    }

    @Override
    public void onStatusChanged(int status, int progress) {
        switch (status) {
            case STATUS_DOWNLOADING:
                // Progress is printed as given, with no range check; for example, 45 shows as 下载中
                // 45%.
                setText("下载中 " + progress + "%");
                break;
            case STATUS_PAUSED:
                setText("继续下载");
                break;
            case STATUS_DOWNLOADED:
                setText("点击安装");
                break;
            case STATUS_INSTALLED:
                setText("点击打开");
                break;
            case STATUS_FAILED:
                setText("重新下载");
                break;
            default:
                setText(idleText);
                break;
        }
    }

    /**
     * The single place that writes the button; a subclass can override it to change how the label
     * is set.
     */
    protected void setText(CharSequence text) {
        button.setText(text);
    }
}
