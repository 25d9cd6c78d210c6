/*
 * Fetches, caches and applies the key-behavior configuration, parsing its data array with type 2
 * through KeyBehaviorsUtils. initialize only registers a channel-result listener that holds this
 * manager. reqKeyBehaviorCfg hands a DefaultKeyBehaviorsCfgTask holding this manager to
 * TaskManager. The final methods are package-private so that classes in this package can call them
 * for each step: build the URL, handle the response, check or parse the cache under
 * keybehaviorv3_reyun_config, or load a fallback config. vivo_subPkg_initialize attaches the same
 * manager to a different activation listener instead.
 */
package com.brilavan.track.keybehaviors.manager;

import android.text.TextUtils;

import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.UmengNative;
import com.brilavan.track.keybehaviors.utils.ConditionUtils;
import com.brilavan.track.keybehaviors.utils.KeyBehaviorsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：关键行为相关的逻辑调度处理
 */
public class KeyBehaviorsManager {

    /**
     * Created lazily on the first getInstance call. The constructor is private, so this is the
     * only instance.
     */
    private static KeyBehaviorsManager instance;
    public static KeyBehaviorsManager getInstance() {
        if (null == instance) {
            instance = new KeyBehaviorsManager();
        }
        return instance;
    }

    private KeyBehaviorsManager() {

    }

    /**
     * Any failure while registering is printed and swallowed.
     */
    public void initialize() {
        try {
            CoreManager.getInstance().addAlwaysChResultListener(new AlwaysChannelResultListener(this));
            LogUtil.d("track-keybehavior",
                    "关键行为管理类初始化成功!，等待热云激活获取渠道监听回调触发关键行为配置拉取....");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void reqKeyBehaviorCfg() {
        TaskManager.getInstance().runProxy(new DefaultKeyBehaviorsCfgTask(this));
    }

    final String buildConfigUrl() {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", Utils.get_appid());
            jsonObject.put("pid", Utils.get_prjid());
            jsonObject.put("cha", Utils.getSubChannel());
            jsonObject.put("buy_id", Utils.getBuyID());
            jsonObject.put("buy_act", Utils.getBuyAct());
            // The parameters travel as a Base64-encoded JSON object in the value query parameter.
            // A JSONException leaves the empty string as the URL.
            url = Utils.getHostUrl("c", "/v6/reyunCfg?value=") + Base64Util.encode(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    final void handleReyunResponse(HttpResponse response) {
        try {
            String content = response.getBody();
            JSONObject jsonObject = new JSONObject(content);
            // Only a body with a data key replaces the cache and is applied. A body without that
            // key, or one that fails to parse, changes nothing, because every error is caught.
            if(jsonObject.has("data")){
                UmengNative.event("sdk_track_cfg_parse_succ");
                /**
                 * 每次获取到有效值，都要刷新缓存
                 */
                MMKVUtils.putString("keybehaviorv3_reyun_config", content);

                JSONArray dataArray = jsonObject.optJSONArray("data");
                KeyBehaviorsUtils.getInstance().parseDataBean(dataArray,2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    final boolean hasCachedConfig() {
        String hisCfg = MMKVUtils.getString("keybehaviorv3_reyun_config", "");
        if (!TextUtils.isEmpty(hisCfg)) {
            LogUtil.d("track-keybehavior_t", "关键行为有历史缓存: " + hisCfg);
            return true;
        }
        return false;
    }

    final void requestDefaultConfig() {
        try {
            String configUrl = "https://cfg.config-service.example/getDefaultByReyunCfg";
            String authorType = "reyun";
            String pn = "track999999";
            // The fallback is looked up with the author type joined in front of the URL string. It
            // is applied without being written to the cache.
            String content = Utils.get_ddCfg(authorType + configUrl, pn);
            LogUtil.d("track-keybehavior_t",
                    "关键行为配置请求已重试过三次，开始获取兜底配置: " + content);
            // An empty fallback only logs. The activation fallback in ReYunActiveManager, by
            // contrast, then activates directly.
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                if(jsonObject.has("data")){
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    KeyBehaviorsUtils.getInstance().parseDataBean(dataArray,2);
                }
            } else {
                LogUtil.d("track-keybehavior_t",
                        "关键行为兜底配置为空.");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    final void parseCachedConfig() {
        try {
            String cacheCfg = MMKVUtils.getString("keybehaviorv3_reyun_config", "");
            LogUtil.d("track-keybehavior_t",
                    "解析历史缓存的关键行为配置: " + cacheCfg);
            // An empty cache makes this parse fail and the error is only printed, so
            // hasCachedConfig should be checked first.
            JSONObject jsonObject = new JSONObject(cacheCfg);
            if(jsonObject.has("data")){
                JSONArray dataArray = jsonObject.optJSONArray("data");
                KeyBehaviorsUtils.getInstance().parseDataBean(dataArray,2);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //vivo分包关键行为激活管理
    public void vivo_subPkg_initialize() {
        try {
            ConditionUtils.getInstance().setVivoSubActivateResultListener(new VivoSubActivateResultListener(this));
            LogUtil.d("track-keybehavior_va",
                    "vivo分包关键行为管理类初始化成功!，等待vivo分包监听回调触发后拉取关键行为配置....");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
