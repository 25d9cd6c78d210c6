/*
 * Keeps user-grouping counters and trigger flags in MMKV and passes chosen events on to one
 * outside listener. Ad displays ("dnwx_ad") raise two counters per ad_type. Events named in the
 * registered list get a stored flag and time. Both paths call the listener only for registered
 * events, so registerMonitorEvent and setAppointEventListener should be called first.
 */
package com.brilavan.track;

import android.text.TextUtils;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：广告展示相关的数据记录 - 用户分组
 */
public class UserGroupUtils {

    public static final String UPU = " UPU";

    private static UserGroupUtils instance;
    public static UserGroupUtils getInstance() {
        if(null == instance) {
            instance = new UserGroupUtils();
        }
        return instance;
    }

    private AppoinEventManager.AppointEventListener appointEventListener;
    private ArrayList<String> monitorEvents;//外部设置的监听事件

    /**
     * A null listener is ignored, so a listener once set can be replaced but never cleared.
     */
    public void setAppointEventListener(AppoinEventManager.AppointEventListener listener) {
        LogUtil.i("track-manager", UPU + "-setAppointEventListener: " + listener);
        if(null != listener) {
            this.appointEventListener = listener;
        }
    }

    /**
     *  主要记录两个维度的数据，广告展示总次数；广告展示其中不被忽略的次数
     */
    public void adTypeDisPlayCount(String event, HashMap<String, String> map) {
        // Acts only on "dnwx_ad" with a non-null map. Example: ad_type "video" with out "0" takes
        // user_group_video and user_group_adwithin_video from 0 to 1. With out "1", only
        // user_group_video becomes 1.
        LogUtil.i("track-manager", UPU + "-adTypeDisPlayCount event: " + event + ",map: " + map);
        if("dnwx_ad".equals(event)) {
            if(null != map) {
                recordAdDisplayTotal(map);//记录广告展示总次数
                recordAdOutsideCount(map);//记录广告展示生效次数

                if(null != monitorEvents && monitorEvents.contains(event)) {
                    if(null != appointEventListener) {
                        appointEventListener.appointEventResult(event, map);
                    }
                }
            }
        }
    }


    public void eventTriggerStorage(String event, HashMap<String, String> map) {
        LogUtil.i("track-manager", UPU + "-eventTriggerStorage event: " + event);
        if(!TextUtils.isEmpty(event)){
            // Unregistered events store nothing. A registered event overwrites any earlier flag
            // and millisecond time kept for it.
            if(null != monitorEvents && monitorEvents.contains(event)) {

                long markTime = System.currentTimeMillis();
                MMKVUtils.putBoolean("user_group_" + event, true);
                MMKVUtils.putLong("user_group_time_" + event, markTime);

                if(null != appointEventListener) {
                    appointEventListener.appointEventResult(event, map);
                }

            } else {
                LogUtil.i("track-manager", UPU + "-eventTriggerStorage register list is null.");
            }

        }
    }

    /**
     * 外部注册监听的事件list
     */
    public void registerMonitorEvent(ArrayList<String> arrayList) {
        // Null or empty input keeps the previous list. Otherwise the caller's own list object is
        // kept, so later changes the caller makes to it change which events are watched.
        LogUtil.i("track-manager", UPU + "-registerMonitorEvent arrayList: " + arrayList);
        if(null != arrayList && arrayList.size() > 0) {
            monitorEvents = arrayList;
        }
    }

    /**
     *  记录广告展示总次数
     */
    private void recordAdDisplayTotal(HashMap<String, String> map) {
        LogUtil.i("track-manager", UPU + "-adTypeDisPlayTotalCount map: " + map);
        String ad_type = map.get("ad_type");
        // A missing count reads as 0, so the first display of an ad_type stores 1.
        int lastCountNum = MMKVUtils.getInt("user_group_" + ad_type, 0);
        int totalCountNum = lastCountNum+1;
        MMKVUtils.putInt("user_group_" + ad_type, totalCountNum);
    }

    /**
     *  记录广告展示生效次数,排除获取不到信息、out为1的情况
     */
    private void recordAdOutsideCount(HashMap<String, String> map) {
        LogUtil.i("track-manager", UPU + "-adTypeDisPlayIgnoreAdOutsideCount map: " + map);
        String ad_type = map.get("ad_type");
        String out = map.get("out");
        if(!TextUtils.isEmpty(out) && !"1".equals(out)) {
            int lastActOutCountNum = MMKVUtils.getInt("user_group_adwithin_" + ad_type, 0);
            int totalActOutCountNum = lastActOutCountNum+1;
            MMKVUtils.putInt("user_group_adwithin_" + ad_type, totalActOutCountNum);
        }
    }

}
