package com.brilavan.core.common.displaycutout

import android.content.Context

/**
 * Like Vivo, keeps the default inset: the status bar height.
 */
class OppoDisplayCutout : DefDisplayCutout() {
    override fun checkHasCutout(context: Context): Boolean {
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }
}
