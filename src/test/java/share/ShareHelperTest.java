package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void goingToRateOpensTheStorePageAndEndsThePrompts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(ShareHelper.isRated(activity));
        ShareHelper.openRateDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // no store app here, so the page opens on Google Play's site
        assertEquals("https://play.google.com/store/apps/details?id=com.lordavia.distancemeter",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(ShareHelper.isRated(activity));
        ShareHelper.openRateDialog(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
