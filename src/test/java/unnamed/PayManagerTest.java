/*
 * Tests PayManager, the singleton that reads pay configuration, starts pay agents and routes each
 * order to the agent for its pay type once its activity create hook has run. Each test builds an
 * Activity, runs the hook and registers a callback that collects finished orders and agents whose
 * init ended. As the asserts show, a result is 0 after confirm, 1 for a rejected order with a
 * reason, and 2 after cancel. The Free agent, of pay type -1, is the one these tests order
 * through. The singleton is cleared after each test, so the next test starts fresh.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brilavan.core.kinetic.config.ConfigVigame;
import com.brilavan.pay.free.FreeAgent;
import com.libPay.BasePayAgent;

import app.res.pay.ViewIds;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {
    /**
     * Fields are per test, since JUnit builds a new instance for each test method.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<PayParams> finished = new ArrayList<>();
    private final List<BasePayAgent> initFinished = new ArrayList<>();
    private Activity activity;

    /** The game activity's create hook (LifecycleManager calls it), then a pay callback. */
    private PayManager start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager pm = PayManager.getInstance();
        // The create hook must run before any order, because it reads the configuration and inits
        // the agents.
        pm.activityOnCreate(activity);
        pm.setPayCallback(new PayManager.PayCallback() {
            public void onPayFinish(PayParams params) {
                finished.add(params);
            }

            public void onInitPayAgentFinish(BasePayAgent payAgent) {
                initFinished.add(payAgent);
            }
        });
        return pm;
    }

    /** The next test's Application sets up a new PayManager, as a new process would. */
    @After
    public void tearDown() throws Exception {
        // Clears the static singleton by reflection; otherwise getInstance would return the
        // previous test's manager, still tied to that test's activity.
        Field instance = PayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static PayParams order(int payType, int price, int payId) {
        PayParams params = new PayParams();
        params.setPayType(payType);
        params.setPayPrice(price);
        params.setPayId(payId);
        return params;
    }

    @Test
    public void startReadsConfigAndInitsFreeAgent() {
        PayManager pm = start();
        // Free maps to type -1, which is also the market type read from the configuration.
        assertEquals(-1, pm.getPayTypeByName("Free"));
        assertEquals(-1, pm.getMarketType());
        BasePayAgent agent = pm.getPayAgent(-1);
        assertTrue(agent instanceof FreeAgent);
        // The Free agent is inited during the create hook and reported once through
        // onInitPayAgentFinish.
        assertTrue(agent.isInited());
        assertEquals(1, initFinished.size());
        assertSame(agent, initFinished.get(0));
    }

    @Test
    public void buyDialogConfirmAndCancel() {
        PayManager pm = start();
        // An order of type -1 goes to the Free agent, which asks for confirmation in a dialog.
        pm.orderPay(order(-1, 100, 2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Advancing the clock 1.5 seconds shows that the dialog has no timeout of that length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue("stays until a button is pressed", dialog.isShowing());
        assertTrue(finished.isEmpty());
        dialog.findViewById(ViewIds.notarize_buy).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, finished.size());
        // Confirm reports 0 and carries the order's pay id back unchanged.
        assertEquals(0, finished.get(0).getPayResult());
        assertEquals(2, finished.get(0).getPayId());

        pm.orderPay(order(-1, 100, 2));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewIds.cancel_buy).performClick();
        assertEquals(2, finished.get(1).getPayResult());
    }

    @Test
    public void rejectedOrdersFailWithReason() throws Exception {
        PayManager pm = start();
        // Three rejects follow: a price of 0, a pay type with no agent (5), and an agent whose
        // inited flag is cleared. Each reports 1 at once with its own reason, and no dialog
        // appears.
        pm.orderPay(order(-1, 0, 2));
        pm.orderPay(order(5, 100, 2));
        Field inited = BasePayAgent.class.getDeclaredField("inited");
        inited.setAccessible(true);
        // Clearing the private flag makes the agent look not yet ready.
        inited.setBoolean(pm.getPayAgent(-1), false);
        pm.orderPay(order(-1, 100, 2));

        assertEquals(3, finished.size());
        for (PayParams p : finished) {
            assertEquals(1, p.getPayResult());
        }
        assertEquals("支付失败！支付金额错误！", finished.get(0).getReason());
        assertEquals("支付失败！暂时没有可用的计费方式，请稍后再试！", finished.get(1).getReason());
        assertEquals("支付失败！尚未初始化完成，请稍后再试！！", finished.get(2).getReason());
        // The rejected order starts the agent's init again, so the agent is ready afterwards.
        assertTrue("the order starts the agent's init", pm.getPayAgent(-1).isInited());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void feeInfoFromAssets() {
        // With no downloaded file, the fee table comes from a bundled asset: three items looked up
        // by ID, with null for a pay type that has no table.
        PayConfig config = start().getFeeInfo(-1);
        assertEquals(3, config.getFeeItemNumber());
        PayConfig.FeeItem item = config.getFeeItem(2);
        assertEquals(100, item.getPrice());
        assertEquals("free_002", item.getCode());
        assertEquals("新手礼包", item.getDesc());
        assertNull(start().getFeeInfo(7));
    }

    @Test
    public void downloadedFeeFileWins() throws Exception {
        // A feedata_free.xml in the app's files directory replaces the asset table entirely, so
        // only item 9 exists.
        try (FileOutputStream out = app.openFileOutput("feedata_free.xml", Context.MODE_PRIVATE)) {
            out.write("<data><feeinfo><ID>9</ID><price>50</price><code>d9</code><desc>dl</desc></feeinfo></data>"
                    .getBytes(StandardCharsets.UTF_8));
        }
        PayConfig config = start().getFeeInfo(-1);
        assertEquals(1, config.getFeeItemNumber());
        assertEquals("d9", config.getFeeItem(9).getCode());
    }

    @Test
    public void resolvePayTypeByOperator() {
        PayManager pm = start();
        // The two default-operator fields are public and are changed here to steer resolvePayType.
        pm.PAY_DEFAULT_OPERATOR_CMCC = 2;      // no agent of type 2 or 3
        pm.PAY_DEFAULT_OPERATOR_UNICOM = 4;    // returned as is while a market type is set
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        assertEquals(-1, pm.resolvePayType(0));    // no SIM: the "Other" default, Free
        assertEquals(-1, pm.resolvePayType(12));   // the market type, Free
        // With no SIM operator set, 14 resolves to 10.
        assertEquals(10, pm.resolvePayType(14));
        shadowOf(tm).setSimOperator("46000");
        assertEquals(0, pm.resolvePayType(1));     // CMCC: types 2 and 3 can't be inited
        shadowOf(tm).setSimOperator("46001");
        // With operator 46001, a request of 0 gets the configured default of 4.
        assertEquals(4, pm.resolvePayType(0));
        assertEquals(-1, pm.resolvePayType(12));
    }

    @Test
    public void exitDialogOrExitCallback() {
        PayManager pm = start();
        final List<String> ran = new ArrayList<>();
        // With no exit callback set, openExitGame shows an alert whose positive button runs the
        // game-exit callback once the looper idles.
        pm.setOnGameExitCallback(() -> ran.add("gameExit"));
        pm.openExitGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[gameExit]", ran.toString());

        // Once an exit callback is set, it runs instead, and no new alert appears, as the latest
        // one is still the first.
        pm.setOpenExitGameCallback(() -> ran.add("exit"));
        pm.openExitGame();
        assertEquals("[gameExit, exit]", ran.toString());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void openMarketOnlyForKnownChannel() throws Exception {
        PayManager pm = start();
        assertFalse(pm.openMarket("com.brilavan.app"));    // channel "test" of the app config
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The configuration Properties are edited in place by reflection so openMarket sees
        // another channel; the finally restores "test" because the ConfigVigame instance outlives
        // this test.
        Field values = ConfigVigame.class.getDeclaredField("values");
        values.setAccessible(true);
        Properties config = (Properties) values.get(ConfigVigame.getInstance());
        config.setProperty("channel", "huawei");
        try {
            shadowOf(app).checkActivities(true);    // no app handles market links
            assertFalse(pm.openMarket("com.brilavan.app"));
            shadowOf(app).checkActivities(false);
            // With activity checks off, the launch goes through and openMarket returns true.
            assertTrue(pm.openMarket("com.brilavan.app"));
        } finally {
            config.setProperty("channel", "test");
        }
        // Only the successful call started an activity: a view intent for the market details link
        // of the package.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.brilavan.app", intent.getDataString());
    }
}
