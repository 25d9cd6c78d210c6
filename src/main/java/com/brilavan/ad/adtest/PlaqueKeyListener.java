/*
 * Attached as the key listener of the interstitial test ad view.
 */
package com.brilavan.ad.adtest;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键关闭插屏
 */
class PlaqueKeyListener implements View.OnKeyListener {
    private final PlaqueTestAd ad;

    PlaqueKeyListener(PlaqueTestAd ad) {
        this.ad = ad;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Back key down events are consumed without action and the close happens only on key up,
        // so one press closes once; other keys return false and pass on.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            ad.closeAD();
        }
        return true;
    }
}
