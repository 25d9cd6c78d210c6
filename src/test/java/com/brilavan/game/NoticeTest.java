/*
 * Tests the login notices that Notice shows as dialogs over a running CreatorWbActivity under
 * Robolectric. Each test passes Notice a JSON config whose data.loginNotice array holds the
 * notices, then checks the title, content and button text of the latest dialog. Pressing the
 * confirm button closes that dialog and shows the next one, and each notice shown is reported
 * through ManagerService.TjManagerServiceImp. The Notice singleton and the reporting hook are
 * static, so launch resets both before the activity starts and close clears the hook afterwards.
 */
package com.brilavan.game;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.brilavan.core.common.router.ManagerService;
import com.brilavan.creatorbridge.CreatorWbActivity;
import com.brilavan.game.utils.notice.Notice;
import com.brilavan.integrate.game.manager.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Gets one "id:notice_id" entry per report, in the order the hook is called.
     */
    private final List<String> reports = new ArrayList<>();
    private ActivityController<CreatorWbActivity> controller;

    @Before
    public void launch() throws Exception {
        // Clears the static INSTANCE field through reflection, so notices left queued by a Notice
        // from an earlier test do not carry over into this one.
        Field instance = Notice.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // Each report is recorded as its id and the data's notice_id, for example "notice_pop:n2",
        // so the tests can check both which notices were reported and in what order.
        ManagerService.TjManagerServiceImp = (ctx, id, data) -> reports.add(id + ":" + data.get("notice_id"));
        // setup() takes the activity through create, start and resume, so the dialogs have a live
        // activity behind them.
        controller = Robolectric.buildActivity(CreatorWbActivity.class).setup();
    }

    @After
    public void close() {
        // Clears the hook after destroying the activity, so nothing after this test can report
        // into a list that belongs to a finished test.
        controller.pause().stop().destroy();
        ManagerService.TjManagerServiceImp = null;
    }

    @Test
    public void higherIndexShowsFirstAndCloseShowsTheNext() {
        // n1 gives index and actionType as strings and n2 gives them as numbers, so both forms
        // must parse. n2 has index 5 and n1 has index 1, so n2 is shown first.
        String config = "{\"data\":{\"loginNotice\":["
                + "{\"noticeId\":\"n1\",\"title\":\"维护\",\"content\":\"今晚维护\",\"index\":\"1\",\"actionType\":\"2\"},"
                + "{\"noticeId\":\"n2\",\"title\":\"活动\",\"content\":\"周末双倍\",\"index\":5,\"actionType\":2}]}}";
        Notice.getInstance().showNoticeDialog(config);
        Dialog first = shown("活动", "周末双倍", "关闭");
        first.findViewById(R.id.login_notice_confirm).performClick();
        // Runs the work posted to the main looper, so the close has taken effect before the test
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        Dialog second = shown("维护", "今晚维护", "关闭");
        second.findViewById(R.id.login_notice_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the second one, so closing the last notice opens no further
        // dialog.
        assertEquals(second, ShadowDialog.getLatestDialog());
        assertFalse(second.isShowing());
        // Each notice is reported once, in the order it was shown.
        assertEquals(asList("notice_pop:n2", "notice_pop:n1"), reports);
    }

    @Test
    public void aRepeatedNoticeIdShowsItsLastNoticeOnce() {
        // n1 appears twice. Its later entry, with index 1 and the second title, replaces the
        // earlier entry with index 5. So n2 (index 3) is shown first, then n1 with its last
        // content, and the first n1 entry is never shown or reported.
        String config = "{\"data\":{\"loginNotice\":["
                + "{\"noticeId\":\"n1\",\"title\":\"旧\",\"content\":\"旧公告\",\"index\":5,\"actionType\":2},"
                + "{\"noticeId\":\"n2\",\"title\":\"活动\",\"content\":\"周末双倍\",\"index\":3,\"actionType\":2},"
                + "{\"noticeId\":\"n1\",\"title\":\"维护\",\"content\":\"今晚维护\",\"index\":1,\"actionType\":2}]}}";
        Notice.getInstance().showNoticeDialog(config);
        shown("活动", "周末双倍", "关闭").findViewById(R.id.login_notice_confirm).performClick();
        Dialog last = shown("维护", "今晚维护", "关闭");
        last.findViewById(R.id.login_notice_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals(asList("notice_pop:n2", "notice_pop:n1"), reports);
    }

    @Test
    public void emptyOrWordNumbersTakeTheDefaults() {
        // The index and popTimes are empty and actionType is a word, none of them numeric. The
        // dialog must still show, and its button carries the third label rather than the close
        // label of the other tests.
        Notice.getInstance().showNoticeDialog("{\"data\":{\"loginNotice\":[{\"noticeId\":\"n1\",\"title\":\"维护\","
                + "\"content\":\"今晚维护\",\"index\":\"\",\"popType\":\"1003\",\"popTimes\":\"\",\"actionType\":\"two\"}]}}");
        shown("维护", "今晚维护", "退出游戏");
    }

    @Test
    public void configWithoutNoticesShowsNothing() {
        // There is no loginNotice array, so no dialog appears and nothing is reported.
        Notice.getInstance().showNoticeDialog("{\"data\":{\"other\":1}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(asList(), reports);
    }

    /**
     * Idles the main looper first so that a posted show has run. It then checks the latest
     * dialog's title, tip and confirm text and returns that dialog so the caller can press its
     * button.
     */
    private static Dialog shown(String title, String content, String button) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.login_notice_title)).getText().toString());
        assertEquals(content, ((TextView) dialog.findViewById(R.id.login_notice_tip)).getText().toString());
        assertEquals(button, ((TextView) dialog.findViewById(R.id.login_notice_confirm)).getText().toString());
        return dialog;
    }
}
