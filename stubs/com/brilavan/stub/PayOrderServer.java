// Stand-in for the pay server's order routes (shipped query and consume), served by BackendServer.
package com.brilavan.stub;

import com.brilavan.pay.manager.PayManagerUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds orders by id. Every order is unpaid unless test code marks it paid (PaidOrders, among the
 * tests); nothing here ever marks one paid. A consumed (shipped) order is no longer
 * listed as unshipped and can't be consumed again. Requests carry their parameters as Base64 JSON
 * in the raw query ("value="), signed with PayManagerUtils.map2sign.
 */
public class PayOrderServer implements HttpHandler {
    public static final String SHIPPED_PATH = "/pay/order/v2/shipped";
    public static final String CONSUME_PATH = "/pay/order/v2/consume";

    static final Map<String, JSONObject> paidOrders = new LinkedHashMap<>();
    static final List<String> shippedOrders = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject params = readParams(exchange.getRequestURI().getRawQuery());
            if (params == null) {
                reply.put("code", "400").put("retMsg", "参数错误");
            } else if (!signOk(params)) {
                reply.put("code", "401").put("retMsg", "签名错误");
            } else if (exchange.getRequestURI().getPath().equals(CONSUME_PATH)) {
                consume(params.optString("transactionId"), reply);
            } else {
                unshipped(reply);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject readParams(String rawQuery) {
        if (rawQuery == null || !rawQuery.startsWith("value=")) {
            return null;
        }
        try {
            String json = new String(Base64.getDecoder().decode(rawQuery.substring(6)), StandardCharsets.UTF_8);
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean signOk(JSONObject params) {
        Map<String, String> fields = new HashMap<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) {
                fields.put(key, params.optString(key));
            }
        }
        return PayManagerUtils.map2sign(fields).equals(params.optString("sign"));
    }

    private static synchronized void consume(String orderId, JSONObject reply) throws Exception {
        if (shippedOrders.contains(orderId)) {
            reply.put("code", "400").put("retMsg", "订单已发货");
        } else if (!paidOrders.containsKey(orderId)) {
            reply.put("code", "400").put("retMsg", "订单未支付");
        } else {
            paidOrders.remove(orderId);
            shippedOrders.add(orderId);
            reply.put("code", "200").put("retMsg", "成功");
        }
    }

    private static synchronized void unshipped(JSONObject reply) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject order : paidOrders.values()) {
            list.put(order);
        }
        reply.put("code", 200).put("list", list);
    }
}
