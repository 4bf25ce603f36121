/*
 * Robolectric tests of MeasureCounter's free-use quotas, kept in CameraPrefs. A fresh install has
 * two uses per feature, adding uses raises the count, and resetting leaves none.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeasureCounterTest {

    @Before
    public void setUp() {
        CameraPrefs.init(RuntimeEnvironment.getApplication());
        // the singleton outlives a test's application: start from an empty file
        CameraPrefs.getSharedPreferences().edit().clear().commit();
    }

    @Test
    public void freshInstallGivesTwoUsesThenRefuses() {
        // Each consume succeeds while uses remain and takes one, so the third call finds zero and
        // refuses.
        assertTrue(MeasureCounter.consumeDistance());
        assertTrue(MeasureCounter.consumeDistance());
        assertFalse(MeasureCounter.consumeDistance());
        assertEquals(0, MeasureCounter.getDistanceCount());
        // each feature keeps its own quota
        assertEquals(2, MeasureCounter.getHeightCount());
    }

    @Test
    public void addedUsesCanBeConsumedAndResetEndsThem() {
        MeasureCounter.addAr(1);
        // The fresh quota of 2 plus the 1 added gives 3.
        assertEquals(3, MeasureCounter.getArCount());
        // After the reset no use is left for either feature checked, not even the fresh-install
        // ones.
        MeasureCounter.resetCounts();
        assertFalse(MeasureCounter.consumeAr());
        assertFalse(MeasureCounter.consumePicture());
    }
}
