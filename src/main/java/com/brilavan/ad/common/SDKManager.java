/*
 * Singleton entry point of the ad mediation. addAdapter keeps adapters by name in insertion order
 * and initialises them at once; they then receive lifecycle and back-press calls in that order.
 * loadAD and openAD take a JSON string, build an ADParam, keep it by id and route it by
 * platformName. An open merges into the stored param of the same id, so load-time values survive.
 * Views go into an ADContainer tied to CoreManager's current Activity.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告中介入口: 持有各平台适配器 (按 getName()) 与广告参数 (按 id), 按 platformName 路由
 */
public class SDKManager {
    private static final String TAG = "SDKManager";
    private static SDKManager instance;

    /**
     * LinkedHashMap keeps registration order for the lifecycle loops; a second adapter with the
     * same name replaces the first but keeps its position.
     */
    private final Map<String, BaseAdapter> adapters = new LinkedHashMap<String, BaseAdapter>();
    /**
     * Every access here synchronizes on this map. No method here removes entries, so a param stays
     * until another with the same id replaces it.
     */
    private final Map<Integer, ADParam> adParams = new HashMap<Integer, ADParam>();
    private ADContainer adContainer;

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public Application getApplication() {
        return CoreManager.getInstance().getApplication();
    }

    /**
     * 登记平台适配器并初始化它
     */
    public void addAdapter(BaseAdapter adapter) {
        // init receives CoreManager's current Activity, which getADContainer elsewhere treats as
        // possibly null.
        adapters.put(adapter.getName(), adapter);
        adapter.applicationOnCreate(getApplication());
        adapter.init(CoreManager.getInstance().getActivity());
    }

    public BaseAdapter getAdapter(String platformName) {
        return platformName == null ? null : adapters.get(platformName);
    }

    /**
     * 按 JSON 参数登记广告并由其平台的适配器加载
     */
    public ADParam loadAD(String adParamJson) {
        // The param is stored before routing, so even a load for an unknown platform is kept under
        // its id. A later load with the same id replaces the earlier object rather than merging
        // into it.
        ADParam param = new ADParam(CommonUtils.string2Map(adParamJson));
        synchronized (adParams) {
            adParams.put(param.getId(), param);
        }
        BaseAdapter adapter = getAdapter(param.getPlatformName());
        if (adapter == null) {
            param.setStatusLoadFail("", "not find this platform : " + param.getPlatformName());
        } else {
            adapter.loadAD(param);
        }
        return param;
    }

    public void openAD(String adParamJson) {
        HashMap<String, String> map = CommonUtils.string2Map(adParamJson);
        ADParam param = new ADParam(map);
        // Example: a load stores id 5 with ecpm 100, then an open with id 5 and openType "banner"
        // merges into it. The opened object keeps ecpm 100, and the same object carries the
        // status.
        ADParam stored = getAdParam(param.getId());
        if (stored != null) {
            stored.update(param);
            param = stored;
        } else {
            synchronized (adParams) {
                adParams.put(param.getId(), param);
            }
        }
        openAD(param);
    }

    /**
     * 原生类型 (msg, yuans, natSplash) 有原生数据时由 NativeDispachProxy 展示, 其余交给平台适配器
     */
    void openAD(ADParam param) {
        // The container is null when there is no Activity, and it is passed on as is.
        ADContainer container = getADContainer(param);
        BaseAdapter adapter = getAdapter(param.getPlatformName());
        String type = param.getType();
        // A native type with no native data from the proxy or the adapter falls through to the
        // adapter like any other type.
        boolean nativeType = "msg".equals(type) || "yuans".equals(type) || "natSplash".equals(type);
        if (nativeType && getNativeData(param) != null) {
            NativeDispachProxy.getInstance().dispatchNativeAd(param, container);
        } else if (adapter == null) {
            // The open failure here uses code "-1", while the load failure above uses an empty
            // code.
            param.openFail("-1", "not find this platform : " + param.getPlatformName());
        } else {
            adapter.openAD(param, container);
        }
    }

    public ADParam getAdParam(int id) {
        synchronized (adParams) {
            return adParams.get(id);
        }
    }

    /**
     * two_msg_data 等于 key 的广告参数, 从不返回 null
     */
    public List<ADParam> getAdParams(String key) {
        // Scans every stored param under the lock; the result follows HashMap order, not load
        // order.
        List<ADParam> list = new ArrayList<ADParam>();
        if (key == null) {
            return list;
        }
        synchronized (adParams) {
            for (ADParam param : adParams.values()) {
                if (key.equals(param.getValue("two_msg_data"))) {
                    list.add(param);
                }
            }
        }
        return list;
    }

    /**
     * 当前 Activity 的广告容器, 没有 Activity 时为 null
     */
    public ADContainer getADContainer(ADParam param) {
        Activity activity = CoreManager.getInstance().getActivity();
        if (activity == null) {
            return null;
        }
        // A new container replaces the old one when CoreManager's Activity changes, so hosts of
        // the previous Activity aren't reused. The param argument is not read.
        if (adContainer == null || adContainer.getActivity() != activity) {
            adContainer = new ADContainer(activity);
        }
        return adContainer;
    }

    public NativeData getNativeData(ADParam param) {
        Object data = NativeDispachProxy.getInstance().getNativeDataById(param.getId());
        // Proxy data takes precedence over the adapter's; if the proxy holds an object of another
        // type under this id, the cast throws ClassCastException.
        if (data != null) {
            return (NativeData) data;
        }
        BaseAdapter adapter = getAdapter(param.getPlatformName());
        return adapter == null ? null : adapter.getNativeAd(param);
    }

    public void addADView(View view, String adType) {
        // Passing null works because getADContainer ignores its argument.
        ADContainer container = getADContainer(null);
        if (container != null) {
            container.addADView(view, adType);
        } else {
            LogUtil.e(TAG, "addADView: no activity");
        }
    }

    public ViewGroup getLayout(String type) {
        ADContainer container = getADContainer(null);
        return container == null ? null : container.getLayout(type);
    }

    public void onResume() {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.onResume();
        }
    }

    public void onPause() {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.onPause();
        }
    }

    public void onDestroy() {
        for (BaseAdapter adapter : adapters.values()) {
            adapter.onDestroy();
        }
    }

    /**
     * 有适配器处理了返回键时为 true
     */
    public boolean onBackPressed() {
        boolean handled = false;
        for (BaseAdapter adapter : adapters.values()) {
            // The non-short-circuit |= gives every adapter the back press, even after one has
            // handled it.
            handled |= adapter.onBackPressed();
        }
        return handled;
    }
}
