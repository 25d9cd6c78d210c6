/*
 * Forwards native ad operations to one NativeDispatch held by a lazily created singleton. Every
 * forwarding method first checks that the dispatcher exists and catches any Throwable it throws,
 * so callers never see a failure. Void methods then simply do nothing, and value-returning ones
 * fall back to false or null. If building the dispatcher throws an Exception, the proxy still
 * exists, but every call becomes such a no-op.
 */
package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.dispatch.NativeDispatch;
import com.brilavan.core.common.utils.LogUtil;

public class NativeDispachProxy {

    private static NativeDispachProxy instance = null;

    private NativeDispatch nativeDispatch = null;

    private static String TAG = "NativeDispachProxy";

    private NativeDispachProxy() {
        // Only Exception is caught here, leaving nativeDispatch null for the life of the
        // singleton; the null checks in each method rely on this.
        try {
            nativeDispatch = new NativeDispatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static NativeDispachProxy getInstance() {
        // Created on the first call; every later call returns the same proxy without rebuilding
        // the dispatcher.
        if (instance == null) {
            instance = new NativeDispachProxy();
        }
        return instance;
    }

    public void removeNativeData(final int id) {
        LogUtil.d(TAG,"NativeDispachProxy removeNativeData");
        if (nativeDispatch != null) {
            try {
                nativeDispatch.removeNativeData(id);
            } catch (Throwable t) {

            }
        }
    }

    public void putNativeData(final int pos, final Object obj) {
        if (nativeDispatch != null) {
            try {
                nativeDispatch.putNativeData(pos, obj);
            } catch (Throwable t) {

            }
        }
    }

    public void closeNativeAD(final String codeId) {
        if (nativeDispatch != null) {
            try {
                nativeDispatch.closeNativeAD(codeId);
            } catch (Throwable t) {

            }
        }
    }

    public void closeNativeAdById(final int id) {
        if (nativeDispatch != null) {
            try {
                nativeDispatch.closeNativeAdById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 颁发nat接口
     */
    public boolean dispatchNativeAd(ADParam param, ADContainer container) {
        if (nativeDispatch != null) {
            try {
                nativeDispatch.dispatchNativeAd(param, container);
            } catch (Throwable e) {
                LogUtil.d(TAG, "error msg : " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Reached on success and on failure alike, so this method returns false whatever the
        // dispatch did.
        return false;
    }

    public void showNatSplash(NativeData nativeData) {
        if (nativeDispatch != null) {
            try {
                nativeDispatch.showNatSplash(nativeData);
            } catch (Throwable e) {
                
            }
        }
    }

    public Object getNativeDataById(final int id) {
        if (nativeDispatch != null) {
            try {
                // Returns whatever the dispatcher holds for the id; it is null both when the
                // dispatcher has nothing and when it is missing or throws.
                return nativeDispatch.getNativeDataById(id);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean closeEmbeddedAd(ADParam param) {
        if (nativeDispatch != null) {
            try {
                return nativeDispatch.closeEmbeddedAd(param);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean openEmbeddedAd(NativeData nativeData, ADContainer container) {
        if (nativeDispatch != null) {
            try {
                return nativeDispatch.openEmbeddedAd(nativeData, container);
            } catch (Throwable e) {

            }
        }
        return false;
    }

    public void onClicked(final int id) {
        if (nativeDispatch != null) {
            try {
                // Clicks are reported through the generic event callback with type CLICK and no
                // extra data.
                nativeDispatch.eventCallBack(id, EventType.CLICK, null);
            } catch (Throwable t) {

            }
        }
    }

    
    public static class EventType {
        /**
         * Event code passed as the second argument of eventCallBack; 1 marks a click.
         */
        public static final int CLICK = 1; // 点击
    }

}
