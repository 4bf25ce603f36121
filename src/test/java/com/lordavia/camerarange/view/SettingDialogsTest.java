/*
 * Robolectric tests of three settings dialogs, each shown over a plain FragmentActivity and judged
 * by what it writes to CameraPrefs or FileUtils. setUp clears the preferences and the
 * CameraInfoImpl static field before every test, so values from one test can't reach the next.
 * show() is the shared step: it adds the fragment, runs the main looper so the dialog exists, and
 * hands the dialog back for the test to drive by view id.
 */
package com.lordavia.camerarange.view;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lordavia.camerarange.R;
import com.lordavia.camerarange.db.xddistance.CameraInfoImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.util.CameraPrefs;
import app.util.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        CameraPrefs.init(RuntimeEnvironment.getApplication());
        // commit() writes at once, unlike apply(), so the cleared preferences are in place before
        // the activity and the dialogs read them.
        CameraPrefs.getSharedPreferences().edit().clear().commit();
        // the singleton keeps the path of an earlier test's files dir
        java.lang.reflect.Field instance = CameraInfoImpl.class.getDeclaredField("CameraInfoImpl");
        // getDeclaredField finds the field whatever its access; setAccessible lets set() write it,
        // and the null target fits a static field.
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    private Dialog show(DialogFragment fragment, String tag) {
        fragment.show(activity.getSupportFragmentManager(), tag);
        // show() only commits the fragment transaction; without idling the main looper,
        // getDialog() would still return null.
        ShadowLooper.idleMainLooper();
        return fragment.getDialog();
    }

    @Test
    public void choosingAModelStoresTheFactorOfItsFocalLength() {
        ListView list = show(new Dialog_adjust_two(), "two").findViewById(R.id.adjust_two_list);
        assertEquals(7, list.getAdapter().getCount());
        // row 3: focal parameter 4.44 mm
        list.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        // The item click opens a confirmation dialog tagged two_check, which exists only after the
        // looper idles above.
        DialogFragment check = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("two_check");
        check.getDialog().findViewById(R.id.btn_sure).performClick();

        assertEquals(35, CameraPrefs.getInt2("factor", 0));
        assertEquals(1, CameraPrefs.getIntValue("position_flag"));
    }

    @Test
    public void adjustOneStoresProgressPlusTwenty() {
        Dialog dialog = show(new Dialog_adjust_one(), "one");
        ((MySeekBar) dialog.findViewById(R.id.my_seekbar)).setProgress(20);
        dialog.findViewById(R.id.btn_sure1).performClick();

        // Worked example: progress 20 is stored as factor 40, and position_flag stays 0, where a
        // model choice sets it to 1.
        assertEquals(40, CameraPrefs.getInt2("factor", 0));
        assertEquals(0, CameraPrefs.getIntValue("position_flag"));
    }

    @Test
    public void newPhotosGoToTheFolderChosenInTheSaveDialog() {
        Dialog dialog = show(new Dialog_save(), "save");
        ((EditText) dialog.findViewById(R.id.edit_save)).setText("MyShots");
        dialog.findViewById(R.id.btn_sure_save).performClick();

        // The folder typed in the dialog becomes the parent folder of the next output file.
        assertEquals("MyShots", FileUtils.getOutputFile(1).getParentFile().getName());
    }
}
