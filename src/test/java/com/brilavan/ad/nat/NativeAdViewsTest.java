/*
 * Puts hand-made NativeAdData into NativeDispachProxy for the id of an ADParam loaded through
 * SDKManager, opens it in a Robolectric activity, and checks which native view class each type,
 * openType and subStyle shows, where it is placed, how its countdowns and close buttons act, and
 * how many code 3 result events the default EventBus carries. The Choreographer is paused and the
 * main looper moved by hand through idle, so every delay is a fixed amount of fake time. Pictures
 * come as a bitmap set on the data or from a local MockWebServer, served at once or one second
 * late.
 */
package com.brilavan.ad.nat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.R;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.NativeDispachProxy;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.base.IBaseView;
import com.brilavan.ad.nat.view.CountDownView;
import com.brilavan.ad.nat.view.MixNativeBannerView;
import com.brilavan.ad.nat.view.NativeEmbeddedAdView;
import com.brilavan.ad.nat.view.NativeGifBannerView;
import com.brilavan.ad.nat.view.NativeIconView;
import com.brilavan.ad.nat.view.NativeRewardActivity;
import com.brilavan.ad.nat.view.NativeRewardView;
import com.brilavan.ad.nat.view.NativeSplashView;
import com.brilavan.ad.nat.view.NewMoreNativePlaqueView;
import com.brilavan.ad.nat.view.NewNativeMsgView;
import com.brilavan.ad.nat.view.NewNativePlaqueView;
import com.brilavan.ad.nat.view.NewNativeYuansView;
import com.brilavan.ad.nat.view.NewYearBannerView;
import com.brilavan.ad.nat.view.NewYearPlaqueView;
import com.brilavan.game.AdLiveData;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Native ad data stored for an ADParam id and opened through NativeDispachProxy into an activity.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {
    /**
     * Body the mock server sends with content type image/png.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAYAAACzzX7wAAAAEUlEQVR42mNgmPn/P15MewUAKU9S4dtsMV4AAAAASUVORK5CYII=", 0);
    // the dispatch keeps its data and views for the whole run, so every ad gets its own id
    private static int nextId = 100;

    /**
     * Every AdLiveData posted while this instance is registered, in order; results counts from it.
     */
    private final List<AdLiveData> events = new ArrayList<AdLiveData>();
    private Activity activity;
    /**
     * Created on a test's first need and shut down in tearDown.
     */
    private MockWebServer server;

    @Before
    public void setUp() {
        // frames wait for the clock instead of moving it, so the delays below are the ads' own
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.shutdown();
        }
    }

    @Subscribe
    public void onAdEvent(AdLiveData data) {
        events.add(data);
    }

    /** Runs the main thread for ms plus one frame (a pending layout holds back other messages). */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // This extra frame is why idle(0) still moves the clock by 40 ms and idle(1000) by 1040.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
    }

    /**
     * Takes a fresh id; positionName is "pos" plus the id, strategyName "msg" and platformName
     * "test", and values are read as key, value pairs, so ("subStyle", "5") adds "subStyle":"5".
     * An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private ADParam param(String type, String openType, String... values) {
        int id = nextId++;
        StringBuilder json = new StringBuilder("{\"id\":" + id + ",\"type\":\"" + type + "\",\"openType\":\"" + openType
                + "\",\"positionName\":\"pos" + id + "\",\"strategyName\":\"msg\",\"platformName\":\"test\"");
        for (int i = 0; i < values.length; i += 2) {
            json.append(",\"").append(values[i]).append("\":\"").append(values[i + 1]).append('"');
        }
        ADParam param = SDKManager.getInstance().loadAD(json.append('}').toString());
        // Drains the load's posted work, moving the clock 40 ms.
        idle(0);
        return param;
    }

    private NativeAdData data(ADParam param, boolean bitmap) {
        // The anonymous subclass fixes the button text to "下载", which the banner test reads back;
        // title and description get fixed texts too.
        NativeAdData data = new NativeAdData(activity.getApplication(), param) {
            @Override
            public String getButtonText() {
                return "下载";
            }
        };
        data.setTittle("标题");
        data.setDesc("描述");
        if (bitmap) {
            // Only when asked does the data get a 1200 by 628 big bitmap; otherwise it has no
            // picture until one is set or fetched.
            data.setBigBitmap(Bitmap.createBitmap(1200, 628, Bitmap.Config.ARGB_8888));
        }
        // Stored under the param's id, the key the dispatch and close-by-id calls use.
        NativeDispachProxy.getInstance().putNativeData(param.getId(), data);
        return data;
    }

    /** Native data whose picture the server sends a second after it is asked for. */
    private NativeAdData latePicture(ADParam param) throws Exception {
        // One server per test, made on the first call; its dispatcher answers every path with the
        // picture after a one second header delay, so several ads in a test share it.
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG))
                            .setHeadersDelay(1, TimeUnit.SECONDS);
                }
            });
            server.start();
        }
        NativeAdData data = data(param, false);
        // The picture URL is the only entry of the image list.
        data.setImageList(Collections.singletonList(server.url("/late.png").toString()));
        return data;
    }

    /** Runs the main thread until the picture has reached the view of the given type. */
    private static <T extends View> T withPicture(View root, Class<T> type) throws InterruptedException {
        // Up to 500 rounds of 40 ms looper time and 10 ms real sleep, until both a view of the
        // type and an img_big view exist under root; returns that view, or null if the rounds run
        // out.
        for (int i = 0; i < 500 && (shown(root, type) == null || root.findViewById(R.id.img_big) == null); i++) {
            idle(0);
            Thread.sleep(10);
        }
        return shown(root, type);
    }

    private <T extends View> T open(ADParam param, Class<T> type) {
        // Dispatches with the container SDKManager keeps for the param, then moves 250 ms plus a
        // frame so the view is attached; null comes back if no view of the type was added.
        NativeDispachProxy.getInstance().dispatchNativeAd(param, SDKManager.getInstance().getADContainer(param));
        idle(250);
        return shown(activity.getWindow().getDecorView(), type);
    }

    /**
     * Depth-first search, the view itself first, then each child in index order; returns the first
     * match or null.
     */
    private static <T extends View> T shown(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Counts code 3 events with the given adResult over the whole test, so each close adds one and
     * checks read running totals, such as 2 after a second close.
     */
    private int results(int adResult) {
        int count = 0;
        for (AdLiveData data : events) {
            if (data.getCode() == 3 && data.getAdResult() == adResult) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bannerShowsTheViewOfItsSubStyleReportsTapsAndCloses() {
        // subStyle picks the view class: 5 gives NewYearBannerView, 7 NativeGifBannerView, 2
        // MixNativeBannerView, and 10 with only a media view MixNativeBannerView too.
        ADParam year = param("msg", "banner", "subStyle", "5");
        data(year, true);
        assertNotNull(open(year, NewYearBannerView.class));
        ADParam gif = param("msg", "banner", "subStyle", "7");
        data(gif, true);
        // The width of the shared banner host is read before the gif banner opens and must be the
        // same after closeAd.
        ViewGroup host = SDKManager.getInstance().getLayout("banner");
        int hostWidth = host.getLayoutParams().width;
        open(gif, NativeGifBannerView.class).closeAd();
        assertEquals(hostWidth, host.getLayoutParams().width);

        ADParam mix = param("msg", "banner", "subStyle", "2");
        data(mix, true);
        MixNativeBannerView banner = open(mix, MixNativeBannerView.class);
        assertEquals("标题", ((TextView) banner.findViewById(R.id.mix_tv_tittle)).getText().toString());
        assertEquals("下载", ((TextView) banner.findViewById(R.id.dialog_btn)).getText().toString());
        // A tap on the banner posts an event with code 0 as the latest one.
        banner.performClick();
        idle(0);
        assertEquals(0, events.get(events.size() - 1).getCode());

        banner.findViewById(R.id.mix_img_close).performClick();
        idle(0);
        assertNull(banner.getParent());
        // Two result-0 events so far, as many as the closes above.
        assertEquals(2, results(0));

        ADParam mediaOnly = param("msg", "banner", "subStyle", "10");
        View media = new View(activity);
        // Data with a media view and no bitmap: that view goes into fl_mediaViewContainer and no
        // title view is built.
        data(mediaOnly, false).setMediaView(media);
        banner = open(mediaOnly, MixNativeBannerView.class);
        assertSame(banner.findViewById(R.id.fl_mediaViewContainer), media.getParent());
        assertNull(banner.findViewById(R.id.mix_tv_tittle));
    }

    @Test
    public void plaqueShowsServedPictureAndItsCloseButtonAfterTheDelay() throws Exception {
        server = new MockWebServer();
        // A single queued picture answered at once, unlike the one-second answer of latePicture.
        server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG)));
        server.start();
        String url = server.url("/ad.png").toString();
        // xdelay 1000 keeps the close layout invisible for 1000 ms after the show.
        ADParam param = param("msg", "plaque", "subStyle", "1", "xdelay", "1000");
        NativeAdData data = data(param, false);
        data.setImageList(Collections.singletonList(url));

        NativeDispachProxy.getInstance().dispatchNativeAd(param, SDKManager.getInstance().getADContainer(param));
        // the plaque keeps a copy of the picture once it has arrived; the clock stands still till then
        for (int i = 0; i < 500 && data.getBigBitmap() == null; i++) {
            // Up to 500 rounds of 10 ms real sleep until the fetched bitmap is stored back on the
            // data.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        idle(250);

        NewNativePlaqueView plaque = shown(activity.getWindow().getDecorView(), NewNativePlaqueView.class);
        ImageView picture = plaque.findViewById(R.id.img_big);
        // The data was built without a bitmap, so this drawable can only come from the served
        // picture.
        assertEquals(8, picture.getDrawable().getIntrinsicWidth());
        View closeLayout = plaque.findViewById(R.id.close_layout);
        assertEquals(View.INVISIBLE, closeLayout.getVisibility());
        idle(1000);
        // 1040 ms after the 290 ms of the show, the close layout has appeared.
        assertEquals(View.VISIBLE, closeLayout.getVisibility());
        plaque.findViewById(R.id.close_view).performClick();
        idle(0);
        assertNull(plaque.getParent());
        assertEquals(1, results(0));
        // the button's pulse stops with the close
        float scale = plaque.getButtonView().getScaleX();
        // The scale read after the close must not change over 340 ms of clock.
        idle(300);
        assertEquals(scale, plaque.getButtonView().getScaleX(), 0f);
    }

    @Test
    public void aPictureThatComesAfterTheShowIsShownInThePlaqueTheEmbeddedAdAndTheRewardActivity() throws Exception {
        // xdelay 0 and a picture one second late: about 290 ms after the dispatch no plaque is
        // attached yet, and withPicture then finds it with the fetched picture in img_big.
        ADParam param = param("msg", "plaque", "xdelay", "0");
        latePicture(param);
        assertNull(open(param, NewNativePlaqueView.class));
        NewNativePlaqueView plaque = withPicture(activity.getWindow().getDecorView(), NewNativePlaqueView.class);
        assertEquals(8, ((ImageView) plaque.findViewById(R.id.img_big)).getDrawable().getIntrinsicWidth());
        plaque.findViewById(R.id.close_view).performClick();
        idle(0);
        assertEquals(1, results(0));

        ADParam embedded = param("msg", "msg", "view_json",
                "{'showRect':{'x':0,'y':0,'w':300,'h':150},'clickRect':[{'x':0,'y':100,'w':300,'h':40}]}");
        // openEmbeddedAd takes the data itself, here one whose picture also comes a second late;
        // closing it by id gives the second result-0 event.
        NativeDispachProxy.getInstance().openEmbeddedAd(latePicture(embedded), SDKManager.getInstance().getADContainer(embedded));
        idle(250);
        assertNotNull(withPicture(activity.getWindow().getDecorView(), NativeEmbeddedAdView.class));
        NativeDispachProxy.getInstance().closeNativeAdById(embedded.getId());
        idle(0);
        assertEquals(2, results(0));

        ADParam video = param("msg", "video");
        latePicture(video);
        // A video ad with no container starts NativeRewardActivity, built here from the recorded
        // Intent; the late picture must reach the NativeRewardView inside ad_container.
        NativeDispachProxy.getInstance().dispatchNativeAd(video, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NativeRewardActivity reward = Robolectric.buildActivity(NativeRewardActivity.class, intent).setup().get();
        assertNotNull(withPicture(reward.findViewById(R.id.ad_container), NativeRewardView.class));
    }

    @Test
    public void plaqueStylesAndTheTwoAdPlaqueThatClosesWhenBothChildrenClose() {
        // subStyle 16 opens a NewYearPlaqueView.
        ADParam year = param("msg", "plaque", "subStyle", "16");
        data(year, true);
        assertNotNull(open(year, NewYearPlaqueView.class));

        // A two_msg_data value unique to the run pairs the next two ads; opening the first shows
        // NewMoreNativePlaqueView with both plaques in dialog_layout, and their substyles read 10
        // and 12 though both were loaded as 27.
        String pair = "pair" + nextId;
        ADParam first = param("msg", "plaque", "subStyle", "27", "two_msg_data", pair, "xdelay", "0");
        ADParam second = param("msg", "plaque", "subStyle", "27", "two_msg_data", pair, "xdelay", "0");
        data(first, true);
        data(second, true);
        NewMoreNativePlaqueView more = open(first, NewMoreNativePlaqueView.class);
        ViewGroup both = more.findViewById(com.brilavan.ad.nat.R.id.dialog_layout);
        assertEquals(2, both.getChildCount());
        assertEquals(10, first.getSubstyle());
        assertEquals(12, second.getSubstyle());

        View secondPlaque = both.getChildAt(1);
        // Closing one child leaves the pair shown; after the second child closes, 600 ms plus a
        // frame later the whole view is detached, with two result-0 events.
        both.getChildAt(0).findViewById(R.id.close_view).performClick();
        assertNotNull(more.getParent());
        secondPlaque.findViewById(R.id.close_view).performClick();
        idle(600);
        assertNull(more.getParent());
        assertEquals(2, results(0));
    }

    @Test
    public void splashClosesWhenItsCountdownEndsAndAtOnceOnSkip() {
        // app_name shows the app's label; the splash is still attached 3330 ms after the dispatch
        // (290 from open plus 3040) and gone by 4470 ms (1140 more), with one result-0 event.
        ADParam timed = param("msg", "splash");
        data(timed, true);
        NativeSplashView splash = open(timed, NativeSplashView.class);
        assertEquals("Brilavan Game", ((TextView) splash.findViewById(R.id.app_name)).getText().toString());
        idle(3000);
        assertNotNull(splash.getParent());
        idle(1100);
        assertNull(splash.getParent());
        assertEquals(1, results(0));

        // A natSplash type also opens NativeSplashView, and its close_view closes it at once.
        ADParam skipped = param("natSplash", "splash");
        data(skipped, true);
        NativeSplashView second = open(skipped, NativeSplashView.class);
        second.findViewById(R.id.close_view).performClick();
        idle(0);
        assertNull(second.getParent());
        assertEquals(2, results(0));

        // an app label written as plain text
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // With labelRes cleared, the label comes from nonLocalizedLabel, which the next splash
        // shows in app_name.
        app.labelRes = 0;
        app.nonLocalizedLabel = "Plain Game";
        ADParam plain = param("msg", "splash");
        data(plain, true);
        assertEquals("Plain Game", ((TextView) open(plain, NativeSplashView.class).findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void rewardActivityShowsTheAdCountsDownAndRewardsOnClose() {
        ADParam param = param("msg", "video");
        data(param, true);
        // Without a container the video ad starts NativeRewardActivity, and the Intent carries the
        // param id as param_id.
        NativeDispachProxy.getInstance().dispatchNativeAd(param, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(param.getId(), intent.getIntExtra("param_id", -1));

        NativeRewardActivity reward = Robolectric.buildActivity(NativeRewardActivity.class, intent).setup().get();
        assertEquals(1, ((ViewGroup) reward.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(1, ((ViewGroup) reward.findViewById(R.id.bottom_layout)).getChildCount());
        View countDown = reward.findViewById(R.id.countDownView);
        View close = reward.findViewById(R.id.img_close);
        // Back pressed early does not finish the activity; after 14040 ms the countdown still
        // shows and img_close is gone, and 1140 ms more make it visible.
        reward.onBackPressed();
        idle(14000);
        assertFalse(reward.isFinishing());
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        idle(1100);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle(0);
        assertTrue(reward.isFinishing());
        assertEquals(1, results(0));

        // Built with no Intent extra, the activity finishes during create.
        assertTrue(Robolectric.buildActivity(NativeRewardActivity.class).create().get().isFinishing());
    }

    @Test
    public void feedIconYuansAndEmbeddedAdsArePlacedWhereAsked() {
        // y and width become the top margin 20 and width 300; no height was given, and afterwards
        // the param reports "300".
        ADParam msg = param("msg", "msg", "x", "10", "y", "20", "width", "300");
        data(msg, true);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) open(msg, NewNativeMsgView.class).getLayoutParams();
        assertEquals(300, lp.width);
        assertEquals(20, lp.topMargin);
        assertEquals("300", msg.getValue("height"));

        // x becomes the left margin 5 and height the layout height 120.
        ADParam icon = param("msg", "icon", "x", "5", "y", "6", "width", "100", "height", "120");
        data(icon, true);
        lp = (FrameLayout.LayoutParams) open(icon, NativeIconView.class).getLayoutParams();
        assertEquals(5, lp.leftMargin);
        assertEquals(120, lp.height);

        // A yuans msg with subStyle 15 puts the media view in fl_mediaViewContainer, takes its top
        // margin from y, and leaves closeViewSize "15" on the param.
        ADParam yuans = param("yuans", "msg", "subStyle", "15", "x", "0", "y", "40", "width", "300", "height", "200");
        View media = new View(activity);
        data(yuans, false).setMediaView(media);
        NewNativeYuansView frame = open(yuans, NewNativeYuansView.class);
        assertSame(frame.findViewById(R.id.fl_mediaViewContainer), media.getParent());
        assertEquals(40, ((FrameLayout.LayoutParams) frame.getLayoutParams()).topMargin);
        assertEquals("15", yuans.getValue("closeViewSize"));

        // The asserted height 170 equals the span from the top of showRect at 200 to the bottom of
        // the click area at 330 + 40 = 370, and the top margin is showRect's y.
        ADParam embedded = param("msg", "msg", "view_json",
                "{'showRect':{'x':100,'y':200,'w':300,'h':150},'clickRect':[{'x':120,'y':330,'w':260,'h':40,'color':'#FF0000'}]}");
        NativeDispachProxy.getInstance().openEmbeddedAd(data(embedded, true), SDKManager.getInstance().getADContainer(embedded));
        lp = (FrameLayout.LayoutParams) shown(activity.getWindow().getDecorView(), NativeEmbeddedAdView.class).getLayoutParams();
        assertEquals(170, lp.height);
        assertEquals(200, lp.topMargin);

        // a click area color that does not parse
        NativeDispachProxy.getInstance().closeNativeAdById(embedded.getId());
        // "#FF00" has four hex digits and is no valid color, yet the ad still opens with top
        // margin 50.
        ADParam badColor = param("msg", "msg", "view_json",
                "{'showRect':{'x':0,'y':50,'w':300,'h':150},'clickRect':[{'x':0,'y':50,'w':300,'h':40,'color':'#FF00'}]}");
        NativeDispachProxy.getInstance().openEmbeddedAd(data(badColor, true), SDKManager.getInstance().getADContainer(badColor));
        assertEquals(50, ((FrameLayout.LayoutParams) shown(activity.getWindow().getDecorView(), NativeEmbeddedAdView.class).getLayoutParams()).topMargin);

        // a yuans ad whose bottom would leave the screen
        frame.closeAd();
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // y is 100 px above the screen bottom and the height 200, so the ad would run 100 px past
        // it; the asserted sum shows it is pulled up to end at the bottom.
        ADParam low = param("yuans", "msg", "x", "0", "y", String.valueOf(screenHeight - 100), "width", "300", "height", "200");
        data(low, false).setMediaView(new View(activity));
        lp = (FrameLayout.LayoutParams) open(low, NewNativeYuansView.class).getLayoutParams();
        assertEquals(screenHeight, lp.topMargin + lp.height);
    }

    @Test
    public void countDownEndsWhenTheTimeLeftIsUp() {
        // A 5000 ms length started with 2000 reports onFinishCount once within 2140 ms of clock,
        // so start's argument is the time left.
        CountDownView countDown = new CountDownView(activity);
        countDown.setTimeLength(5000);
        final List<String> finished = new ArrayList<String>();
        countDown.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
            }

            @Override
            public void onFinishCount() {
                finished.add("end");
            }
        });
        countDown.start(2000);
        idle(2100);
        assertEquals(1, finished.size());
    }

    @Test
    public void openFailuresAndClosingByPositionOrId() {
        // views built without ad data show nothing
        new NewNativePlaqueView(activity, null).showAd(null);
        new MixNativeBannerView(activity, null).showAd(null);

        // With neither a bitmap nor an image list, dispatch fails with error code "-12".
        ADParam noPicture = param("msg", "plaque");
        data(noPicture, false);
        NativeDispachProxy.getInstance().dispatchNativeAd(noPicture, null);
        assertEquals("-12", noPicture.getErrorCode());

        // A banner type with native data has no native view and fails with "-19".
        ADParam unknown = param("banner", "banner");
        data(unknown, true);
        NativeDispachProxy.getInstance().dispatchNativeAd(unknown, null);
        assertEquals("-19", unknown.getErrorCode());

        ADParam byPosition = param("msg", "plaque");
        data(byPosition, true);
        NewNativePlaqueView plaque = open(byPosition, NewNativePlaqueView.class);
        ((IBaseView) plaque).showAd(SDKManager.getInstance().getADContainer(byPosition));
        // Showing the already shown plaque again sets "-10"; closeNativeAD by position name then
        // detaches it, and closeNativeAdById does the same by id.
        assertEquals("-10", byPosition.getErrorCode());
        NativeDispachProxy.getInstance().closeNativeAD(byPosition.getPositionName());
        assertNull(plaque.getParent());

        ADParam byId = param("msg", "plaque");
        data(byId, true);
        plaque = open(byId, NewNativePlaqueView.class);
        NativeDispachProxy.getInstance().closeNativeAdById(byId.getId());
        assertNull(plaque.getParent());
    }
}
