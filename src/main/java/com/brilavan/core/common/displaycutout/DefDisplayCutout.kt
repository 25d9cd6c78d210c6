/*
 * Turns a single cutout height into an inset rectangle for the current screen rotation. It also
 * gives brand subclasses their default behavior: no cutout is reported, and the system status bar
 * height is used as the inset. Subclasses that compute their own height pass it to createRect.
 */
package com.brilavan.core.common.displaycutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.Display
import android.view.Surface
import android.view.WindowManager
import java.lang.reflect.InvocationTargetException

open class DefDisplayCutout : VDisplayCutout {
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun checkHasCutout(context: Context): Boolean = false

    fun createRect(context: Context, offset: Int): Rect {

        val wm: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.defaultDisplay
        val rotation = display.rotation
        var rect = Rect(0, 0, 0, 0)
        // Rotation 0 puts the offset on top, 90 on the left and 270 on the right; 180 matches no
        // branch and keeps the all-zero rect, e.g. offset 80 at ROTATION_90 gives Rect(80, 0, 0,
        // 0).
        when (rotation) {
            Surface.ROTATION_0 -> rect = Rect(0, offset, 0, 0)
            Surface.ROTATION_90 -> rect = Rect(offset, 0, 0, 0)
            Surface.ROTATION_270 -> rect = Rect(0, 0, offset, 0)
        }
        return rect
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    override fun getSafeInsetRect(context: Context): Rect {

        var height = 0
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = context.resources.getDimensionPixelOffset(resourceId)
        }
        return createRect(context, height)
    }
}
