/*
 * Runs the test ads through SDKManager inside a plain Robolectric activity and records every
 * AdLiveData posted on the default EventBus. Each test loads an ad with load, which waits for
 * STATUS_LOAD_SUCCESS, opens it with open, finds the shown view by class in the decor tree, drives
 * its buttons or keys, then checks the ADParam status and the result codes gathered by results.
 * The subscriber is registered in setUp and removed in tearDown, so one test's instance never
 * receives another test's events.
 */
package com.brilavan.ad;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.adtest.BannerTestAd;
import com.brilavan.ad.adtest.PlaqueTestAd;
import com.brilavan.ad.adtest.R;
import com.brilavan.ad.adtest.SplashTestAd;
import com.brilavan.ad.adtest.VideoParam;
import com.brilavan.ad.adtest.VideoTestActvity;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.NativeDispachProxy;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.view.NewNativePlaqueView;
import com.brilavan.game.AdLiveData;
import com.brilavan.stub.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test ads of the "dnwx" adapter that GameApplication registers, loaded and opened through
 * SDKManager in the current activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTestAdapterTest {
    private final List<AdLiveData> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdEvent(AdLiveData data) {
        events.add(data);
    }

    /**
     * Every value is quoted as a string; positionName is "pos_" plus the id and sid is "s" plus
     * the id, so id 302 gives "pos_302" and "s302", the texts the plaque test reads. strategyType
     * repeats openType, and the rect is fixed at 600 by 200 at 0,0.
     */
    static String json(int id, String type, String openType) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"openType\":\"" + openType
                + "\",\"positionName\":\"pos_" + id + "\",\"platformName\":\"dnwx\",\"sid\":\"s" + id
                + "\",\"strategyType\":\"" + openType + "\",\"x\":\"0\",\"y\":\"0\",\"width\":\"600\",\"height\":\"200\"}";
    }

    /**
     * After loadAD it alternates 10 ms of real sleep with draining the main looper for up to 5
     * seconds, so work needing either real time or the looper can finish; the assert fails the
     * test if the status is still not STATUS_LOAD_SUCCESS by then.
     */
    static ADParam load(int id, String type, String openType) throws InterruptedException {
        ADParam param = SDKManager.getInstance().loadAD(json(id, type, openType));
        long end = System.currentTimeMillis() + 5000;
        while (param.getStatus() != ADParam.STATUS_LOAD_SUCCESS && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, param.getStatus());
        return param;
    }

    /**
     * Drains the main looper once so the opened view is attached, and returns the ADParam that
     * SDKManager holds for the id.
     */
    static ADParam open(int id, String type, String openType) {
        SDKManager.getInstance().openAD(json(id, type, openType));
        ShadowLooper.idleMainLooper();
        return SDKManager.getInstance().getAdParam(id);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects, in posting order, the adResult of each code 3 event whose adName is the given
     * position name; tests compare its toString, so "[0, 0]" means two such events, both with
     * result 0.
     */
    private List<Integer> results(String adName) {
        List<Integer> list = new ArrayList<>();
        for (AdLiveData data : events) {
            if (data.getCode() == 3 && adName.equals(data.getAdName())) {
                list.add(data.getAdResult());
            }
        }
        return list;
    }

    private View decor() {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void bannerShowsInActivityAndCloseButtonRemovesIt() throws Exception {
        load(301, "banner", "banner");
        ADParam param = open(301, "banner", "banner");
        BannerTestAd banner = find(decor(), BannerTestAd.class);
        assertNotNull(banner);
        // Checked before the close, so this single result-0 event has already been posted by the
        // time the banner is shown; the close then detaches it and sets STATUS_CLOSED.
        assertEquals("[0]", results("pos_301").toString());

        banner.findViewById(R.id.banner_test_close).performClick();
        assertNull(banner.getParent());
        assertEquals(ADParam.STATUS_CLOSED, param.getStatus());
    }

    @Test
    public void plaqueShowsTextsAndClosesOnBackKeyOrCloseButton() throws Exception {
        load(302, "plaque", "plaque");
        ADParam param = open(302, "plaque", "plaque");
        PlaqueTestAd plaque = find(decor(), PlaqueTestAd.class);
        assertEquals("pos_302", ((TextView) plaque.findViewById(R.id.adtest_adPosition)).getText().toString());
        assertEquals("s302", ((TextView) plaque.findViewById(R.id.adtest_sid)).getText().toString());
        assertEquals("plaque", ((TextView) plaque.findViewById(R.id.adtest_type)).getText().toString());

        View root = plaque.findViewById(R.id.plaque_test_root);
        // Back acts on ACTION_UP only: after the down event the plaque is still attached, after
        // the up event it is gone and the param is closed.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(plaque.getParent());
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(plaque.getParent());
        assertEquals(ADParam.STATUS_CLOSED, param.getStatus());

        // Loading and opening the same id again attaches the very PlaqueTestAd found earlier; its
        // close button then detaches it, and the two closes give two result-0 events.
        load(302, "plaque", "plaque");
        open(302, "plaque", "plaque");
        assertNotNull(plaque.getParent());
        plaque.findViewById(R.id.plaque_test_close).performClick();
        assertNull(plaque.getParent());
        ShadowLooper.idleMainLooper();
        assertEquals("[0, 0]", results("pos_302").toString());
    }

    @Test
    public void splashCountsDownAndSkipClosesItOnce() throws Exception {
        load(303, "splash", "splash");
        ADParam param = open(303, "splash", "splash");
        SplashTestAd splash = find(decor(), SplashTestAd.class);
        assertEquals("5", ((TextView) splash.findViewById(R.id.adtest_countdown_textView)).getText().toString());

        // Skip detaches the splash at once; idling 6 seconds, past the countdown that started at
        // 5, still leaves one event, so the countdown's end does not close it again.
        splash.findViewById(R.id.adtest_skip).performClick();
        assertNull(splash.getParent());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(ADParam.STATUS_CLOSED, param.getStatus());
        assertEquals("[0]", results("pos_303").toString());
    }

    /**
     * A video ad opens as a separate VideoTestActvity: the test takes the Intent the application
     * was asked to start, checks its class and builds that activity from it by hand, since
     * Robolectric does not launch started activities on its own.
     */
    private VideoTestActvity startVideo(int id) throws Exception {
        load(id, "video", "video");
        open(id, "video", "video");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoTestActvity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoTestActvity.class, started).setup().get();
    }

    @Test
    public void rewardVideoCloseRewardsAndBackDoesNothing() throws Exception {
        VideoTestActvity video = startVideo(304);
        // Back is ignored while the video shows; only the close button finishes it, and that close
        // reports result 0.
        video.onBackPressed();
        assertFalse(video.isFinishing());

        video.findViewById(R.id.video_test_close).performClick();
        assertTrue(video.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("[0]", results("pos_304").toString());
    }

    @Test
    public void rewardVideoSkipGivesNoRewardAndNoParamFinishesAtOnce() throws Exception {
        VideoTestActvity video = startVideo(305);
        // Skip also finishes the video but reports result 1, unlike close.
        video.findViewById(R.id.video_test_skip).performClick();
        assertTrue(video.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("[1]", results("pos_305").toString());

        // With VideoParam cleared, a fresh VideoTestActvity finishes during create.
        VideoParam.setADParam(null);
        assertTrue(Robolectric.buildActivity(VideoTestActvity.class).create().get().isFinishing());
    }

    @Test
    public void msgLoadStoresNativeDataAndYuansOpensThroughNativeDispatch() throws Exception {
        load(306, "msg", "plaque");
        // The msg load stores NativeAdData under its id, with title and description built from the
        // ad type and position name.
        NativeAdData data = (NativeAdData) NativeDispachProxy.getInstance().getNativeDataById(306);
        assertEquals("广告类型：msg", data.getTitle());
        assertEquals("广告位：pos_306", data.getDesc());
        assertNotNull(data.getAdLogo());

        load(307, "yuans", "banner");
        // A yuans ad opened as a banner goes through the native dispatch: no BannerTestAd appears,
        // a msg_test_close view does, and its click ends in STATUS_NATIVE_CLOSED with one result-0
        // event.
        ADParam param = open(307, "yuans", "banner");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNull(find(decor(), BannerTestAd.class));
        View close = decor().findViewById(R.id.msg_test_close);
        assertNotNull(close);
        close.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(decor().findViewById(R.id.msg_test_close));
        assertEquals("[0]", results("pos_307").toString());
        assertEquals(ADParam.STATUS_NATIVE_CLOSED, param.getStatus());

        // the plaque test ad holds nothing of a msg ad that has no native data
        assertEquals("-19", open(309, "msg", "plaque").getErrorCode());
        assertNull(find(decor(), PlaqueTestAd.class));
    }

    @Test
    public void msgOpensAsANativePlaqueWithThePictureOfItsHost() throws Exception {
        BackendServer.start();
        load(308, "msg", "plaque");
        ADParam param = open(308, "msg", "plaque");
        NewNativePlaqueView plaque = null;
        // Waits up to 500 rounds of 10 ms real sleep plus 50 ms of looper time, while
        // BackendServer runs, until the native plaque and its img_big view exist; the picture must
        // then be 120 wide and no error code set.
        for (int i = 0; i < 500 && (plaque == null || plaque.findViewById(R.id.img_big) == null); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            plaque = find(decor(), NewNativePlaqueView.class);
        }
        assertEquals(120, ((ImageView) plaque.findViewById(R.id.img_big)).getDrawable().getIntrinsicWidth());
        assertEquals("广告类型：msg", ((TextView) plaque.findViewById(R.id.title_text)).getText().toString());
        assertEquals("", param.getErrorCode());
    }
}
