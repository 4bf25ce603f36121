/*
 * Resets the ConsentManager singleton through reflection to act like a new process. The test
 * stores an earlier launch count and a first launch time three days ago, then checks when register
 * counts a launch and how the day index is worked out from that time.
 */
package common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    @Before
    public void newProcess() {
        // Clearing the static instance makes getInstance build a new manager that has not counted
        // any launch yet.
        ReflectionHelpers.setStaticField(ConsentManager.class, "instance", null);
    }

    @Test
    public void launchIsCountedOncePerProcessAndDaysCountFromTheFirst() {
        // The activity is only created, not set up; it is used only for its prefs.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // 3 × 86,400,000 = 259,200,000 ms. The 3L keeps the product in long arithmetic.
        long threeDaysAgo = System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000;
        activity.getSharedPreferences("launch_state", Context.MODE_PRIVATE).edit()
                .putInt("launch_count", 1).putLong("first_launch_time", threeDaysAgo).commit();

        ConsentManager manager = ConsentManager.getInstance();
        manager.register(activity);
        // While disabled, register counts nothing, and the count reads 0 even though 1 is stored.
        assertEquals(0, manager.getLaunchCount()); // not enabled yet
        manager.setEnabled(true);
        manager.register(activity);
        manager.register(activity); // a resume splash in the same process
        // The stored 1 plus one for this process; the second register in the same process adds
        // nothing.
        assertEquals(2, manager.getLaunchCount());
        // A first launch three days ago gives day 4, so the day the first launch happened is day
        // 1.
        assertEquals(4, manager.getDayIndex());
    }
}
