/*
 * Detects a cutout by asking a vendor feature class, via reflection, whether either of two feature
 * flags is supported; the inset comes unchanged from the base class.
 */
package com.brilavan.core.common.displaycutout

import android.annotation.SuppressLint
import android.content.Context
import java.lang.reflect.InvocationTargetException

class VivoDisplayCutout : DefDisplayCutout() {
    @SuppressLint("PrivateApi")
    private fun isFeatureSupported(feature: Int): Boolean {
        var ret = false
        try {
            val cls = Class.forName("android.util.FtFeature")
            val get = cls.getMethod("isFeatureSupport", Int::class.java)
            ret = get.invoke(cls, feature) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return ret
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun checkHasCutout(context: Context): Boolean {
        // Kotlin's or does not short-circuit, so both lookups always run; a missing class or
        // method makes that lookup count as false.
        return isFeatureSupported(0x00000020) or isFeatureSupported(0x00000008)
    }

}
