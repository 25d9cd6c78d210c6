/*
 * Tests SurveyActivity under Robolectric. The activity loads the "url" extra into its WebView and
 * exposes a "java_obj" JavaScript interface; the page passes its answer through that interface's
 * showDescription. The answer reaches the callback registered on SurveyManager. Together the tests
 * show that exactly one boolean is reported on pause: the page's answer once it has been given, or
 * false when the activity finishes unanswered. Pause and resume cycles with neither report
 * nothing. Without a url the activity shows a toast and finishes.
 */
package com.brilavan.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brilavan.integrate.game.manager.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {
    /**
     * A loopback address: Robolectric's WebView only records the URL, so nothing is fetched.
     */
    private static final String URL = "http://127.0.0.1:18321/survey?id=3";
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void listen() {
        // SurveyManager is a singleton, so the callback is registered again before each test to
        // point it at this test's fresh answers list.
        SurveyManager.getInstance().setSurveyResponseCallback(answers::add);
    }

    private static ActivityController<SurveyActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class);
        // A null url leaves the extra out altogether, which is how the missing-url case is
        // exercised.
        return Robolectric.buildActivity(SurveyActivity.class, url == null ? intent : intent.putExtra("url", url)).setup();
    }

    @Test
    public void surveyLoadsTheUrlAndThePageTellsTheAnswer() {
        ActivityController<SurveyActivity> controller = open(URL);
        WebView web = controller.get().findViewById(R.id.game_webview_survey);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        ((SurveyActivity.InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("java_obj")).showDescription("true");
        // The page has answered, so this pause reports its answer even though the activity is not
        // finishing.
        controller.pause();
        assertEquals(asList(true), answers);
    }

    @Test
    public void leavingUnansweredTellsFalse() {
        ActivityController<SurveyActivity> controller = open(URL);
        controller.get().finish();
        controller.pause();
        assertEquals(asList(false), answers);
    }

    @Test
    public void briefLeavesAndThePageFalseTellOnlyThePageAnswer() {
        ActivityController<SurveyActivity> controller = open(URL);
        // Two pause and resume cycles, with no answer given and no finish, must add nothing to
        // answers.
        controller.pause().resume().pause().resume();
        WebView web = controller.get().findViewById(R.id.game_webview_survey);
        ((SurveyActivity.InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("java_obj")).showDescription("false");
        controller.get().finish();
        controller.pause();
        // Exactly one false is reported: the page's answer, with no second false added by the
        // unanswered finish.
        assertEquals(asList(false), answers);
    }

    @Test
    public void surveyPageLoadsNoPlainHttpContentIntoASecurePage() {
        WebView web = open(URL).get().findViewById(R.id.game_webview_survey);
        // MIXED_CONTENT_NEVER_ALLOW stops plain http resources from loading into an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }

    @Test
    public void noUrlShowsTheToastAndFinishes() {
        ActivityController<SurveyActivity> controller = open(null);
        // The toast text depends on the device locale, so either string is accepted. The English
        // one ends with a space.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("地址不存在|the URL doesn't exist "));
        assertTrue(controller.get().isFinishing());
    }
}
