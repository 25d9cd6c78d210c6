/*
 * Drives Cocos2dxWbActivity under Robolectric, with ShadowGameNatives in place of the game's
 * native callbacks, and checks which ad and pay results reach them. Each test gets a freshly
 * set-up activity, which is torn down afterwards. Ad results arrive through the main looper, so
 * the tests idle it before asserting. Purchases go through PayManager and the free agent, whose
 * dialog is answered by clicking one of its buttons.
 */
package com.brilavan.cocos2dxbridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilavan.ad.common.ADParam;
import com.brilavan.pay.free.FreeAgent;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PayManager;
import unnamed.PayParams;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGameNatives.class)
public class Cocos2dxWbActivityTest {
    private ActivityController<Cocos2dxWbActivity> controller;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(Cocos2dxWbActivity.class).setup();
        // Both lists are static and outlive each activity, so they are emptied after setup to hold
        // only what this test causes.
        ShadowGameNatives.calls.clear();
        Cocos2dxWbActivity.payList.clear();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    @Test
    public void adSuccessReachesVideoCallBackButBannerResultsDoNot() {
        HashMap<String, String> values = new HashMap<>();
        values.put("type", "video");
        values.put("positionName", "video_1");
        values.put("ecpm", "35");
        values.put("sid", "sid9");
        values.put("platformName", "dnwx");
        values.put("openType", "reward");
        values.put("tradeId", "T-3");
        // The same values are opened twice, first as a video and then as a banner, and only the
        // video reaches VideoCallBack. Its fields are joined with '#' in this order: position,
        // success flag, ecpm, sid, platform, open type, trade id.
        new ADParam(values).openSuccess();
        values.put("type", "banner");
        new ADParam(values).openSuccess();
        // Callbacks are delivered on the main looper, so it is idled before the recorded calls are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("VideoCallBack:video_1#true#35#sid9#dnwx#reward#T-3"), ShadowGameNatives.calls);
    }

    @Test
    public void freeAgentPurchaseReachesTheGameAndStaysListedUntilCleared() {
        buy(3, "lv1", com.brilavan.app.R.id.notarize_buy);
        buy(4, "lv1", com.brilavan.app.R.id.cancel_buy);
        buy(1, "gems", com.brilavan.app.R.id.notarize_buy);
        assertEquals(asList("PayCheckCallBack:3#Paysuccess#lv1", "PayCheckCallBack:4#Paycancel#lv1",
                "PayCheckCallBack:1#Paysuccess#gems"), ShadowGameNatives.calls);
        // Only confirmed purchases stay listed, joined by '$'. The cancelled pay id 4 shows up in
        // the callbacks but not in the list. ClearPayList(1) then removes the gems entry by its
        // pay id.
        assertEquals("3#Paysuccess#lv1$1#Paysuccess#gems", Cocos2dxWbActivity.GetPayList());
        Cocos2dxWbActivity.ClearPayList(1);
        assertEquals("3#Paysuccess#lv1", Cocos2dxWbActivity.GetPayList());
    }

    /**
     * The looper is idled before the click so the dialog exists, and again after it so the pay
     * callback has run.
     */
    private static void buy(int payId, String userData, int button) {
        HashMap<String, String> order = new HashMap<>();
        order.put("payType", "" + FreeAgent.PAYTYPE);
        order.put("payId", "" + payId);
        order.put("payPrice", "100");
        order.put("userdata", userData);
        PayManager.getInstance().orderPay(new PayParams(order));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
