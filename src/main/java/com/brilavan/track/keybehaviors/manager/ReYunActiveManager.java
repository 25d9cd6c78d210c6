/*
 * Applies the activation (launch) configuration, parsing its data array with type 1 through
 * KeyBehaviorsUtils, or activates directly. startReqActiveLaunchCfg picks one of three paths. A
 * stored has_been_reyun_activated flag activates at once. Otherwise a cached config under
 * keybehaviorv3_active_config is parsed. Otherwise a ReYunLaunchCfgTask runs with this manager,
 * which lets it call the package-private steps for the URL, the response and the fallback. These
 * steps mirror KeyBehaviorsManager but use their own keys, path and type.
 */
package com.brilavan.track.keybehaviors.manager;

import android.text.TextUtils;

import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.jni.UmengNative;
import com.brilavan.track.keybehaviors.utils.KeyBehaviorsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：热云激活与关键行为相关的逻辑调度处理
 */
public class ReYunActiveManager {

    private static ReYunActiveManager instance;
    public static ReYunActiveManager getInstance() {
        if (null == instance) {
            instance = new ReYunActiveManager();
        }
        return instance;
    }

    private ReYunActiveManager() {

    }

    public void initialize() {
        startReqActiveLaunchCfg();//如果本地已经触发激活，直接触发热云激活，不拉取激活配置
        LogUtil.d("track-keybehavior", "激活管理类初始化成功!,等待激活配置解析完成...");
    }


    public void startReqActiveLaunchCfg() {
        if(!hasBeenActivated()){
            // A cached config wins over a network request here, so the request in this class runs
            // only while the cache is empty.
            if (hasCachedConfig()) {
                parseCachedConfig();
            } else {
                requestLaunchConfig();
            }
        } else {
            LogUtil.d("track-keybehavior", "本地已经激活过，直接触发热云激活...");
            triggerActivation();
        }
    }

    private boolean hasBeenActivated() {
        return MMKVUtils.getBoolean("has_been_reyun_activated", false);
    }

    private boolean hasCachedConfig() {
        String hisCfg = MMKVUtils.getString("keybehaviorv3_active_config", "");
        if (!TextUtils.isEmpty(hisCfg)) {
            LogUtil.d("track-keybehavior_t", "激活配置有历史缓存: " + hisCfg);
            return true;
        }
        return false;
    }

    private void parseCachedConfig() {
        try {
            // An empty cache string fails to parse, and the error is only printed.
            String cacheCfg = MMKVUtils.getString("keybehaviorv3_active_config", "");
            LogUtil.d("track-keybehavior_t",
                    "解析历史缓存的激活配置: " + cacheCfg);
            JSONObject jsonObject = new JSONObject(cacheCfg);
            if(jsonObject.has("data")) {
                JSONArray dataArray = jsonObject.optJSONArray("data");
                KeyBehaviorsUtils.getInstance().parseDataBean(dataArray,1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void requestLaunchConfig() {
        TaskManager.getInstance().runProxy(new ReYunLaunchCfgTask(this));
    }

    final String buildLaunchUrl() {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appid", Utils.get_appid());
            jsonObject.put("pid", Utils.get_prjid());
            jsonObject.put("cha", Utils.getSubChannel());
            jsonObject.put("buy_id", Utils.getBuyID());
            jsonObject.put("buy_act", Utils.getBuyAct());
            // Uses the same Base64-encoded JSON parameters as the key-behavior config but a
            // different path. Any error leaves the empty string.
            url = Utils.getHostUrl("c", "/v3/reyunLaunch?value=") + Base64Util.encode(jsonObject.toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    final void handleLaunchResponse(HttpResponse response) {
        try {
            String content = response.getBody();
            JSONObject jsonObject = new JSONObject(content);
            // A body with a data key overwrites the cache and is applied. Without that key, or on
            // any parse error, the cache stays as it was.
            if(jsonObject.has("data")){
                UmengNative.event("sdk_track_cfg_parse_succ");
                /**
                 * 每次获取到有效值，都要刷新缓存
                 */
                MMKVUtils.putString("keybehaviorv3_active_config", content);

                JSONArray dataArray = jsonObject.optJSONArray("data");
                KeyBehaviorsUtils.getInstance().parseDataBean(dataArray,1);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    final void loadLaunchConfig() {
        try {
            String reYunLaunchDefCfg = "https://cfg.config-service.example/getDefaultByReyunCfg";
            String authorType = "launch";
            String pn = "track999999";
            // The fallback key is the "launch" prefix joined to the URL string. Content that is
            // found is applied but not cached.
            String content = Utils.get_ddCfg(authorType + reYunLaunchDefCfg, pn);
            LogUtil.d("track-keybehavior_t",
                    "激活配置配置请求已重试过三次，开始获取兜底配置: " + content);
            if (!TextUtils.isEmpty(content)) {
                JSONObject jsonObject = new JSONObject(content);
                if(jsonObject.has("data")) {
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    KeyBehaviorsUtils.getInstance().parseDataBean(dataArray,1);
                }
            } else {
                LogUtil.d("track-keybehavior_t",
                        "激活兜底配置为空，直接触发激活.");
                // An empty fallback activates directly. A non-empty fallback that has no data key
                // does neither.
                triggerActivation();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    final void triggerActivation() {
        // Every path in this class that activates without a config, whether already activated or
        // an empty fallback, goes through here.
        KeyBehaviorsUtils.getInstance().ryActivate(true);
    }
}
