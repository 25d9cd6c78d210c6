/*
 * No-argument close callback, registered through IBaseView.setOnCloseListener.
 */
package com.brilavan.ad.nat.base;

public interface OnCloseListener {
    void onClose();
}
