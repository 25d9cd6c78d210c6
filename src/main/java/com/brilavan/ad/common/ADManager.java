/*
 * Singleton that fans out ADParam status changes. ADParam.changeStatus calls onStatusChanged,
 * which posts a task through GlobalHandler. That task offers the status to each registered
 * callback in order, drops those that return true, and then turns a click, an open success or an
 * open failure into an AdLiveData event on the default EventBus.
 */
package com.brilavan.ad.common;

import com.brilavan.core.common.GlobalHandler;
import com.brilavan.game.AdLiveData;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告状态中心: ADParam 的状态变化在主线程上告诉各回调, 并把点击与结果以 AdLiveData 发给游戏
 */
public class ADManager {
    private static final ADManager instance = new ADManager();

    /**
     * CopyOnWriteArrayList lets dispatch remove a callback while iterating. The loop walks a
     * snapshot, so a callback added during a dispatch first sees the next status.
     */
    private final List<ADParamCallback> callbacks = new CopyOnWriteArrayList<ADParamCallback>();

    public static ADManager getInstance() {
        return instance;
    }

    public void addADParamCallback(ADParamCallback callback) {
        callbacks.add(callback);
    }

    /**
     * 状态在调用时记下, 通知则排到主线程, 让调用方先登记回调
     */
    void onStatusChanged(final ADParam param, final int status) {
        GlobalHandler.getInstance().post(new StatusTask(param, status));
    }

    private void dispatch(ADParam param, int status) {
        for (ADParamCallback callback : callbacks) {
            if (callback.onStatusChanged(param, status)) {
                callbacks.remove(callback);
            }
        }
        // Only these three statuses reach the game: a click posts code 0 with result 0, an open
        // success code 3 with result 0, and an open failure code 3 with result 1. Load and close
        // statuses post nothing.
        if (status == ADParam.STATUS_CLICKED) {
            post(param, 0, 0);
        } else if (status == ADParam.STATUS_OPEN_SUCCESS) {
            post(param, 3, 0);
        } else if (status == ADParam.STATUS_OPEN_FAIL) {
            post(param, 3, 1);
        }
    }

    private void post(ADParam param, int code, int adResult) {
        // A missing tradeId is sent as an empty string, while the other fields pass through as
        // stored, null values included.
        String tradeId = param.getValue("tradeId");
        EventBus.getDefault().post(new AdLiveData(code, adResult, param.getPositionName(), param.getType(),
                param.getEcpm(), param.getSid(), param.getPlatformName(), param.getOpenType(),
                tradeId == null ? "" : tradeId));
    }

    /**
     * 返回 true 表示不再接收
     */
    public interface ADParamCallback {
        boolean onStatusChanged(ADParam param, int status);
    }

    private class StatusTask implements Runnable {
        private final ADParam param;
        private final int status;

        StatusTask(ADParam param, int status) {
            this.param = param;
            this.status = status;
        }

        @Override
        public void run() {
            dispatch(param, status);
        }
    }
}
