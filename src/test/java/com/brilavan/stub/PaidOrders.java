package com.brilavan.stub;

import org.json.JSONObject;

/** Test code only: marks orders of the pay server stand-in paid and reads what it shipped. */
public class PaidOrders {
    /** The order was paid (price in cents) and waits to be shipped. */
    public static void addPaidOrder(String orderId, int payId, int payPrice) {
        JSONObject order = new JSONObject();
        try {
            order.put("orderid", orderId).put("expireTime", System.currentTimeMillis() / 1000 + 86400)
                    .put("tradeState", "SUCCESS").put("payDesc", "pay " + payId).put("payId", payId)
                    .put("payPrice", payPrice).put("payType", -1);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        synchronized (PayOrderServer.class) {
            PayOrderServer.paidOrders.put(orderId, order);
        }
    }

    public static boolean isShipped(String orderId) {
        synchronized (PayOrderServer.class) {
            return PayOrderServer.shippedOrders.contains(orderId);
        }
    }

    public static void clear() {
        synchronized (PayOrderServer.class) {
            PayOrderServer.paidOrders.clear();
            PayOrderServer.shippedOrders.clear();
        }
    }
}
