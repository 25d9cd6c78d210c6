/*
 * A singleton bridge between the game host Activity and the SDK's device, payment, order and HTTP
 * services. initContext must run before any device, URL or page method, because they use the
 * stored application context. The Activity is held weakly so this manager does not keep it alive.
 * Asynchronous answers are not returned. Pay callbacks and worker threads post a GameEvent to the
 * default EventBus, and its type number (6, 11, 23 or 26) tells the host which answer arrived.
 * Registering this object as a lifecycle observer makes onCreate install it as PayManager's
 * callback.
 */
package com.brilavan.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.displaycutout.DisplayCutoutUtil;
import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.creatorbridge.CreatorWbActivity;
import com.brilavan.pay.bean.UnshippedOrder;
import com.brilavan.pay.manager.OrderManager;
import com.libPay.BasePayAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PayManager;
import unnamed.PayParams;

/**
 * 游戏宿主 Activity 的 SDK 入口: 按键开关、设备信息、订单与积分, 结果以 GameEvent 发给游戏
 */
public class GameManager implements DefaultLifecycleObserver, PayManager.PayCallback {
    private static final String TAG = "GameManager";
    private static GameManager instance;

    /**
     * Starts as an empty reference, so activityRef.get() yields null before initContext instead of
     * throwing.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /**
     * Set only by initContext. Methods that use it throw a NullPointerException if initContext has
     * not run.
     */
    private Context appContext;
    private boolean key = true;
    /**
     * Volatile because the delayed task writes it on GlobalHandler's thread while getKeyEnable may
     * read it from another thread.
     */
    private volatile boolean keyEnable = false;
    /**
     * Holds the delayed task that has not run yet, so a newer setKeyEnable call can cancel it.
     */
    private Runnable pendingKeyTask;

    public static synchronized GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return instance;
    }

    public void initContext(Activity activity) {
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
    }

    /**
     * 宿主创建时接收支付结果
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        PayManager.getInstance().setPayCallback(this);
    }

    public boolean isKey() {
        return key;
    }

    public boolean getKeyEnable() {
        return keyEnable;
    }

    /**
     * delay 不大于 0 时立即生效, 否则延迟生效; 新的设置取消尚未生效的设置
     */
    public void setKeyEnable(final boolean enable, long delay) {
        // Cancelling first means the latest call wins. For example, setKeyEnable(true, 500)
        // followed by setKeyEnable(false, 0) leaves false, and the true never lands.
        if (pendingKeyTask != null) {
            GlobalHandler.getInstance().removeCallbacks(pendingKeyTask);
            pendingKeyTask = null;
        }
        if (delay <= 0) {
            keyEnable = enable;
            return;
        }
        // The task is not cleared after it runs, so a later call may try to remove a callback that
        // has already finished, which Handler ignores.
        pendingKeyTask = () -> keyEnable = enable;
        GlobalHandler.getInstance().postDelayed(pendingKeyTask, delay);
    }

    public boolean checkHasCutout() throws IllegalAccessException, InvocationTargetException {
        // A null Activity, from an unset or collected reference, is passed to DisplayCutoutUtil
        // unchanged.
        return DisplayCutoutUtil.checkHasCutout(activityRef.get());
    }

    /**
     * 安全区域 "left#top#right#bottom"
     */
    public String getScreenSafeRect() throws IllegalAccessException, InvocationTargetException {
        Rect rect = DisplayCutoutUtil.getSafeInset(activityRef.get());
        // For example, insets of left 0, top 80, right 0, bottom 0 give 0#80#0#0.
        return rect.left + "#" + rect.top + "#" + rect.right + "#" + rect.bottom;
    }

    public int getMusicVolume() {
        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        // Returns the music stream volume as a raw step index, not a percentage. The maximum step
        // depends on the device.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 当前 WiFi 名称 (不带引号), 未连接时为 ""
     */
    public String getWifiSSID() {
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The platform reports the unknown-SSID constant when there is no connection or no
        // permission. Both that constant and null map to an empty string.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // SSIDs come wrapped in quotes, so "Home" becomes Home. Every quote character is removed,
        // not just the outer pair.
        return ssid.replace("\"", "");
    }

    /**
     * 应用各任务顶部 Activity 的类名, 以 '#' 连接
     */
    public String getTasksActvitys() {
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        StringBuilder names = new StringBuilder();
        // getAppTasks lists only this app's tasks. Tasks whose top Activity is null are skipped,
        // and the remaining names are joined as A#B.
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ComponentName top = task.getTaskInfo().topActivity;
            if (top != null) {
                names.append(names.length() > 0 ? "#" : "").append(top.getClassName());
            }
        }
        return names.toString();
    }

    public boolean redeemEnable() {
        // Only the exact text 1 enables redeem. A missing key, 1 with surrounding spaces, or true
        // all read as off.
        return "1".equals(ConfigVigame.getInstance().getValue("redeemEnable"));
    }

    @Override
    public void onPayFinish(PayParams params) {
        LogUtil.i(TAG, "支付结果 payId:" + params.getPayId() + ",result:" + params.getPayResult());
        // Creator-hosted games get the raw result code and reason. Any other host gets a remapped
        // result with the pay id and user data. Both cases use event type 11.
        if (activityRef.get() instanceof CreatorWbActivity) {
            // 支付成功的计费点在游戏 ClearPayList 之前列在 GetPayList 中
            if (params.getPayResult() == 0) {
                CreatorWbActivity.payList.add(params.getPayId());
            }
            String outOrderId = params.getMap().get("outOrderId");
            // A missing outOrderId becomes an empty string, so this event always carries four
            // arguments.
            post(new GameEvent(11, params.getTradeId(), params.getPayResult(), params.getReason(),
                    outOrderId == null ? "" : outOrderId));
        } else {
            // 1 成功, 2 失败, 3 取消
            int result = params.getPayResult();
            // Pay result 0 maps to 1 and 2 maps to 3. Every other value, for example 1, maps to 2.
            String ret = result == 0 ? "1" : result == 2 ? "3" : "2";
            post(new GameEvent(11, ret, params.getPayId(), params.getUserdata()));
        }
    }

    @Override
    public void onInitPayAgentFinish(BasePayAgent payAgent) {
        LogUtil.i(TAG, "支付初始化完成 " + payAgent.getPayType());
    }

    /**
     * 已支付未发货的订单号, 以 '|' 连接 (事件 26)
     */
    public void getLostOrderData() {
        // The order query runs on a new thread, and the event is posted from that thread, not the
        // caller's.
        new Thread(() -> {
            List<UnshippedOrder> orders = OrderManager.getInstance().queryUnshippedOrder();
            StringBuilder ids = new StringBuilder();
            if (orders != null) {
                for (UnshippedOrder order : orders) {
                    // Ids are joined as a|b. When no orders are found, the event carries false and
                    // an empty string.
                    ids.append(ids.length() > 0 ? "|" : "").append(order.getOrderId());
                }
            }
            post(new GameEvent(26, ids.length() > 0 ? "true" : "false", ids.toString()));
        }).start();
    }

    /**
     * 订单是否已支付未发货, 以支付结果 (事件 11) 告知
     */
    public void getOrderData(final String orderId) {
        new Thread(() -> {
            List<UnshippedOrder> orders = OrderManager.getInstance().queryUnshippedOrder();
            boolean paid = false;
            if (orders != null) {
                for (UnshippedOrder order : orders) {
                    // Every order is checked with TextUtils.equals, so a null orderId matches only
                    // an order whose id is also null.
                    paid |= TextUtils.equals(orderId, order.getOrderId());
                }
            }
            // Result 0 means a matching unshipped order exists, and 1 means none. The order id
            // fills both the trade id slot and the out order id slot.
            post(new GameEvent(11, orderId, paid ? 0 : 1, paid ? "已支付未发货" : "未找到待发货订单", orderId));
        }).start();
    }

    /**
     * 游戏发货后消耗订单
     */
    public void updateOrderState(String tradeId) {
        // Consumption runs on OrderManager's thread, and the callback only logs, so no event
        // reaches the game.
        OrderManager.getInstance().consumePayOrderInThread(tradeId, (result, order) ->
                LogUtil.i(TAG, "订单消耗结果 " + tradeId + ":" + result.isConsumeSuccess()));
    }

    /**
     * 积分 (事件 6: state, points)
     */
    public void getIntegralData() {
        new Thread(() -> {
            JSONObject answer = answer(HttpClientManager.getInstance().getDataByUrlsync(gameUrl("/integral/data")));
            // Success needs both HTTP 200 and a JSON code field of 200. Otherwise state is false
            // and points is reported as "0".
            boolean ok = answer != null && answer.optInt("code") == 200;
            post(new GameEvent(6, ok ? "true" : "false", ok ? answer.optString("points", "0") : "0"));
        }).start();
    }

    /**
     * 上报积分 (事件 23: state, errcode 0 为成功, message)
     */
    public void reportIntegral(final String json) {
        new Thread(() -> {
            JSONObject answer = answer(HttpClientManager.getInstance().postJsonDataSync(gameUrl("/integral/report"), json));
            // -1 marks a network, HTTP or parse failure, keeping it apart from any code the server
            // sends.
            int code = answer == null ? -1 : answer.optInt("code", -1);
            // For example, server code 500 with msg busy posts false, 500, busy. Success posts
            // true, 0 and the server's msg.
            post(new GameEvent(23, code == 200 ? "true" : "false", code == 200 ? 0 : code,
                    answer == null ? "网络异常" : answer.optString("msg")));
        }).start();
    }

    public void openIntegralActivity() {
        openIntegralPage(gameUrl("/integral/wall"));
    }

    public void openNewIntegralActivity(String title) {
        // The title is appended after the query that gameUrl has already built, and it is
        // URL-encoded so spaces become %20.
        openIntegralPage(gameUrl("/integral/wall") + "&title=" + Uri.encode(title));
    }

    /**
     * 商品数据
     */
    public void getProdouctData() {
        new Thread(() -> {
            JSONObject answer = answer(HttpClientManager.getInstance().getDataByUrlsync(gameUrl("/product/list")));
            boolean ok = answer != null && answer.optInt("code") == 200;
            // Only logs the product list; no event is sent to the game.
            LogUtil.i(TAG, "商品数据 " + (ok ? answer.optJSONArray("list") : "获取失败"));
        }).start();
    }

    private void openIntegralPage(String url) {
        Activity activity = activityRef.get();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // Without a live Activity, the app context needs NEW_TASK to start an Activity.
            // Failures, such as no app handling the URL, are logged rather than thrown.
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "打开积分页面失败 " + url, e);
        }
    }

    private String gameUrl(String path) {
        String uid = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Builds H/path?appid=A&uid=U from the host_c config value. uid is the Android ID,
        // URL-encoded and empty when null, while appid is appended unencoded.
        return Utils.getHostUrl("c", path) + "?appid=" + Utils.get_appid() + "&uid=" + Uri.encode(uid == null ? "" : uid);
    }

    /**
     * HTTP 200 的应答 JSON, 否则 null
     */
    private static JSONObject answer(HttpResponse response) {
        // A missing response, a non-200 status, an empty body, or a body that is not a JSON object
        // all give null.
        if (response == null || response.getCode() != 200 || TextUtils.isEmpty(response.getBody())) {
            return null;
        }
        try {
            return new JSONObject(response.getBody());
        } catch (JSONException e) {
            return null;
        }
    }

    private static void post(GameEvent event) {
        // Posts to the default EventBus from whichever thread called this method.
        EventBus.getDefault().post(event);
    }
}
