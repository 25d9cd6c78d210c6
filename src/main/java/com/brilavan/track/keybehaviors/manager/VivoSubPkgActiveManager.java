/*
 * Decides whether to wait for sub-package channel parameters or go straight to the activation
 * config. Until has_been_vivo_activated is stored, initialize registers a
 * ChannelSourceParamsListener holding this manager. requestActivationConfig runs a
 * VivoActivationConfigTask with the channel source, and handleAttribution applies an attribution
 * JSON string. Once the flag is set, later starts skip the listener and call
 * ReYunActiveManager.startReqActiveLaunchCfg directly.
 */
package com.brilavan.track.keybehaviors.manager;

import com.brilavan.core.common.router.ManagerService;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.tj.TJManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：vivo分包激活行为相关的逻辑调度处理
 */
public class VivoSubPkgActiveManager {

    private static VivoSubPkgActiveManager instance;


    public static VivoSubPkgActiveManager getInstance() {
        if (null == instance) {
            instance = new VivoSubPkgActiveManager();
        }
        return instance;
    }

    private VivoSubPkgActiveManager() {

    }

    public void initialize() {
        registerChannelListener();
        LogUtil.d("track-keybehavior", "vivo分包激活管理类初始化成功!");
    }

    private void registerChannelListener() {
        if(!isVivoActivated()){
            ManagerService.payVivoService.addChannelSourceParamsListener(new ChannelSourceParamsListener(this));
        } else {
            LogUtil.d("track-keybehavior_va", "vivo分包有历史channel值，直接请求热云激活配置.");
            ReYunActiveManager.getInstance().startReqActiveLaunchCfg();
        }
    }

    private boolean isVivoActivated() {
        return MMKVUtils.getBoolean("has_been_vivo_activated", false);
    }

    final void requestActivationConfig(String channelSource) {
        TaskManager.getInstance().runProxy(new VivoActivationConfigTask(this,channelSource));
    }

    /**
     * Missing keys read as empty strings through optString. The flag is written last, so if
     * setting the buy channel throws, the device is not marked as done and the listener is
     * registered again on the next start. Reporting failures are caught inside reportAttribution
     * and do not block the flag.
     */
    final void handleAttribution(String jsonStr) {
        try {
            JSONObject extraJson = new JSONObject(jsonStr);
            String accountId = extraJson.optString("accountId");
            String adId = extraJson.optString("adId");
            String campaignId = extraJson.optString("campaignId");
            String channel = extraJson.optString("channel");
            String timestamp = extraJson.optString("timestamp");

            //触发上报渠道值
            CoreManager.getInstance().setBuyChannel(channel, accountId, 0);

            //打点上报
            reportAttribution(accountId, adId, campaignId, channel, timestamp);

            //历史激活标识
            MMKVUtils.putBoolean("has_been_vivo_activated", true);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the five attribution fields as one "vivo_attribute_config" event through TJManager.
     */
    private void reportAttribution(String accountId, String adId, String campaignId, String channel, String timestamp) {
        try {
            HashMap<String, String> tjMap = new HashMap<>();
            tjMap.put("accountId", accountId);
            tjMap.put("adId", adId);
            tjMap.put("campaignId", campaignId);
            tjMap.put("channel", channel);
            tjMap.put("timestamp", timestamp);
            TJManager.getInstance().event(CoreManager.getInstance().getContext(), "vivo_attribute_config", tjMap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
