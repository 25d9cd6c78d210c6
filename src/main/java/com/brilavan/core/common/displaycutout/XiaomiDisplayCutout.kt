/*
 * Reads a system property by reflection to detect a notch and takes the inset height from a
 * notch_height dimen resource. When that resource is absent or zero, it uses the base class's
 * status bar height instead.
 */
package com.brilavan.core.common.displaycutout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect

class XiaomiDisplayCutout : DefDisplayCutout() {
    private val systemPropertiesClassName = "android.os.SystemProperties"
    override fun checkHasCutout(context: Context): Boolean {
        // Any failure in getProperty returns the default "0", so only an explicit "1" reports a
        // cutout.
        return getProperty("ro.miui.notch", "0") == "1"
    }

    @SuppressLint("PrivateApi")
    fun getProperty(key: String, defValue: String): String {
        try {
            val propertiesClass = Class.forName(systemPropertiesClassName)
            val method = propertiesClass.getMethod("get", String::class.java, String::class.java)
            return method.invoke(propertiesClass, key, defValue) as String
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Throwable) {
        }
        return defValue
    }

    override fun getSafeInsetRect(context: Context): Rect {
        val resourceId =
            context.resources.getIdentifier("notch_height", "dimen", "android")
        val height: Int
        height = if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        if (height == 0) {
            return super.getSafeInsetRect(context)
        }
        return createRect(context, height)
    }
}
