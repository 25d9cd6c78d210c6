/*
 * Runs one replenish pass over OrderManager's unshipped orders, passing each reported result and
 * order to the consume-success listener, then calls onReplenishComplete once
 * replenishUnshippedOrders returns.
 */
package com.brilavan.pay.manager;

import com.brilavan.pay.bean.OrderConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;
import com.brilavan.pay.callback.ConsumeCallback;

/**
 * 新版 Unity 的补单: 在新线程里补单, 每个消耗成功的订单交给 ConsumeSuccessListener, 完成后通知 onReplenishComplete
 */
class ReplenishOnNewThreadTask implements Runnable {
    private final OrderManager orderManager;

    ReplenishOnNewThreadTask(OrderManager orderManager) {
        this.orderManager = orderManager;
    }

    @Override
    public void run() {
        orderManager.replenishUnshippedOrders(new ConsumeCallback() {
            @Override
            public void onResult(OrderConsumeResult result, UnshippedOrder order) {
                // The listener is read again for every result, so one set or cleared mid-pass
                // applies to the later orders; when null the result is dropped.
                OrderManager.ConsumeSuccessListener listener = orderManager.consumeSuccessListener;
                if (listener != null) {
                    listener.onConsumeSuccess(result, order);
                }
            }
        });
        orderManager.onReplenishComplete();
    }
}
