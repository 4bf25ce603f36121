/*
 * Drives the feedback screens under Robolectric against a backend server that setUp starts and
 * tearDown stops for each test. Each screen is reached by taking the intent the previous activity
 * started, building the next activity from it, and later passing its result back with
 * receiveResult. This mirrors how the app moves between these screens. The helpers share the
 * server and app fields: logIn registers and logs in PHONE, call blocks on an API Observable, row
 * waits for a list child, fill completes the new-feedback form, and started takes the next
 * for-result intent. The tests cover a full feedback thread, the rules for submitting, and opening
 * a help question.
 */
package com.lordavia.commonui.feedback;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.common.BroadcastHelper;
import app.discount.FeedbackHelper;

import com.lordavia.common.act.Start;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.RepairDetail;
import com.lordavia.commonapi.entiy.RepairHistoryBean;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.R;
import com.lordavia.commonui.account.act.ThreeLoginActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private static final String PHONE = "13800000002";
    /**
     * Set in setUp and stopped in tearDown; logIn also reads the verification code it sent to
     * PHONE.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Success and error both go into the same reference, so either one ends the wait. After an
     * error the ResponseResult cast throws ClassCastException, which fails the test with that
     * exception rather than a timeout.
     */
    private static Object call(Observable observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        // waitFor runs the main looper until the answer arrives and fails after 30 seconds.
        TestBackend.waitFor(() -> result.get() != null);
        return ((ResponseResult) result.get()).getData();
    }

    /** Registers PHONE (which logs in) and waits for the user refresh that follows the login. */
    private void logIn() {
        // The receiver is registered before the login starts, so none of the user-change
        // broadcasts can be missed.
        AtomicInteger changes = new AtomicInteger();
        BroadcastHelper.registerUserChangeReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.incrementAndGet();
            }
        });
        // The captcha answer's data is the token that has to be sent with the code, and
        // server.sentCode reads that code back from the server.
        String codeToken = (String) call(CommonApiManager.getApiService().getCaptcha(PHONE, 0));
        CommonApiManager.getUserManager().loginWithAccount(null, PHONE, "secret1", server.sentCode(PHONE), codeToken, -1).subscribe();
        // Two broadcasts are expected: one for the login and one for the refresh after it.
        // Continuing after the first one would let the test run while the refresh is still
        // changing the user.
        TestBackend.waitFor(() -> changes.get() == 2);
    }

    /**
     * Returns the child view at that index once the list has laid it out. For example, position 4
     * waits for at least five children.
     */
    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        TestBackend.waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The type, text and contact filled in on the new-feedback screen. */
    private static void fill(NewFeedBackActivity form, String contact) {
        // Clicks the second type row; the contact is passed in so tests can try valid and invalid
        // contacts.
        row(form, R.id.type_rl, 1).performClick();
        ((EditText) form.findViewById(R.id.content_et)).setText("The distance is wrong");
        ((EditText) form.findViewById(R.id.contact_et)).setText(contact);
    }

    /**
     * getNextStartedActivityForResult removes the intent from the shadow's queue, so each call
     * returns the next activity started for a result.
     */
    private Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    @Test
    public void sendFeedbackWithAnImageThenReplyAndEndIt() throws Exception {
        logIn();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class)).setup().get();
        // Waiting for a fifth question row shows that the page's remote content has finished
        // loading before its empty-history text is checked.
        row(feedback, R.id.more_questions_rv, 4);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.no_feedback_record_tv).getVisibility());

        feedback.findViewById(R.id.feedback_new).performClick();
        Intent newIntent = started(feedback);
        NewFeedBackActivity form = Robolectric.buildActivity(NewFeedBackActivity.class, newIntent).setup().get();
        fill(form, "user@mail.example");
        // A short file in the app cache; its bytes are compared later with the copy the server
        // returns.
        File picture = new File(app.getCacheDir(), "crack.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        // The authority must match a FileProvider declared in the manifest, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri picked = FileProvider.getUriForFile(app, "com.lordavia.distancemeter.fileprovider", picture);
        // Both storage permissions are granted before the add button is clicked, so the form
        // already holds them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(form, R.id.image_rl, 0).findViewById(R.id.add).performClick();
        // Passes the picked Uri back as the result of the picker that the add button started.
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, new Intent().setData(picked));
        form.findViewById(R.id.submit).performClick();
        // Submitting uploads the picture and the text, and the form closes with RESULT_OK only
        // after that.
        TestBackend.waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // the history shows it; its row opens the thread, whose image is stored and shown by its web address
        shadowOf(feedback).receiveResult(newIntent, Activity.RESULT_OK, null);
        // Row 0 is the feedback just sent, because the new account had no history before it.
        row(feedback, R.id.feedback_history_rv, 0).performClick();
        Intent detailIntent = started(feedback);
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, detailIntent).setup().get();
        View first = row(detail, R.id.feedback_rv, 0);
        // The first message shows the feedback_detail string in brackets before the text that fill
        // entered.
        assertEquals("[" + app.getString(R.string.feedback_detail) + "]The distance is wrong", ((TextView) first.findViewById(R.id.content_tv)).getText().toString());
        // The history bean passed in the intent extra provides the thread id, which is then used
        // to ask the API for the stored records.
        String id = ((RepairHistoryBean) detailIntent.getSerializableExtra("EXTRA_REPAIR_REPAIR_HISTORY_BEAN")).getId();
        List<RepairDetail.Record> records = ((RepairDetail) call(CommonApiManager.getUserManager().getRepairDetail(id))).getRecords();
        // The image URL is getSecondaryContact followed by the path stored in the record, so equal
        // bytes show that the upload was stored unchanged. try-with-resources closes the stream.
        try (InputStream in = new URL(FeedbackHelper.getInstance().getSecondaryContact() + records.get(0).getIssue_images().get(0)).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
        // Tapping the thumbnail shows the full-size image view on the same screen.
        first.findViewById(R.id.imageView1).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.big_image_show_iv).getVisibility());

        ((EditText) detail.findViewById(R.id.content_et)).setText("It happens outdoors");
        detail.findViewById(R.id.send).performClick();
        // The reply becomes the thread's second row.
        assertEquals("It happens outdoors", ((TextView) row(detail, R.id.feedback_rv, 1).findViewById(R.id.content_tv)).getText().toString());

        detail.findViewById(R.id.end_feedback).performClick();
        TestBackend.waitFor(detail::isFinishing);
        // Passing the detail screen's result back makes the history list reload.
        shadowOf(feedback).receiveResult(detailIntent, Activity.RESULT_OK, null);
        // The same TextView is polled, so the reload has to rebind row 0's view in place for the
        // ended state to show up.
        TextView state = row(feedback, R.id.feedback_history_rv, 0).findViewById(R.id.process_progress_tv);
        TestBackend.waitFor(() -> state.getText().toString().equals(app.getString(R.string.process_progress_end)));
    }

    @Test
    public void submittingNeedsALoginAndAContactThatIsMailOrElevenDigits() {
        NewFeedBackActivity form = Robolectric.buildActivity(NewFeedBackActivity.class, new Intent(app, NewFeedBackActivity.class)).setup().get();
        // Ten digits, so this contact is neither a mail address nor an eleven-digit number.
        fill(form, "1380000000");
        form.findViewById(R.id.submit).performClick();
        // Before a login, submit opens the login screen instead of checking the contact.
        assertEquals(ThreeLoginActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        logIn();
        form.findViewById(R.id.submit).performClick();
        // Once logged in, the contact check fails on the same form: it shows a toast, stays open,
        // and creates no repair on the server.
        assertEquals(app.getString(R.string.input_phone_email_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertTrue(((List<?>) call(CommonApiManager.getUserManager().getRepairs())).isEmpty());
    }

    @Test
    public void aQuestionOpensItsPageInTheWebView() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class)).setup().get();
        // The more-questions link opens MoreQuestionActivity, which is built here from the intent
        // it started.
        feedback.findViewById(R.id.more_questions_tv).performClick();
        MoreQuestionActivity more = Robolectric.buildActivity(MoreQuestionActivity.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
        // Each row is itself a TextView, and its text later becomes the web page's title.
        TextView question = (TextView) row(more, R.id.more_questions_rv, 5);
        question.performClick();

        Intent page = shadowOf(more).getNextStartedActivity();
        LordaviaWebViewActivity web = Robolectric.buildActivity(LordaviaWebViewActivity.class, page).setup().get();
        // The sixth question loads help/account relative to the server's base URL.
        assertEquals(server.baseUrl() + "help/account", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(question.getText().toString(), ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
    }
}
