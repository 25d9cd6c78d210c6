/*
 * Runs CreatorWbActivity under Robolectric, starting it from the launch intent the manifest names.
 * ShadowScriptBridge records each script string the activity hands to the game, and the tests
 * compare those strings exactly. Every test gets a fresh activity and a cleared script list and
 * trade list. The activity is paused, stopped and destroyed after each test, and the stub backend
 * is stopped once, after the whole class. Purchases go through PayManager and the free agent's
 * dialog. Server results are awaited by polling the script list, and game events are posted on the
 * default EventBus.
 */
package com.brilavan.creatorbridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.brilavan.ad.common.ADParam;
import com.brilavan.game.GameEvent;
import com.brilavan.pay.free.FreeAgent;
import com.brilavan.stub.BackendServer;
import com.brilavan.stub.PaidOrders;

import java.time.Duration;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.PayManager;
import unnamed.PayParams;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScriptBridge.class)
public class CreatorWbActivityTest {
    private ActivityController<CreatorWbActivity> controller;
    private CreatorWbActivity activity;

    @Before
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms that the launch intent names this activity, so the test covers the activity the
        // app starts with.
        assertEquals(CreatorWbActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(CreatorWbActivity.class, launch).setup();
        activity = controller.get();
        // Setup may already add entries, and both lists are static, so they are cleared here
        // rather than before setup.
        ShadowScriptBridge.scripts.clear();
        CreatorWbActivity.tradeList.clear();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Test
    public void startShowsTheGameAndHandsTheLifecycleToGameManagerAndPayManager() {
        // After setup, the content view's first child must be the game's GL surface. Exactly one
        // lifecycle observer must be registered, PayManager must hold this activity, and the free
        // agent must be initialised.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertEquals(1, ((LifecycleRegistry) activity.getLifecycle()).getObserverCount());
        assertSame(activity, PayManager.getInstance().getActivity());
        assertTrue(PayManager.getInstance().getPayAgent(FreeAgent.PAYTYPE).isInited());
        controller.pause().stop();
        // After a pause and a stop, the lifecycle reports CREATED rather than DESTROYED.
        assertEquals(Lifecycle.State.CREATED, activity.getLifecycle().getCurrentState());
    }

    @Test
    public void backKeyIsDroppedAfterPauseAndReachesTheGame600msAfterResume() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Idling 600 ms first lets any delay started at launch run out, so the refusal that
        // follows comes from the pause alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        controller.pause();
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        controller.resume();
        // At 599 ms after resume the key is still refused, and one more millisecond makes it
        // accepted, which pins the delay at exactly 600 ms. The accepted down and up presses each
        // become a CreatorCallback script.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, down));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, up));
        assertEquals(asList("CreatorCallback.onBackKeyDown();", "CreatorCallback.onBackKeyUp();"), ShadowScriptBridge.scripts);
    }

    @Test
    public void adResultsAndClicksReachTheGameButBannerResultsDoNot() {
        // Of a video success, a banner success and a video click, only the first and the last
        // yield scripts. The success carries its '#'-joined fields in quotes, and the click
        // carries only its position name.
        ad("video", "video_1").openSuccess();
        ad("banner", "banner_1").openSuccess();
        ad("video", "video_1").onClicked();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("CreatorCallback.AdResultCall(\"video_1#true#35#sid9#dnwx#reward#T-3\");",
                "CreatorCallback.AdClickedCall(\"video_1\");"), ShadowScriptBridge.scripts);
    }

    /**
     * Fixes ecpm, sid, platform, open type and trade id, so only the type and position name vary
     * between calls.
     */
    static ADParam ad(String type, String name) {
        HashMap<String, String> values = new HashMap<>();
        values.put("type", type);
        values.put("positionName", name);
        values.put("ecpm", "35");
        values.put("sid", "sid9");
        values.put("platformName", "dnwx");
        values.put("openType", "reward");
        values.put("tradeId", "T-3");
        return new ADParam(values);
    }

    /** Orders pay id payId through the free agent and answers its dialog with the given button. */
    private static void buy(int payId, String tradeId, int button) {
        HashMap<String, String> order = new HashMap<>();
        order.put("payType", "" + FreeAgent.PAYTYPE);
        order.put("payId", "" + payId);
        order.put("payPrice", "600");
        order.put("tradeId", tradeId);
        // The trade id and the outer order id come back as the first and last arguments of
        // PayResultCallCreator.
        order.put("outOrderId", "O-7");
        PayManager.getInstance().orderPay(new PayParams(order));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freeAgentPurchaseReachesThePayResultScript() {
        buy(3, "T-7", com.brilavan.app.R.id.notarize_buy);
        assertEquals(asList("CreatorCallback.PayResultCallCreator(\"T-7\",0,\"支付成功\",\"O-7\");"), ShadowScriptBridge.scripts);
        // A confirmed trade id stays listed until it is cleared. ClearTradeIdList("T-") leaves
        // "T-7" in place, so a prefix does not clear it; only the full id does.
        assertEquals("T-7", CreatorWbActivity.GetLostTradeIdList());
        CreatorWbActivity.ClearTradeIdList("T-");
        assertEquals("T-7", CreatorWbActivity.GetLostTradeIdList());
        CreatorWbActivity.ClearTradeIdList("T-7");
        assertEquals("", CreatorWbActivity.GetLostTradeIdList());
    }

    @Test
    public void aConfirmedPurchaseListsItsPayIdUntilTheGameClearsItAndACancelListsNothing() {
        // launch clears tradeList but not payList, so this test empties payList itself.
        CreatorWbActivity.payList.clear();
        buy(4, "T-8", com.brilavan.app.R.id.notarize_buy);
        buy(5, "T-9", com.brilavan.app.R.id.cancel_buy);
        // Only the confirmed pay id 4 is listed; the cancelled order for 5 adds nothing.
        // ClearPayList(4) then leaves the list empty.
        assertEquals("4", CreatorWbActivity.GetPayList());
        CreatorWbActivity.ClearPayList(4);
        assertEquals("", CreatorWbActivity.GetPayList());
    }

    @Test
    public void lostOrderDataBringsTheServersPaidUnshippedOrdersToTheGame() throws Exception {
        // Starts the stub backend the activity queries; stopServer stops it after all tests.
        BackendServer.start();
        // With no paid orders, the first query reports "false" with an empty list. After two
        // orders are added, the second query reports "true" with their ids joined by '|' in the
        // order they were added.
        PaidOrders.clear();
        activity.getLostOrderData();
        awaitScripts(1);
        PaidOrders.addPaidOrder("A1", 3, 600);
        PaidOrders.addPaidOrder("A2", 4, 100);
        activity.getLostOrderData();
        awaitScripts(2);
        assertEquals(asList("CreatorCallback.unshippedCallCreator(\"false\",\"\");",
                "CreatorCallback.unshippedCallCreator(\"true\",\"A1|A2\");"), ShadowScriptBridge.scripts);
    }

    /**
     * Polls up to 500 times at 20 ms each, about 10 seconds in all, idling the main looper each
     * time so results posted from other threads get delivered. On timeout it returns without
     * failing and leaves the following assertion to report the missing scripts.
     */
    private static void awaitScripts(int count) throws InterruptedException {
        for (int i = 0; i < 500 && ShadowScriptBridge.scripts.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void reportedPointsComeBackAsIntegralData() throws Exception {
        BackendServer.start();
        // Reporting 25 points yields a success script, and the next integral query returns "25",
        // so the value makes the trip through the stub backend.
        activity.reportIntegral("{\"points\":25}");
        awaitScripts(1);
        activity.getIntegralData();
        awaitScripts(2);
        assertEquals(asList("CreatorCallback.reportUserDataCallCreator(\"true\",\"true\",\"ok\");",
                "CreatorCallback.requestIntegralDataCallCreator(\"true\",\"25\");"), ShadowScriptBridge.scripts);
    }

    @Test
    public void deviceValuesComeFromTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Music volume, Wi-Fi SSID and the app task's top activity are set through Robolectric
        // shadows, so each getter can be checked against a known value.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("GameNet");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, CreatorWbActivity.class);
        shadowOf(task).setTaskInfo(info);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(asList(task));
        // With no cutout, the safe rectangle must equal the decor view's visible display frame,
        // written as left#top#right#bottom.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        assertEquals(7, activity.getMusicVolume());
        assertEquals("GameNet", activity.getWifiSSID());
        assertEquals(CreatorWbActivity.class.getName(), activity.getTasksActvitys());
        assertFalse(CreatorWbActivity.checkHasCutout());
        assertEquals(frame.left + "#" + frame.top + "#" + frame.right + "#" + frame.bottom, CreatorWbActivity.getScreenSafeRect());
    }

    @Test
    public void androidPReadsThePlatformCutout() throws Exception {
        // SDK_INT is forced to P, and a cutout with an 80-pixel top inset is placed into the
        // insets state through reflection.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        View decor = activity.getWindow().getDecorView();
        Object root = ReflectionHelpers.callInstanceMethod(decor, "getViewRootImpl");
        Object state = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(root, "getInsetsController"), "getState");
        ReflectionHelpers.callInstanceMethod(state, "setDisplayCutout", ClassParameter.from(DisplayCutout.class,
                new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 200, 80), null, null)));
        // Clearing the cached insets makes the cutout set above visible, instead of insets
        // computed earlier.
        ReflectionHelpers.setField(root, "mLastWindowInsets", null);
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);

        assertTrue(CreatorWbActivity.checkHasCutout());
        // With the 80-pixel top inset, the safe top is the frame's top plus 80, so a top of 0
        // becomes 80. The other three sides stay as the frame's.
        assertEquals(frame.left + "#" + (frame.top + 80) + "#" + frame.right + "#" + frame.bottom, CreatorWbActivity.getScreenSafeRect());
    }

    @Test
    public void eachGameEventReachesItsScriptCallWithTheValuesInOrder() {
        // The scripts are asserted without idling the looper, so each one is expected to be
        // recorded during its post call and in posting order.
        EventBus bus = EventBus.getDefault();
        bus.post(new GameEvent(0, true));
        bus.post(new GameEvent(1, true, "open-1"));
        bus.post(new GameEvent(2, false, "open-2"));
        // For id 4 only the integer reaches the script; "v4" is not passed on.
        bus.post(new GameEvent(4, "v4", 4));
        bus.post(new GameEvent(5, 51, 52, "s5"));
        bus.post(new GameEvent(6, "true", "120"));
        bus.post(new GameEvent(7, 7, "p7", "s7"));
        bus.post(new GameEvent(8, 8, "p8", "s8"));
        bus.post(new GameEvent(11, "T11", 1, "失败", "O11"));
        bus.post(new GameEvent(12, 12, "p12", "s12"));
        bus.post(new GameEvent(14, "m14", "r14", "id14"));
        bus.post(new GameEvent(15, 15, "p15", "s15"));
        bus.post(new GameEvent(16, "id16", "s16"));
        // The message holds quotes and a trailing backslash. The expected script escapes each with
        // a backslash, so the string stays valid inside the script's double quotes.
        bus.post(new GameEvent(22, "0", "say \"hi\"\\"));
        bus.post(new GameEvent(23, "s23", 0, "saved"));
        bus.post(new GameEvent(26, "true", "A|B"));
        // Id 99 produces no script, so it adds nothing to the expected list.
        bus.post(new GameEvent(99, "ignored"));
        // Plain strings are split at '#'. "pay outOrderId" hands X9 to outOrderIdCallCreator, and
        // "Survey" hands S3 to requestSurveyCallCreator together with "close".
        bus.post("pay outOrderId#X9");
        bus.post("Survey#S3");
        assertEquals(asList(
                "CreatorCallback.loginResultCallCreator(true);",
                "CreatorCallback.getUserInfoResultCallCreator(true,\"open-1\");",
                "CreatorCallback.getUserInfoResultCallCreator(false,\"open-2\");",
                "CreatorCallback.requestGameParamCallCreator(4);",
                "CreatorCallback.requestCashInfoCallCreator(51,52,\"s5\");",
                "CreatorCallback.requestIntegralDataCallCreator(\"true\",\"120\");",
                "CreatorCallback.requestNetCashInfoCallCreator(7,\"p7\",\"s7\");",
                "CreatorCallback.requestInviteInfoCallCreator(8,\"p8\",\"s8\");",
                "CreatorCallback.PayResultCallCreator(\"T11\",1,\"失败\",\"O11\");",
                "CreatorCallback.requestHbGroupInfoCallCreator(12,\"p12\",\"s12\");",
                "CreatorCallback.requestCDKeyCallCreator(\"m14\",\"r14\",\"id14\");",
                "CreatorCallback.requestPvpInfoCallCreator(15,\"p15\",\"s15\");",
                "CreatorCallback.requestSurveyCallCreator(\"id16\",\"s16\");",
                "CreatorCallback.openWxCustomerResultCallCreator(\"0\",\"say \\\"hi\\\"\\\\\");",
                "CreatorCallback.reportUserDataCallCreator(\"s23\",\"true\",\"saved\");",
                "CreatorCallback.unshippedCallCreator(\"true\",\"A|B\");",
                "CreatorCallback.outOrderIdCallCreator(\"X9\");",
                "CreatorCallback.requestSurveyCallCreator(\"close\",\"S3\");"), ShadowScriptBridge.scripts);
    }
}
