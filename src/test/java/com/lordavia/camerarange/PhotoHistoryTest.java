/*
 * Checks the photo history through the picture table. Rows saved the way the measuring screens
 * save them appear newest first with units. A long press deletes exactly one row, and deleting the
 * last row leaves delete mode and shows the placeholder. A tapped row opens a detail screen that
 * shares a content URI, earns points for a logged-in user after sharing, and can delete the row.
 * setUp starts the backend, resets the adapter's static normalMode flag and puts the public
 * Pictures folder under external storage. The tall 400x2000 dp configuration gives room for
 * several rows.
 */
package com.lordavia.camerarange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.FileUtils;

import com.lordavia.camerarange.adapter.HomePicturesRecyclerAdapter;
import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.Start;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PhotoHistoryTest {

    /**
     * The phone number used to register and log in the sharing user.
     */
    private static final String PHONE = "13800000002";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        // The flag is static and survives between tests, so delete mode left on by one test would
        // leak into the next.
        HomePicturesRecyclerAdapter.normalMode = true;
        // as on a device: the public Pictures folder lies under the external storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ResponseResult call(Observable<?> observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        // Keeps the whole response, or the Throwable on error, and casts it on return.
        observable.subscribe(result::set, result::set);
        TestBackend.waitFor(() -> result.get() != null);
        return (ResponseResult) result.get();
    }

    /** A row as the measuring screens save it: a real image in the photo folder, then the insert. */
    private static PictureInfo save(String value, String time, String tips) throws Exception {
        // Index 1 asks FileUtils for a new file in the photo folder.
        File file = FileUtils.getOutputFile(1);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small real JPEG, so the list and the detail screen have an image to decode.
            Bitmap.createBitmap(82, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The id is null so the insert assigns one; the delete test compares that id afterwards.
        PictureInfo info = new PictureInfo(null, file.getPath(), value, time, tips);
        MyApp.getDaoSession().getPictureInfoDao().insert(info);
        return info;
    }

    private static List<String> shown(RecyclerView recycler) {
        // Runs pending adapter updates before laying out.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.measure(0, 0);
        // The fixed 400x2000 bounds give every row a laid-out view holder, which
        // findViewHolderForAdapterPosition needs.
        recycler.layout(0, 0, 400, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            TextView value = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_distance);
            TextView time = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_data);
            // Each entry reads "value | time", where the value text carries the unit the adapter
            // adds.
            texts.add(value.getText() + " | " + time.getText());
        }
        return texts;
    }

    /** Long-presses the row into delete mode and taps its delete button; returns the question. */
    private static Dialog longPressDelete(RecyclerView recycler, int position) {
        recycler.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // Lays the list out again so the delete button that delete mode shows is visible.
        shown(recycler);
        View delete = recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_btn_delectitem);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void savedRowsShowNewestFirstWithTheirValues() throws Exception {
        save("1.52", "2024-05-01 10:00:00", "distance");
        save("35.0°", "2024-05-03 09:30:00", "angle");
        // The rows are inserted out of time order; the list below follows the time, newest first,
        // not the order of insertion.
        save("12根", "2024-05-02 18:00:00", "ai");
        // the Photo tab of the main screen
        MainActivity main = Start.toMainScreen();
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Child 1 is the Photo tab.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = main.getSupportFragmentManager().findFragmentById(R.id.tb).getView().findViewById(R.id.recycler);
        // Distance gets " m", angle gets " degrees", and the AI count is shown as stored.
        assertEquals(Arrays.asList("35.0° degrees | 2024-05-03 09:30:00", "12根 | 2024-05-02 18:00:00",
                "1.52 m | 2024-05-01 10:00:00"), shown(recycler));
    }

    @Test
    public void longPressDeleteRemovesExactlyTheChosenRow() throws Exception {
        save("1.52", "2024-05-01 10:00:00", "distance");
        PictureInfo chosen = save("2.30", "2024-05-02 10:00:00", "height");
        save("3.10", "2024-05-03 10:00:00", "far");
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        shown(recycler);

        // In newest-first order, position 1 is the middle row, the height row.
        Dialog dialog = longPressDelete(recycler, 1);
        assertEquals(activity.getString(R.string.delete_photo), ((TextView) dialog.findViewById(R.id.title)).getText());
        // Nothing is deleted until the question is confirmed.
        assertEquals(3, MyApp.getDaoSession().getPictureInfoDao().count());
        dialog.findViewById(R.id.butOK).performClick();

        List<PictureInfo> left = MyApp.getDaoSession().getPictureInfoDao().loadAll();
        assertEquals(2, left.size());
        assertTrue(left.stream().noneMatch(p -> p.getId().equals(chosen.getId())));
        assertEquals(Arrays.asList("3.10 m | 2024-05-03 10:00:00", "1.52 m | 2024-05-01 10:00:00"), shown(recycler));
    }

    @Test
    public void deletingTheLastRowEndsTheActionModeAndShowsThePlaceholder() throws Exception {
        save("1.52", "2024-05-01 10:00:00", "distance");
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        shown(recycler);
        longPressDelete(recycler, 0).findViewById(R.id.butOK).performClick();

        assertEquals(0, MyApp.getDaoSession().getPictureInfoDao().count());
        // Deleting the last row sets the adapter back to normal mode.
        assertTrue(HomePicturesRecyclerAdapter.normalMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_nopicture).getVisibility());
    }

    @Test
    public void tapOpensDetailWhichSharesTheImageUriAndDeletes() throws Exception {
        String codeToken = (String) call(CommonApiManager.getApiService().getCaptcha(PHONE, 0)).getData();
        assertEquals(0, call(CommonApiManager.getUserManager().loginWithAccount(null, PHONE, "secret1",
                server.sentCode(PHONE), codeToken, -1)).getCode());
        save("1.52", "2024-05-01 10:00:00", "distance");
        PictureInfo tapped = save("2.30", "2024-05-02 10:00:00", "height");
        ActivityController<PhotoActivity> listController = Robolectric.buildActivity(PhotoActivity.class).setup();
        PhotoActivity list = listController.get();
        RecyclerView recycler = list.findViewById(R.id.recycler);
        shown(recycler);
        // Position 0 is the newest row, which is the tapped height row.
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), open.getComponent().getClassName());

        PhotoDetailActivity detail = Robolectric.buildActivity(PhotoDetailActivity.class, open).setup().get();
        // The detail screen puts two spaces before the unit.
        assertEquals("2.30  m", ((TextView) detail.findViewById(R.id.tv_distance_detail)).getText().toString());
        assertEquals("2024-05-02 10:00:00", ((TextView) detail.findViewById(R.id.tv_distance_time)).getText().toString());

        detail.findViewById(R.id.detail_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and the image URI sits in that
        // intent's EXTRA_STREAM.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI maps the file by its name under external Pictures/Camerarange.
        assertEquals("content://com.lordavia.distancemeter.fileprovider/external/Pictures/Camerarange/"
                + new File(tapped.getPath()).getName(), uri.toString());
        // back from the chooser, the logged-in user earns the sharing points
        assertEquals(0, server.hits("/api/v6/score/add"));
        // A RESULT_OK return from the chooser triggers the points request.
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> server.hits("/api/v6/score/add") == 1);

        detail.findViewById(R.id.detail_delect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butOK).performClick();
        // Confirming the delete closes the detail screen.
        assertTrue(detail.isFinishing());
        assertEquals(1, MyApp.getDaoSession().getPictureInfoDao().count());
        // Pausing and resuming the list makes it reload, so the deleted row no longer appears.
        listController.pause().resume();
        assertEquals(Arrays.asList("1.52 m | 2024-05-01 10:00:00"), shown(recycler));
    }
}
