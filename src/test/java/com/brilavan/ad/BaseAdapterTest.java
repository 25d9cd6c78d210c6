/*
 * Registers a TestAdapter named "testplat" with SDKManager before each test, its banner, reward
 * video and init agents replaced by recording stubs that append "method id" strings to calls. Each
 * JSON names testplat as platform, so SDKManager routes it to this adapter, and the tests check
 * which agent methods ran, in what order and after how much looper time.
 */
package com.brilavan.ad;

import com.brilavan.ad.agent.BaseBannerAgent;
import com.brilavan.ad.agent.BaseInitAgent;
import com.brilavan.ad.agent.BaseRewardVideoAgent;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.ADSourceParam;
import com.brilavan.ad.common.BaseAdapter;
import com.brilavan.ad.common.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A platform adapter with agents handed in, reached through SDKManager by its platform name.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {
    private final List<String> calls = new ArrayList<>();
    private InitAgent initAgent;

    @Before
    public void setUp() {
        Robolectric.buildActivity(android.app.Activity.class).setup();
        TestAdapter adapter = new TestAdapter();
        adapter.baseBannerAgent = new BannerAgent();
        adapter.baseRewardVideoAgent = new VideoAgent();
        initAgent = new InitAgent();
        adapter.baseInitAgent = initAgent;
        SDKManager.getInstance().addAdapter(adapter);
    }

    private String json(int id, String type) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"openType\":\"" + type
                + "\",\"positionName\":\"pos\",\"platformName\":\"testplat\"}";
    }

    @Test
    public void routesEachTypeToItsAgentAndFailsUnknownType() {
        // Marks initialisation as done so loads go straight to the agents; without it they wait
        // for the init callback, as the next test shows.
        initAgent.isInitSuccess = true;
        SDKManager.getInstance().loadAD(json(201, "banner"));
        SDKManager.getInstance().openAD(json(201, "banner"));
        SDKManager.getInstance().loadAD(json(202, "video"));
        SDKManager.getInstance().openAD(json(202, "video"));
        assertEquals("[loadBanner 201, openBanner 201, loadRewardVideo 202, openRewardVideo 202]", calls.toString());

        // A type with no agent fails at load with STATUS_LOAD_FAIL and exactly this message.
        ADParam unknown = SDKManager.getInstance().loadAD(json(203, "nosuchtype"));
        assertEquals(ADParam.STATUS_LOAD_FAIL, unknown.getStatus());
        assertEquals("Didn't find this type", unknown.getErrorMsg());
    }

    @Test
    public void loadWhileInitPendingIsRetriedAfterTwoSeconds() {
        // loadAdSource starts initialisation; InitAgent only keeps the callback, so init stays
        // pending and the banner load is held back.
        SDKManager.getInstance().getAdapter("testplat").loadAdSource(new ADSourceParam("testplat", "1", "k"));
        SDKManager.getInstance().loadAD(json(211, "banner"));
        // Through 1999 ms of looper time the held load has not run; once the callback reports
        // success, one more millisecond, 2000 in all, lets the retry reach loadBanner.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertTrue(calls.isEmpty());

        initAgent.callback.onResult(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("[loadBanner 211]", calls.toString());
    }

    @Test
    public void clearTimeOutAdRemovesTheAdObjectById() {
        BannerAgent agent = (BannerAgent) SDKManager.getInstance().getAdapter("testplat").baseBannerAgent;
        // Two ad objects are cached under ids 221 and 222; clearing the ADParam of id 221 removes
        // only that entry, leaving one.
        agent.cache(221);
        agent.cache(222);
        SDKManager.getInstance().getAdapter("testplat").clearTimeOutAd(SDKManager.getInstance().loadAD(json(221, "banner")));
        assertEquals(1, agent.cached());
    }

    /**
     * checkAD does nothing, and getName gives the name the JSON's platformName must match for
     * SDKManager to pick this adapter.
     */
    static class TestAdapter extends BaseAdapter {
        @Override
        public void checkAD(ADParam adParam) {
        }

        @Override
        public String getName() {
            return "testplat";
        }
    }

    /**
     * Keeps the init callback instead of calling it, so a test decides when and whether
     * initialisation succeeds.
     */
    class InitAgent extends BaseInitAgent {
        InitCallback callback;

        @Override
        public void initSdk(ADSourceParam param, InitCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * cache and cached reach the agent's adObjects map directly, keyed by ad id.
     */
    class BannerAgent extends BaseBannerAgent {
        void cache(int id) {
            adObjects.put(id, new Object());
        }

        int cached() {
            return adObjects.size();
        }

        @Override
        public void loadBanner(ADParam param) {
            calls.add("loadBanner " + param.getId());
        }

        @Override
        public void openBanner(ADParam param, ADContainer container) {
            calls.add("openBanner " + param.getId());
        }

        @Override
        public void closeBanner(ADParam param) {
            calls.add("closeBanner " + param.getId());
        }
    }

    class VideoAgent extends BaseRewardVideoAgent {
        @Override
        public void loadRewardVideo(ADParam param) {
            calls.add("loadRewardVideo " + param.getId());
        }

        @Override
        public void openRewardVideo(ADParam param) {
            calls.add("openRewardVideo " + param.getId());
        }

        @Override
        public void closeRewardVideo(ADParam param) {
            calls.add("closeRewardVideo " + param.getId());
        }
    }
}
