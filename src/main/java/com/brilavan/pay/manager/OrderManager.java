/*
 * Singleton that tracks payment orders in three stores. The first is an in-memory map from order
 * id to pay state. The second is an in-memory map from channel type to consume-info objects. The
 * third is a set of MMKV strings, each a list of entries ended by '#', kept under a channel type
 * or a fixed key. Replenishment runs as init → delayed replenishmentPayOrder → worker thread →
 * replenishUnshippedOrders, which asks the server for unshipped orders and consumes each one
 * through consumePayOrderInternal. Both server calls send appid, a timestamp and a signature as
 * Base64 JSON in the "value" query parameter. They block, so callers run them off the main thread.
 */
package com.brilavan.pay.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brilavan.core.common.GlobalHandler;
import com.brilavan.core.common.net.HttpClientManager;
import com.brilavan.core.common.net.HttpResponse;
import com.brilavan.core.common.utils.Base64Util;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.pay.bean.ChannelOrderConsumeInfo;
import com.brilavan.pay.bean.ChannelOrderType;
import com.brilavan.pay.bean.OrderConsumeResult;
import com.brilavan.pay.bean.OrderPayState;
import com.brilavan.pay.bean.UnshippedOrder;
import com.brilavan.pay.callback.ConsumeCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PayConstants;
import unnamed.PayManager;
import unnamed.PayParams;

/**
 * 支付管理器，负责管理支付、内部订单的状态
 * 公开支付信息的存储、查询、删除接口
 */
public class OrderManager {
    /**
     * MMKV keys for '#'-terminated order-id lists, read and written through
     * appendeLocalOrderState, existLocalOrderState and removeLocalOrderState.
     */
    public static final String KEY_PAYSUCCESS_BEFORE_REPLENISH = "orders_paysuccess_before_replenish";
    public static final String KEY_PAYSUCCESS_AFTER_REPLENISH = "orders_paysuccess_after_replenish";
    public static final String KEY_PAYSUCCESS_NOT_CONSUME = "orders_paysuccess_not_consume";
    private String currentOrderId;
    /**
     * Pending pay-retry budget: incrementPayCnt raises it, and retryPendingPayment spends one unit
     * per call.
     */
    private int payCount = 0;
    /**
     * Parsed in init; isNewUnityVer treats values of 205 and above as the new version, which
     * changes how replenishment starts.
     */
    private int unityVersion = 0;
    /**
     * Live map that getOrderPayDuplicate hands out, so outside writes change what equalOrder and
     * isArealdyPaySucc report.
     */
    private volatile ConcurrentHashMap<String, Integer> orderPayStates = new ConcurrentHashMap<>();//订单ID对应的支付状态
    /**
     * Copy-on-write, so listeners can be added while a worker thread iterates the list in
     * consumePayOrderInternal.
     */
    private List<ConsumeCallback> consumeCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Memory only, unlike the string channel info that the save/delete methods keep in MMKV under
     * the same channel type key.
     */
    private ConcurrentHashMap<String, List<ChannelOrderConsumeInfo>> channelOrderInfos = new ConcurrentHashMap<>();//市场标识对应的订单消耗信息

    /**
     * Holds one listener; each addConsumeSuccessListener call replaces the previous one.
     */
    volatile ConsumeSuccessListener consumeSuccessListener;

    /**
     * Does nothing here; subclasses may override it.
     */
    protected void onReplenishComplete() {
    }

    /**
     * The holder class is initialized on first access, and JVM class initialization makes that
     * creation happen exactly once.
     */
    public static OrderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * CP存储的订单信息
     *
     * @param channelType      市场标识
     * @param channelOrderInfo CP存储的订单信息 <CP自己的订单号，市场主动查询的回调信息>
     */
    public void addChannelOrderConsumeInfo(@ChannelOrderType String channelType, ChannelOrderConsumeInfo channelOrderInfo) {
        if (TextUtils.isEmpty(channelType) || null == channelOrderInfo) {
            return;
        }
        List<ChannelOrderConsumeInfo> infoList = channelOrderInfos.get(channelType);
        LogUtil.d("pay-", "infoList = " + infoList);
        if (null == infoList) {
            infoList = new ArrayList<>();
            infoList.add(channelOrderInfo);
        } else if (!infoList.contains(channelOrderInfo)) {
            infoList.add(channelOrderInfo);
        }
        if (channelOrderInfos.containsKey(channelType)) {
            channelOrderInfos.replace(channelType, infoList);
        } else {
            channelOrderInfos.put(channelType, infoList);
        }
    }

    public void addConsumeResultListener(ConsumeCallback consumeCallback) {
        // Null and already-registered callbacks are ignored, so each callback receives each result
        // once.
        if (consumeCallback == null || consumeCallbacks.contains(consumeCallback)) {
            return;
        }

        consumeCallbacks.add(consumeCallback);
    }

    public void addConsumeSuccessListener(ConsumeSuccessListener successListener) {
        this.consumeSuccessListener = successListener;
    }

    /**
     * 把订单ID以#分隔追加到本地记录中
     */
    public void appendeLocalOrderState(final String key, final String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        //get
        String orderState = MMKVUtils.getString(key, "");
        //add
        orderState += orderId + "#";
        //put
        MMKVUtils.putString(key, orderState);
    }

    private void startReplenish(final ConsumeCallback consumeCallback) {
        LogUtil.d("pay-manager", "发起补单 ===> ");
        // Runs on a new thread because queryUnshippedOrder and the consume calls make blocking
        // network requests.
        new Thread(() -> replenishUnshippedOrders(consumeCallback)).start();
    }

    protected void retryPendingPayment() {
        LogUtil.d("pay-manager", "mPayCnt = " + payCount);
        // Each call schedules at most one retry and spends one unit of budget. The unit is spent
        // even when schedulePayRetry returns early because the pay type is not WeChat Pay or
        // Alipay.
        if (payCount > 0) {
            schedulePayRetry();
            payCount--;
        }
    }

    public void consumePayOrderInThread(String orderId, final ConsumeCallback consumeCallback) {
        // Every registered listener gets the result on this worker thread first; then
        // consumeCallback, which must not be null, gets it on the main thread.
        Thread consumeTask = new Thread(() -> {
            OrderConsumeResult result = consumePayOrderInternal(orderId);
            // Inside this new thread the check normally fails, so the result is posted to the main
            // looper.
            if (PayManagerUtils.isMainThread()) {
                consumeCallback.onResult(result, new UnshippedOrder(result.getOrderId()));
            } else {
                new Handler(Looper.getMainLooper()).post(() -> consumeCallback.onResult(result, new UnshippedOrder(result.getOrderId())));
            }
        });
        consumeTask.start();
    }

    /**
     * 同步请求网络，只能在非主线程使用
     */
    public OrderConsumeResult consumePayOrderInternal(String orderId) {
        // The result is handed to every registered callback on the calling thread before it is
        // returned, including during replenishment.
        OrderConsumeResult result = consumeOrderRemote(orderId);
        List<ConsumeCallback> callbacks = this.consumeCallbacks;
        if (callbacks != null && !callbacks.isEmpty()) {
            for (ConsumeCallback callback : this.consumeCallbacks) {
                callback.onResult(result, new UnshippedOrder(result.getOrderId()));
            }
        }
        return result;
    }

    public void deleteChannelOrderInfo(@ChannelOrderType String channelType, String orderInfo) {
        if (null == channelType || null == orderInfo || TextUtils.isEmpty(orderInfo.trim())) {
            return;
        }
        // Rebuilds the string without every entry equal to orderInfo: "A#B#A#" minus "A" becomes
        // "B#". Removing the only entry writes "". If the stored list is absent or empty, nothing
        // is written.
        List<String> channelOrderList = getChannelOrderInfoAsList(channelType);
        if (null != channelOrderList && !channelOrderList.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String oldInfo : channelOrderList) {
                if (null == oldInfo || oldInfo.equals(orderInfo)) {
                    continue;
                }
                stringBuilder.append(oldInfo).append("#");
            }
            LogUtil.d("pay-manager", "deleteChannelOrderInfo: " + stringBuilder.toString());
            MMKVUtils.putString(channelType, stringBuilder.toString());
        }
    }

    public boolean equalOrder(String orderId, int payState) {
        return orderPayStates != null
                && orderPayStates.containsKey(orderId)
                && orderPayStates.get(orderId) == payState;
    }

    public boolean existLocalOrderState(final String key, final String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        //get
        String orderState = MMKVUtils.getString(key, "");
        if (TextUtils.isEmpty(orderState)) {
            return false;
        }
        // The leading '#' lets the first entry match and keeps partial ids from matching: in
        // "12#345#", "12" is found but "45" is not, because "#45#" does not occur.
        return ("#" + orderState).contains("#" + orderId + "#");
    }

    public ChannelOrderConsumeInfo getChannelOrderConsumeInfo(@ChannelOrderType String channelType, String cpOrderNumber) {
        if (TextUtils.isEmpty(channelType) || TextUtils.isEmpty(cpOrderNumber)) {
            return null;
        }
        List<ChannelOrderConsumeInfo> list = channelOrderInfos.get(channelType);
        if (null == list || list.isEmpty()) {
            return null;
        }
        for (ChannelOrderConsumeInfo info : list) {
            if (null == info) {
                continue;
            }
            // Returns the first entry whose CP order number matches, or null.
            if (null != info.getCpOrderNumber() && info.getCpOrderNumber().equals(cpOrderNumber)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 获取CP的订单信息
     */
    public List<String> getChannelOrderInfoAsList(@ChannelOrderType String channelType) {
        if (null == channelType) {
            return null;
        }
        String channelInfoOnDataText = MMKVUtils.getString(channelType, "");
        if (null == channelInfoOnDataText || TextUtils.isEmpty(channelInfoOnDataText)) {
            return null;
        }
        // split drops trailing empty strings, so "A#B#" gives [A, B]. The list from Arrays.asList
        // is fixed-size, so callers cannot add or remove entries. An absent value gives null, not
        // an empty list.
        String[] strDataArray = channelInfoOnDataText.split("#");
        if (null == strDataArray || strDataArray.length == 0) {
            return null;
        } else {
            return Arrays.asList(strDataArray);
        }
    }

    public String getCurrentOrderId() {
        return currentOrderId;
    }

    public ConcurrentHashMap<String, Integer> getOrderPayDuplicate() {
        return orderPayStates;
    }

    public void incrementPayCnt() {
        this.payCount++;
    }

    public void init(Context context) {
        this.unityVersion = PayManagerUtils.parserUnityVersion(context);
        // New-version apps skip the delayed replenishment here.
        if (isNewUnityVer()) {
            return;
        }
        // Default delay is 2000 ms. A config value of "5000" delays replenishment by 5 s, and a
        // value that does not parse keeps 2000.
        int delayTime = 2000;
        String delayTimeStr = ConfigVigame.getInstance().getValue("replenishmentDelay");
        if (!TextUtils.isEmpty(delayTimeStr)) {
            try {
                delayTime = Integer.valueOf(delayTimeStr);
            } catch (Exception e) {
            }
        }
        GlobalHandler.getInstance().postDelayed(() -> replenishmentPayOrder(), delayTime);
    }

    public boolean isArealdyPaySucc(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        // True only when the recorded state equals 2; a missing order gives false.
        return orderPayStates != null && orderPayStates.containsKey(orderId) && orderPayStates.get(orderId) == 2;
    }

    public boolean isNewUnityVer() {
        boolean isNewVer = this.unityVersion >= 205;
        LogUtil.d("pay-manager", "currentUnityVersion = " + unityVersion + "  isNew = " + isNewVer);
        return isNewVer;
    }

    /**
     * 修改本地的订单信息
     *
     * @param orderId  订单ID
     * @param payState 支付状态
     */
    public void modifyOrderState(String orderId, @OrderPayState int payState) {
        if (null == orderPayStates || TextUtils.isEmpty(orderId)) {
            return;
        }
        // Overwrites any earlier state for the same order.
        orderPayStates.put(orderId, payState);
    }

    /**
     * 向服务器查询未发货的订单
     *
     * @return 未发货的订单
     */
    public List<UnshippedOrder> queryUnshippedOrder() {
        String fullUrl = buildUnshippedQuery();
        // The request URL is the host path plus "?value=" and the Base64 payload. If the payload
        // build failed, the request is still sent with an empty value.
        String unshipped = new StringBuilder(Utils.getHostUrl("p", "/pay/order/v2/shipped")).append("?value=")
                .append(fullUrl).toString();
        LogUtil.d("pay-manager", "unshiped order url = " + unshipped);
        HttpResponse response = HttpClientManager.getInstance().postDataSync(unshipped, "");
        if (null == response) {
            // No response, a non-200 status, an empty body and a parse failure each return null.
            return null;
        }
        int code = response.getCode();
        LogUtil.d("pay-manager", "unshiped  response = " + response.toString());
        if (code != 200) {
            return null;
        }
        String body = response.getBody();
        LogUtil.d("pay-manager", "unshiped  response body = " + body);
        if (TextUtils.isEmpty(body)) {
            LogUtil.d("pay-manager", "unshiped body empty");
            return null;
        }
        return parseUnshippedOrders(body);
    }

    /**
     * 删除原渠道发货的数据
     *
     * @param channelType        市场标识
     * @param channelOrderNumber 市场订单号
     */
    public void removeChannelOrderConsumeInfo(@ChannelOrderType String channelType, String channelOrderNumber) {
        if (TextUtils.isEmpty(channelType) || TextUtils.isEmpty(channelOrderNumber)) {
            return;
        }
        List<ChannelOrderConsumeInfo> list = channelOrderInfos.get(channelType);
        if (null == list || list.isEmpty()) {
            return;
        }
        for (ChannelOrderConsumeInfo info : list) {
            if (null == info) {
                continue;
            }
            // Only the first matching entry is removed. The break is required: removing from an
            // ArrayList inside a for-each and then continuing would throw
            // ConcurrentModificationException.
            if (null != info.getChannelOrderNumber() && info.getChannelOrderNumber().equals(channelOrderNumber)) {
                list.remove(info);
                break;
            }
        }
        if (channelOrderInfos.containsKey(channelType)) {
            channelOrderInfos.replace(channelType, list);
        }
    }

    public void removeLocalOrder(String orderId, String fallbackOrderId) {
        // Prefers orderId; fallbackOrderId is used only when orderId is empty. Both cases use the
        // before-replenish key.
        if (TextUtils.isEmpty(orderId)) {
            removeLocalOrderState(KEY_PAYSUCCESS_BEFORE_REPLENISH, fallbackOrderId);
        } else {
            removeLocalOrderState(KEY_PAYSUCCESS_BEFORE_REPLENISH, orderId);
        }
    }

    public void removeLocalOrderState(final String key, String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        //get
        String orderState = MMKVUtils.getString(key, "");
        if (TextUtils.isEmpty(orderState)) {
            return;
        }
        //replaceFirst
        orderState = ("#" + orderState).replaceFirst(Pattern.quote("#" + orderId + "#"), "#").substring(1);
        //put
        MMKVUtils.putString(key, orderState);
    }

    public void replenishmentPayOrder() {
        // New-version apps always replenish on a ReplenishOnNewThreadTask thread; older ones
        // replenish only when auto-consume is on.
        if (isNewUnityVer()) {
            replenishOnNewThread();
            return;
        }
        if (!PayManagerUtils.isOpenAutoConsume()) {
            return;
        }
        startReplenish(null);
    }

    /**
     * 以#分隔追加保存渠道订单信息，已存在的相同信息移到末尾
     *
     * @param channelType      市场标识
     * @param channelOrderInfo CP自己获取的渠道订单详情
     */
    public void saveChannelOrderInfoAsAppend(@ChannelOrderType String channelType, String channelOrderInfo) {
        if (null == channelType || null == channelOrderInfo || TextUtils.isEmpty(channelOrderInfo.trim())) {
            return;
        }
        // Removes any earlier copy and any empty entries, then appends the new entry. Saving "A"
        // over "A#B#" gives "B#A#"; saving "C" when nothing is stored gives "C#".
        List<String> channelOrderList = getChannelOrderInfoAsList(channelType);
        String channelOrderData;
        if (null == channelOrderList || channelOrderList.isEmpty()) {
            channelOrderData = channelOrderInfo + "#";
            LogUtil.d("pay-manager", "saveChannelOrderInfoAsAppend: 2 " + channelOrderData);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            for (String oldInfo : channelOrderList) {
                if (null == oldInfo || TextUtils.isEmpty(oldInfo) || oldInfo.equals(channelOrderInfo)) {
                    continue;
                }
                stringBuilder.append(oldInfo).append("#");
            }
            stringBuilder.append(channelOrderInfo).append("#");
            LogUtil.d("pay-manager", "saveChannelOrderInfoAsAppend: 1 " + stringBuilder.toString());
            channelOrderData = stringBuilder.toString();
        }
        MMKVUtils.putString(channelType, channelOrderData);
    }

    public void setCurrentOrderId(String orderId) {
        currentOrderId = orderId;
    }

    /**
     * 查询未发货的订单并逐个消耗，失败的订单最多重试10轮
     *
     * @param consumeCallback 消耗成功后的回调，可为空
     */
    void replenishUnshippedOrders(ConsumeCallback consumeCallback) {
        LogUtil.d("pay-manager", "是否在主线程补单 ==> " + (PayManagerUtils.isMainThread() ? "是" : "否"));
        // Blocking call; the list is null or empty when there is nothing to replenish, and also on
        // any error.
        List<UnshippedOrder> orderList = queryUnshippedOrder();
        if (null == orderList || orderList.size() == 0) {
            LogUtil.d("pay-manager", "无补单信息，无需补单");
            return;
        }
        Map<String, UnshippedOrder> tmpOrders = new HashMap<>();
        CopyOnWriteArrayList<String> consumeFailOrders = new CopyOnWriteArrayList<>();
        for (UnshippedOrder unShippedOrder : orderList) {
            String tmpOrderId = unShippedOrder.getOrderId();
            LogUtil.d("pay-manager", "begin consume tmpOrderId ===> " + tmpOrderId);
            // Keyed by order id, so if the server sends an id twice, the later entry is the one
            // handed to retry callbacks.
            tmpOrders.put(tmpOrderId, unShippedOrder);
            // consumePayOrderInternal also notifies registered listeners on this thread, so those
            // listeners hear about every attempt, including failures; consumeCallback hears only
            // about successes.
            OrderConsumeResult consumeResult = consumePayOrderInternal(tmpOrderId);
            if (null == consumeResult || !consumeResult.isConsumeSuccess()) {
                LogUtil.d("pay-manager", "consumePayOrderInternal 补单消耗失败，加入重新消耗列表");
                consumeFailOrders.add(tmpOrderId);
            } else {
                LogUtil.d("pay-manager", "consumePayOrderInternal 补单消耗成功，通知发货");
                if (null != consumeCallback) {
                    consumeResult.setOrderId(tmpOrderId);
                    consumeResult.setNomalMsg("补单消耗成功");
                    consumeCallback.onResult(consumeResult, unShippedOrder);
                }
            }
        }
        // Failed orders get up to 10 more rounds. An order that succeeds in round 3 is removed and
        // reported, and the others keep retrying until the list empties or the rounds run out.
        int maxTimes = 10;
        while (maxTimes > 0) {
            //检测次数继续
            if (consumeFailOrders.isEmpty()) {
                LogUtil.d("pay-manager", "consumeFailOrders 补单列表无待消耗订单");
                break;
            }
            // Iteration over a copy-on-write list works on a snapshot, so removing a consumed id
            // inside the loop does not disturb it.
            for (String tmpOrderId : consumeFailOrders) {
                OrderConsumeResult consumeResult = consumePayOrderInternal(tmpOrderId);
                if (null == consumeResult || !consumeResult.isConsumeSuccess()) {
                    continue;
                }
                LogUtil.d("pay-manager", "consumeFailOrders 补单消耗成功，通知发货");
                consumeFailOrders.remove(tmpOrderId);
                if (null != consumeCallback) {
                    consumeResult.setOrderId(tmpOrderId);
                    consumeResult.setNomalMsg("补单消耗成功");
                    consumeCallback.onResult(consumeResult, tmpOrders.get(tmpOrderId));
                }
            }
            --maxTimes;
            LogUtil.d("pay-manager", "consumeFailOrders maxTimes ==> " + maxTimes);
        }

        // Orders still failing after all rounds are only logged; nothing here persists them.
        if (!consumeFailOrders.isEmpty()) {
            for (String unCompletedTmpOrderId : consumeFailOrders) {
                LogUtil.d("pay-manager", "consumeFailOrders 补单未消耗成功订单 ==> " + unCompletedTmpOrderId);
            }
        }
    }


    /**
     * 构造查询未发货订单的请求参数（签名后Base64编码）
     */
    private String buildUnshippedQuery() {
        try {
            Map<String, String> appInfoMap = new HashMap<>();
            String appId = Utils.get_appid();
            String deviceId = PayManagerUtils.getDeviceId();
            appInfoMap.put("appid", appId);
            appInfoMap.put("deviceId", deviceId);
            // Timestamp in whole seconds; the signature covers appid, deviceId and timestamp
            // before "sign" is added to the JSON.
            String timeStamp = System.currentTimeMillis() / 1000 + "";
            appInfoMap.put("timestamp", timeStamp);
            String sign = PayManagerUtils.map2sign(appInfoMap);
            JSONObject jsonObject = new JSONObject(appInfoMap);
            jsonObject.put("sign", sign);
            String base64_params = Base64Util.encode(jsonObject.toString());
            LogUtil.d("pay-manager", "unshipped encode = " + base64_params);
            return base64_params;
        } catch (Exception e) {
            LogUtil.d("pay-manager", "unshipped error = " + e.toString());
        }
        return "";
    }

    /**
     * 构造消耗订单的请求参数（签名后Base64编码）
     *
     * @param orderId 订单ID
     */
    private String buildConsumeQuery(String orderId) {
        try {
            Map<String, String> appInfoMap = new HashMap<>();
            String appId = Utils.get_appid();
            appInfoMap.put("appid", appId);
            // The order id goes under "transactionId", and the signature is computed over appid,
            // transactionId and timestamp.
            appInfoMap.put("transactionId", orderId);
            String timeStamp = System.currentTimeMillis() / 1000 + "";
            appInfoMap.put("timestamp", timeStamp);
            String sign = PayManagerUtils.map2sign(appInfoMap);
            JSONObject jsonObject = new JSONObject(appInfoMap);
            jsonObject.put("sign", sign);
            String base64_params = Base64Util.encode(jsonObject.toString());
            LogUtil.d("pay-manager", "consume encode = " + base64_params);
            return base64_params;
        } catch (Exception e) {
            LogUtil.d("pay-manager", "consume error = " + e.toString());
        }
        return "";
    }

    private OrderConsumeResult consumeOrderRemote(final String orderId) {
        LogUtil.d("pay-manager", "是否在主线程消单 ==> " + (PayManagerUtils.isMainThread() ? "是" : "否"));
        // An empty id returns a failure result at once, without a network call.
        if (TextUtils.isEmpty(orderId)) {
            return new OrderConsumeResult.Builder().setErrorMsg("订单ID不能为空").build();
        }
        String fullUrl = buildConsumeQuery(orderId);
        String url = new StringBuilder(Utils.getHostUrl("p", "/pay/order/v2/consume")).append("?value=").append(fullUrl).toString();
        LogUtil.d("pay-manager", "comsume order url = " + url);
        HttpResponse response = HttpClientManager.getInstance().postDataSync(url, "");
        if (null == response) {
            return new OrderConsumeResult.Builder().setErrorMsg("网络异常").build();
        }
        LogUtil.d("pay-manager", "comsume response ==> " + response.toString());
        int responseCode = response.getCode();
        // A non-200 HTTP status returns that status as the result code, with the response message
        // as the error.
        if (responseCode != 200) {
            return new OrderConsumeResult.Builder().setErrorMsg(response.getMessage())
                    .setResultCode(responseCode)
                    .build();
        }
        String body = null;
        String code = null;
        String retMsg = null;
        int resultCode = -1;
        body = response.getBody();
        if (TextUtils.isEmpty(body)) {
            LogUtil.d("pay-manager", "comsume body empty");
            return new OrderConsumeResult.Builder().setErrorMsg("无效请求").build();
        }
        LogUtil.d("pay-manager", "comsume body = " + body);
        try {
            JSONObject jo = new JSONObject(body);
            // Both "code" and "retMsg" are required; if either is missing, the JSONException
            // branch returns the generic error result. org.json gives a numeric code as its string
            // form, so 200 and "200" both read as "200".
            code = jo.getString("code");
            retMsg = jo.getString("retMsg");
            resultCode = jo.optInt("code", -1);
        } catch (JSONException e) {
            return new OrderConsumeResult.Builder().setErrorMsg("请求返回错误").build();
        }

        // Success depends on the body's "code", not on the HTTP status; only a body code of "200"
        // sets consumeSuccess and the order id.
        if (TextUtils.equals("200", code)) {
            return new OrderConsumeResult.Builder().setOrderId(orderId)
                    .setResultCode(OrderConsumeCode.CONSUME_SUCCESS)
                    .setConsumeSuccess(true)
                    .build();
        }

        // Failure results carry the server message and code but no order id.
        return new OrderConsumeResult.Builder().setErrorMsg(retMsg)
                .setResultCode(resultCode)
                .setConsumeSuccess(false)
                .build();
    }

    /**
     * 解析未发货订单的json数据
     *
     * @param response 服务器返回内容
     * @return 未发货订单列表，无订单或出错时为null
     */
    private List<UnshippedOrder> parseUnshippedOrders(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        List<UnshippedOrder> list = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            // Returns null when the server code is not 200 or the list is empty, so callers cannot
            // tell "no orders" from an error.
            int resultCode = jsonObj.getInt("code");
            if (resultCode != 200) {
                return null;
            }

            JSONArray jsonArray = jsonObj.getJSONArray("list");
            if (null == jsonArray || jsonArray.length() == 0) {
                LogUtil.d("pay-manager", "无未发货订单");
                return null;
            }
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                UnshippedOrder unShippedOrder = new UnshippedOrder();
                // Each of the seven fields is read with getString, so one missing field in any
                // item throws, and the whole list becomes null.
                unShippedOrder.setOrderId(jsonArray.getJSONObject(i).getString("orderid"));
                unShippedOrder.setExpireTime(jsonArray.getJSONObject(i).getString("expireTime"));
                unShippedOrder.setTradeState(jsonArray.getJSONObject(i).getString("tradeState"));
                unShippedOrder.setPayDesc(jsonArray.getJSONObject(i).getString("payDesc"));
                unShippedOrder.setPayId(jsonArray.getJSONObject(i).getString("payId"));
                unShippedOrder.setPayPrice(jsonArray.getJSONObject(i).getString("payPrice"));
                unShippedOrder.setPayType(jsonArray.getJSONObject(i).getString("payType"));
                list.add(unShippedOrder);
            }
            LogUtil.d("pay-manager", "未发货订单列表：\n" + list.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    private void schedulePayRetry() {
        int curPayType = PayManager.getInstance().getCurrentPayType();
        // Only WeChat Pay and Alipay orders get a retry; ScheduledRetryTask runs on the main
        // looper 2500 ms later.
        if (PayConstants.PAY_TYPE_WXPay != curPayType && PayConstants.PAY_TYPE_AliPay != curPayType) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new ScheduledRetryTask(this), 2500);
    }

    private void replenishOnNewThread() {
        new Thread(new ReplenishOnNewThreadTask(this)).start();
    }

    @Deprecated
    PayParams findPayParams(String orderId) {
        // Always returns null.
        return null;
    }

    private static class SingletonHolder {
        private static final OrderManager INSTANCE = new OrderManager();
    }

    public interface ConsumeSuccessListener {
        /**
         * Receives a consume result along with the order it belongs to.
         */
        void onConsumeSuccess(OrderConsumeResult consumeResult, UnshippedOrder captureOrder);
    }

    public static class OrderConsumeCode {
        /**
         * Result code that consumeOrderRemote sets when the server body reports code "200".
         */
        public static final int CONSUME_SUCCESS = 200;
    }

}
