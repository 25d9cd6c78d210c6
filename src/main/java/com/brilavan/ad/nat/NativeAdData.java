/*
 * Holds one native ad's parameters, text, icon URL, image URLs, logo and big bitmap, plus an
 * optional platform media view, so that views can render it without platform code. Setters fill it
 * and views read the getters. A view then calls registerView so the registered OnRegisterListener
 * can attach click handling to the root and the click views. performClick reports a click to
 * ADParam.onClicked, and destory drops the bitmaps, the view and the listeners.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.view.ClickRect;

import java.util.ArrayList;
import java.util.List;

/**
 * 与平台无关的原生广告: 文字, 图片, 标志与素材 View
 */
public class NativeAdData extends NativeData {
    private Context context;
    private ADParam adParam;
    private Bitmap adLogo;
    private Bitmap bigBitmap;
    private String title;
    private String desc;
    private String buttonText;
    private String adSource;
    private String iconUrl;
    private String renderType;
    private List<String> imageList;
    private View mediaView;
    private OnRegisterListener registerListener;
    private AppDownloadListener downloadListener;

    public NativeAdData(Context context, ADParam adParam) {
        this.context = context;
        this.adParam = adParam;
    }

    @Override
    public ADParam getADParam() {
        return adParam;
    }

    /** The same as getADParam(), under the name NewMoreNativePlaqueView calls. */
    public ADParam getAdParam() {
        return getADParam();
    }

    @Override
    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public Bitmap getBigBitmap() {
        return bigBitmap;
    }

    public void setBigBitmap(Bitmap bigBitmap) {
        this.bigBitmap = bigBitmap;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Sets the value that getTitle returns.
     */
    public void setTittle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Stores only the URL that getIconUrl returns; no bitmap is loaded here.
     */
    public void setIconBitmapUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getImageList.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    /**
     * Writes the same field as setRegisterViewListener, so whichever of the two is called last
     * wins.
     */
    public void setRegisterListener(OnRegisterListener listener) {
        this.registerListener = listener;
    }

    public void setRegisterViewListener(OnRegisterListener listener) {
        this.registerListener = listener;
    }

    public void setDownloadListener(AppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * The binder's layout view is cast to ViewGroup, so it must be one or a ClassCastException is
     * thrown.
     */
    public void registerView(ViewBinder binder, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        registerView((ViewGroup) binder.getLoayView(), clickViews, layoutParams);
    }

    /**
     * 把根布局与点击 View (跳过 null) 交给登记监听
     */
    public void registerView(ViewGroup root, List<View> clickViews, ViewGroup.LayoutParams layoutParams) {
        // Builds a fresh list that skips null entries; a null clickViews gives an empty list, and
        // the listener is still called with it.
        List<View> views = new ArrayList<View>();
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) {
                    views.add(view);
                }
            }
        }
        // With no listener registered, registration is silently skipped.
        if (registerListener != null) {
            registerListener.onRegister(root, views);
        }
    }

    /**
     * Only notifies adParam; nothing happens when adParam is null.
     */
    public void performClick(ClickRect rect) {
        if (adParam != null) {
            adParam.onClicked();
        }
    }

    /**
     * Text fields and adParam are kept, so text getters still work afterwards, but registerView no
     * longer reaches any listener.
     */
    public void destory() {
        adLogo = null;
        bigBitmap = null;
        mediaView = null;
        registerListener = null;
        downloadListener = null;
    }

    public interface OnRegisterListener {
        void onRegister(ViewGroup root, List<View> clickViews);
    }

    /**
     * 应用下载状态
     */
    public interface AppDownloadListener {
        /**
         * Codes passed to onStatusChanged; DownloadTextListener shows a label for 1 to 5 and
         * restores its idle text for anything else.
         */
        int STATUS_IDLE = 0;
        int STATUS_DOWNLOADING = 1;
        int STATUS_PAUSED = 2;
        int STATUS_DOWNLOADED = 3;
        int STATUS_INSTALLED = 4;
        int STATUS_FAILED = 5;

        void onStatusChanged(int status, int progress);
    }
}
