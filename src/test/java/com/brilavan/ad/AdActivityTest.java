/*
 * Starts AdActivity under Robolectric with an adParam extra and checks that its life follows the
 * ad it opens. With a plaque loaded beforehand, the activity shows PlaqueTestAd and finishes only
 * once that plaque's close button is clicked; text that is not JSON makes it finish at once with
 * no plaque in its window.
 */
package com.brilavan.ad;

import android.content.Intent;

import com.brilavan.ad.activity.AdActivity;
import com.brilavan.ad.adtest.PlaqueTestAd;
import com.brilavan.ad.adtest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    /**
     * setup runs create, start and resume, so whatever the activity does in those steps has
     * happened before a test inspects it.
     */
    private AdActivity start(String adParam) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("adParam", adParam);
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    @Test
    public void opensTheAdAndFinishesWhenThatAdCloses() throws Exception {
        AdTestAdapterTest.load(401, "plaque", "plaque");
        AdActivity activity = start(AdTestAdapterTest.json(401, "plaque", "plaque"));
        // Runs the main-looper work posted during start so the plaque is in the window before the
        // search.
        ShadowLooper.idleMainLooper();
        PlaqueTestAd plaque = AdTestAdapterTest.find(activity.getWindow().getDecorView(), PlaqueTestAd.class);
        assertFalse(activity.isFinishing());

        plaque.findViewById(R.id.plaque_test_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textThatIsNotJsonFinishesWithoutOpening() {
        AdActivity activity = start("not json");
        assertTrue(activity.isFinishing());
        assertNull(AdTestAdapterTest.find(activity.getWindow().getDecorView(), PlaqueTestAd.class));
    }
}
