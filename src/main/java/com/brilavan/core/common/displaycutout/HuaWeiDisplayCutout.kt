/*
 * Queries a vendor notch utility class by reflection to detect a notch and read its size, then
 * hands the chosen value to createRect, which places it according to the rotation.
 */
package com.brilavan.core.common.displaycutout

import android.content.Context
import android.graphics.Rect
import java.lang.reflect.InvocationTargetException

class HuaWeiDisplayCutout : DefDisplayCutout() {

    private fun hasNotch(context: Context): Boolean {
        var ret = false
        try {
            val cl: ClassLoader = context.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            // The method is static, so the receiver passed to invoke is ignored; only class or
            // method lookup failures are caught here, and other reflection errors reach the
            // caller.
            ret = get.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return ret
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun checkHasCutout(context: Context): Boolean {
        return hasNotch(context)
    }

    override fun getSafeInsetRect(context: Context): Rect {

        var height = 0
        try {
            val cl: ClassLoader = context.classLoader
            val HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
            var ret = get.invoke(HwNotchSizeUtil) as Boolean
            val get2 = HwNotchSizeUtil.getMethod("getNotchSize")

            // Any failure in this block, including a cast or index error, is caught and leaves
            // height at 0.
            val notchSize = get2.invoke(HwNotchSizeUtil) as IntArray

            if(ret){
                // Only the second array element is used, and only when the notch query returned
                // true; otherwise height stays 0.
                height = notchSize[1]
            }
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }  catch (e: Exception){
            e.printStackTrace()
        }

        return createRect(context, height)
    }
}
