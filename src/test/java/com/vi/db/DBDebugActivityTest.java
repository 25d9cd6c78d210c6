/*
 * Tests the DB debug screen. Opening it shows a password dialog over a panel that is already
 * filled from Utils values but stays invisible. Wrong entries leave the panel hidden and the
 * screen open. The dialog's negative button finishes the activity. The static DBUtil.isInputPass
 * records whether a password was accepted.
 */
package com.vi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilavan.core.kinetic.common.param.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DBDebugActivityTest {
    private DBDebugActivity activity;
    private AlertDialog dialog;

    @Before
    public void setUp() {
        // Static state outlives each test, so the pass flag and the Utils values are reset before
        // the activity is built, since the panel is filled on create.
        DBUtil.isInputPass = false;
        Utils.set_test_city("杭州");
        Utils.setUC("true");
        Utils.setBuyID("toutiao");
        Utils.setDB(1);
        activity = Robolectric.buildActivity(DBDebugActivity.class).setup().get();
        // The latest dialog is the password prompt that the activity shows on create.
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithPasswordDialogOverHiddenFilledPanel() {
        assertTrue(dialog.isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.debug_view).getVisibility());
        assertEquals("杭州", text(R.id.debug_city));
        assertEquals("toutiao", text(R.id.debug_buyid));
        // Spinner positions follow the values set above: UC "true" selects position 0, and DB 1
        // selects position 1 on both DB spinners.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.debug_uc)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.debug_usbdb)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.debug_db)).getSelectedItemPosition());
        assertEquals("10001", text(R.id.debug_appid));
        assertEquals(Utils.get_androidid(), text(R.id.debug_androidid));
        assertEquals("http://127.0.0.1:18321test", text(R.id.debug_host));
        assertTrue(text(R.id.debug_mmCfg).contains("appid=10001"));
        // The version field joins the app version name and code with a "、" separator.
        assertEquals(Utils.get_app_ver() + "、" + Utils.get_app_code(), text(R.id.debug_version));
    }

    @Test
    public void wrongPasswordsLeaveThePanelHidden() {
        // Today's date as yyyyMMdd is rejected along with an empty entry and 123456.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        for (String entry : new String[] {"", "123456", today}) {
            // Reopened on each pass, since pressing a button may dismiss it.
            dialog.show();
            ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(entry);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs any work the click posted before the panel and flags are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.debug_view).getVisibility());
            assertFalse(DBUtil.isInputPass);
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void cancelLeavesTheScreen() {
        // The negative button ends the screen without setting the pass flag.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(DBUtil.isInputPass);
    }
}
