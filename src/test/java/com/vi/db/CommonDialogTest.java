/*
 * Tests the debug dialog that shows and edits the DB flag kept in Utils. The checkbox is checked
 * exactly when the flag is 1, and its label follows the checked state. The confirm button stores
 * the box state, and the cancel button keeps the old value; both close the dialog.
 */
package com.vi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.CheckBox;

import com.brilavan.core.kinetic.common.param.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    private CommonDialog show(int db) {
        // The flag is set before the dialog is built and shown, because that is when the box takes
        // its state.
        Utils.setDB(db);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog(activity);
        dialog.show();
        return dialog;
    }

    private CheckBox box(CommonDialog dialog) {
        return dialog.findViewById(R.id.dialog_dbdebug_radio);
    }

    @Test
    public void switchIsOnExactlyWhenDbIsOne() {
        // Any value other than 1, here 2, leaves the box unchecked with the other label.
        for (int db : new int[] {1, 2}) {
            CheckBox box = box(show(db));
            assertEquals(db == 1, box.isChecked());
            assertEquals(db == 1 ? "db模式打开" : "db模式关闭", box.getText().toString());
        }
    }

    @Test
    public void confirmStoresTheNewState() {
        CommonDialog dialog = show(0);
        // Clicking toggles the box and its label at once, before confirm; confirm then writes 1
        // for a checked box.
        box(dialog).performClick();
        assertEquals("db模式打开", box(dialog).getText().toString());
        dialog.findViewById(R.id.dialog_dbdebug_true).performClick();
        assertEquals(1, Utils.getDB());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelChangesNothing() {
        CommonDialog dialog = show(1);
        box(dialog).performClick();
        dialog.findViewById(R.id.dialog_dbdebug_cancel).performClick();
        assertEquals(1, Utils.getDB());
        assertFalse(dialog.isShowing());
    }
}
