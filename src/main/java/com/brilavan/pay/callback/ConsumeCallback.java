/*
 * Callback receiving the outcome of consuming one order together with that order.
 */
package com.brilavan.pay.callback;

import com.brilavan.pay.bean.OrderConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;

/**
 * 订单消耗结果的回调
 */
public interface ConsumeCallback {
    void onResult(OrderConsumeResult result, UnshippedOrder order);
}
