/*
 * Contract for a native ad view: shown in an ADContainer, closed, clicked, and given a close
 * listener.
 */
package com.brilavan.ad.nat.base;

import com.brilavan.ad.common.ADContainer;

/**
 * 原生广告 View
 */
public interface IBaseView {
    void showAd(ADContainer container);

    void closeAd();

    void onClick();

    void setOnCloseListener(OnCloseListener listener);

    interface ChildViewListener {
        void onClose(boolean status);
    }
}
