package com.brilavan.pay.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.pay.bean.OrderConsumeResult;
import com.brilavan.pay.bean.UnshippedOrder;
import com.brilavan.stub.BackendServer;
import com.brilavan.stub.PaidOrders;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {
    private static final String KEY = OrderManager.KEY_PAYSUCCESS_NOT_CONSUME;
    /**
     * OrderManager is a singleton, so this field holds the same instance in every test.
     */
    private final OrderManager om = OrderManager.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; stopServer shuts it down after the last test.
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Before
    public void setUp() {
        PaidOrders.clear();
    }

    /**
     * Polls for up to 10 seconds. Each round idles the main looper, so callbacks posted there can
     * run, then sleeps 20 ms to let worker threads make progress. It fails with "timed out" once
     * the deadline passes.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void localOrderStatesArePersisted() {
        // Entries are stored as one string with "#" after each order id. After order-a is removed,
        // only "order-b#" is left, as the last assertion checks.
        om.appendeLocalOrderState(KEY, "order-a");
        om.appendeLocalOrderState(KEY, "order-b");
        assertTrue(om.existLocalOrderState(KEY, "order-a"));
        om.removeLocalOrderState(KEY, "order-a");
        assertFalse(om.existLocalOrderState(KEY, "order-a"));
        assertTrue(om.existLocalOrderState(KEY, "order-b"));
        // kept in the app's preferences file, which outlives the process
        assertEquals("order-b#", RuntimeEnvironment.getApplication()
                .getSharedPreferences("brilavan_mmkv", Context.MODE_PRIVATE).getString(KEY, null));
    }

    @Test
    public void channelOrderInfoRepeatMovesToEnd() {
        // Appending a value that is already present moves it to the end: a, b, a gives [b, a]
        // rather than a duplicate.
        om.saveChannelOrderInfoAsAppend("huawei", "a");
        om.saveChannelOrderInfoAsAppend("huawei", "b");
        om.saveChannelOrderInfoAsAppend("huawei", "a");
        assertEquals("[b, a]", om.getChannelOrderInfoAsList("huawei").toString());
    }

    @Test
    public void queryUnshippedOrderListsPaidOrders() {
        // With no paid orders the query returns null, not an empty list.
        assertNull(om.queryUnshippedOrder());
        PaidOrders.addPaidOrder("paid-1", 2, 100);
        List<UnshippedOrder> orders = om.queryUnshippedOrder();
        assertEquals(1, orders.size());
        assertEquals("paid-1", orders.get(0).getOrderId());
    }

    @Test
    public void consumeInThreadReportsOnMainThread() throws Exception {
        PaidOrders.addPaidOrder("paid-1", 2, 100);
        final List<OrderConsumeResult> results = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        // The callback records the result and whether it ran on the main thread.
        om.consumePayOrderInThread("paid-1", (result, order) -> {
            results.add(result);
            onMain.add(PayManagerUtils.isMainThread());
        });
        // Waiting before the second consume keeps the results list in call order.
        await(() -> results.size() == 1);
        om.consumePayOrderInThread("unpaid-1", (result, order) -> {
            results.add(result);
            onMain.add(PayManagerUtils.isMainThread());
        });
        await(() -> results.size() == 2);

        assertTrue(results.get(0).isConsumeSuccess());
        assertEquals("paid-1", results.get(0).getOrderId());
        assertFalse(results.get(1).isConsumeSuccess());
        // The server refuses the unpaid order with code 400 and its message, and does not ship it.
        assertEquals(400, results.get(1).getResultCode());
        assertEquals("订单未支付", results.get(1).getErrorMsg());
        // Both callbacks ran on the main thread, even though each consume ran on a worker thread.
        assertEquals("[true, true]", onMain.toString());
        assertFalse(PaidOrders.isShipped("unpaid-1"));
    }

    @Test
    public void replenishmentConsumesEveryPaidUnshippedOrder() throws Exception {
        PaidOrders.addPaidOrder("paid-1", 1, 600);
        PaidOrders.addPaidOrder("paid-2", 2, 100);
        // Consumes every paid, unshipped order. Once both are shipped, the query returns null
        // again.
        om.replenishmentPayOrder();
        await(() -> PaidOrders.isShipped("paid-1") && PaidOrders.isShipped("paid-2"));
        assertNull(om.queryUnshippedOrder());
    }

    @Test
    public void consumeRefusedWithANonNumericCodeFails() throws Exception {
        // Reaches ConfigVigame's private Properties through reflection, so host_p can point at a
        // MockWebServer. The finally block restores it, so later tests reach BackendServer again.
        Field values = ConfigVigame.class.getDeclaredField("values");
        values.setAccessible(true);
        Properties config = (Properties) values.get(ConfigVigame.getInstance());
        String host = config.getProperty("host_p");
        try (MockWebServer server = new MockWebServer()) {
            // The code "E01" is not a number, so the result code becomes -1 while retMsg still
            // becomes the error message.
            server.enqueue(new MockResponse().setBody("{\"code\":\"E01\",\"retMsg\":\"系统繁忙\"}"));
            config.setProperty("host_p", "http://127.0.0.1:" + server.getPort());
            // Called directly, so the request runs synchronously on the test thread and needs no
            // await.
            OrderConsumeResult result = om.consumePayOrderInternal("order-x");
            assertFalse(result.isConsumeSuccess());
            assertEquals(-1, result.getResultCode());
            assertEquals("系统繁忙", result.getErrorMsg());
        } finally {
            config.setProperty("host_p", host);
        }
    }
}
