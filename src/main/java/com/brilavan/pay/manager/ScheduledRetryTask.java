/*
 * Runnable that calls OrderManager.replenishmentPayOrder on whichever thread or scheduler runs it.
 */
package com.brilavan.pay.manager;

/**
 * 支付后延时再查一次未发货订单并补单 (支付宝/微信支付)
 */
class ScheduledRetryTask implements Runnable {
    private final OrderManager orderManager;

    ScheduledRetryTask(OrderManager orderManager) {
        this.orderManager = orderManager;
    }

    @Override
    public void run() {
        orderManager.replenishmentPayOrder();
    }
}
