/*
 * Opens a debug dialog by loading the LocalScreen class through reflection and calling its
 * one-argument test method with the Activity kept by init. Both the class name and the method name
 * first go through OBFileUtils mapping lookups. init must run before yxDebugDialog, because the
 * activity reference is read outside the try block.
 */
package com.brilavan.game.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.futils.OBFileUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class YXHelper {
    private static YXHelper instance;
    /**
     * Weak, so the helper does not keep a closed Activity alive; get() can then return null, and
     * that null is passed on to the invoked method.
     */
    private WeakReference<Activity> activityRef;

    private YXHelper() {
    }

    public static YXHelper getInstance() {
        synchronized (YXHelper.class) {
            if (null == instance) {
                instance = new YXHelper();
            }
            return instance;
        }
    }

    public void init(Activity mActivity) {
        activityRef = new WeakReference<>(mActivity);
    }

    public void yxDebugDialog() {
        Activity activity = activityRef.get();
        try {
            LogUtil.d("YXHelper", "yx debugDialog");
            Class<?> cls = Class.forName(OBFileUtils.getInstance().getMappingPath("com.libLocalScreen.LocalScreen"));
            // 创建对象实例
            Object instance = cls.newInstance();
            Class[] parameterTypes = {Activity.class};
            Method testMethod = null;
            String mappingPath = OBFileUtils.getInstance().getMethodMappingPath("com.libLocalScreen.LocalScreen", "test");
            // Uses the mapped method name when the lookup returns one, otherwise the plain name
            // "test".
            if(!TextUtils.isEmpty(mappingPath)) {
                testMethod = cls.getMethod(mappingPath, parameterTypes);
            } else {
                testMethod = cls.getMethod("test",parameterTypes);
            }
            testMethod.invoke(instance, activity);
        } catch (Exception e) {
            // Any reflection failure, such as a missing class or method, a failed instantiation or
            // an exception thrown by the invoked method, is logged and swallowed.
            LogUtil.e("YXHelper", "yx debugDialog error", e);
        }

    }
}
