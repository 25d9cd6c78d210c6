/*
 * Computes a cutout-safe area for an activity. From Android P it reads the platform DisplayCutout
 * from the window insets, on O it picks a brand delegate by Build.BRAND, and below O it reports no
 * cutout. getSafeInset shrinks the window's visible display frame by the resulting inset. The P
 * path needs root window insets, so calls must come after the decor view is attached, for example
 * from onWindowFocusChanged.
 */
package com.brilavan.core.common.displaycutout

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.DisplayCutout
import java.lang.reflect.InvocationTargetException

/**
 * 刘海屏适配
 */
object DisplayCutoutUtil {
    private fun getDisplayCutout(context: Activity): DisplayCutout? {
        val window = context.window
        val decorView = window.decorView
        // Insets are null until the decor view is attached, and in that case this throws instead
        // of reporting no cutout.
        val insets = decorView.rootWindowInsets
            ?: throw NullPointerException("请在onWindowFocusChanged获取")
        return insets.displayCutout
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun checkHasCutout(activity: Activity): Boolean {
        // From P on the platform cutout is read. O goes through the brand-specific check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutout = getDisplayCutout(activity)
            return cutout != null
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Exceptions from the delegate's reflection propagate to the caller, hence the @Throws
            // declarations.
            return selectCutoutDelegate().checkHasCutout(activity)
        }
        return false
    }

    private fun getLegacyCutoutInset(activity: Activity): Rect {
        val delegate =
            selectCutoutDelegate()
        val hasCutout = delegate.checkHasCutout(activity)
        // The delegate's inset is used only when it also reports a cutout, so a delegate whose
        // check returns false yields an empty Rect.
        return if (hasCutout) delegate.getSafeInsetRect(activity) else Rect()
    }

    private fun getCutoutInset(activity: Activity): Rect {
        val cutout = getDisplayCutout(activity)
        return if (cutout == null) {
            Rect()
        } else {
            Rect(
                cutout.safeInsetLeft,
                cutout.safeInsetTop,
                cutout.safeInsetRight,
                cutout.safeInsetBottom
            )
        }
    }

    private fun getVisibleFrame(activity: Activity): Rect {
        val visibleFrame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(visibleFrame)
        return visibleFrame
    }

    @JvmStatic
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun getSafeInset(activity: Activity): Rect {
        val visibleFrame = getVisibleFrame(activity)
        val inset = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                getCutoutInset(activity)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                getLegacyCutoutInset(activity)
            }
            else -> Rect(0, 0, 0, 0)
        }
        // Left and top move inward by adding and right and bottom by subtracting, e.g. frame (0,
        // 0, 1080, 2340) with inset top 80 becomes (0, 80, 1080, 2340).
        visibleFrame.left += inset.left
        visibleFrame.top += inset.top
        visibleFrame.right -= inset.right
        visibleFrame.bottom -= inset.bottom
        return visibleFrame
    }

    private fun selectCutoutDelegate(): DefDisplayCutout {
        // Uppercasing makes the brand match case-insensitive; unmatched brands get the base class,
        // which never reports a cutout.
        val brand: String = getBrand().uppercase()
        return when (brand) {
            "HUAWEI" -> {
                HuaWeiDisplayCutout()
            }
            "OPPO" -> {
                OppoDisplayCutout()
            }
            "VIVO" -> {
                VivoDisplayCutout()
            }
            "XIAOMI" -> {
                XiaomiDisplayCutout()
            }
            else -> {
                DefDisplayCutout()
            }
        }
    }

    private fun getBrand(): String {
        return Build.BRAND
    }
}
