package com.brilavan.core.common.displaycutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisplayCutoutUtilTest {
    @Test
    public void noCutoutLeavesVisibleFrameUnchanged() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        assertFalse(DisplayCutoutUtil.checkHasCutout(activity));
        assertEquals(frame, DisplayCutoutUtil.getSafeInset(activity));
    }
}
