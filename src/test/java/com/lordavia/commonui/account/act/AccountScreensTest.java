/*
 * Robolectric tests that drive the account activities the way a user taps them: login, register,
 * profile, edits, security, social login, password reset and avatar. They run against a backend
 * server started in setUp and stopped in tearDown. The helpers chain the screens by hand: a tap
 * records the intent an activity started, next() or start() builds that screen, and returned()
 * hands its result back to the caller. Network work ends off the main thread, so results are
 * awaited with TestBackend.waitFor polls. They are checked on screen, and also by asking the
 * server again through UserSessionManager or by the hit count of each endpoint.
 */
package com.lordavia.commonui.account.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.discount.FeedbackHelper;

import com.lordavia.common.act.Start;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.UserSessionManager;
import com.lordavia.commonapi.UserTokenLoader;
import com.lordavia.commonapi.entiy.LoginingInfo;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonui.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens as a new user goes through them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The number used for registration, login and reset; server.sentCode reads the code the server
     * sent to it.
     */
    private static final String PHONE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Session manager whose current user and login state the tests assert on.
     */
    private UserSessionManager users;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        users = CommonApiManager.getUserManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be used at
     * once.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity opened next, started with the intent it built. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Peek first, so the class can be checked without consuming the intent; the get below then
        // removes it, so the next call sees the activity started after it.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, shadowOf(from).getNextStartedActivity());
    }

    /** Back in the caller with what the screen it started finished with. */
    private static void returned(Activity caller, Intent started, Activity screen) {
        // Delivers the finished screen's result code and intent to the caller as the system would;
        // the caller looks up its request code from the intent it started, so started must be that
        // very intent.
        shadowOf(caller).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The profile once its own refresh has ended: that refresh swaps the user out for a moment, and
     * a screen opened meanwhile would find no user.
     */
    private UserInfoActivity profile() {
        UserInfoActivity info = start(UserInfoActivity.class, new Intent(app, UserInfoActivity.class));
        // The load view going GONE marks the end of the profile's own refresh, so later taps find
        // a user.
        TestBackend.waitFor(() -> info.findViewById(R.id.load).getVisibility() == View.GONE);
        return info;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void agree(Activity a) {
        ((CompoundButton) a.findViewById(R.id.check_agree)).setChecked(true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Success and error land in one reference; if the call errored, the cast throws
     * ClassCastException and the test fails.
     */
    private static ResponseResult call(Observable observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        observable.subscribe(result::set, result::set);
        TestBackend.waitFor(() -> result.get() != null);
        return (ResponseResult) result.get();
    }

    /** A user registered by phone, logged in, with the refresh that follows a login done. */
    private void registered() {
        // Asks for a code first; its data is the token that, together with the code the server
        // recorded for PHONE, lets loginWithAccount register and log in the number.
        String codeToken = (String) call(CommonApiManager.getApiService().getCaptcha(PHONE, 0)).getData();
        call(users.loginWithAccount(null, PHONE, "secret1", server.sentCode(PHONE), codeToken, -1));
        // Waiting for the first get_user_info hit keeps later steps from racing the refresh that
        // follows a login.
        TestBackend.waitFor(() -> server.hits("/api/v2/user/get_user_info") == 1);
    }

    /**
     * Has a code sent by SMS to the phone typed, then submits it (spoilt when wrongCode) with the
     * password twice.
     */
    private void submitWithCode(Activity a, boolean wrongCode, String password, int submit) {
        tap(a, R.id.get_code);
        // The button's text starts with "(" once the code request has gone through, so sentCode
        // has a code to read next.
        TestBackend.waitFor(() -> text(a, R.id.get_code).startsWith("("));
        // Appending 9 to the sent code gives a code that no longer matches the one sent.
        type(a, R.id.code_input, server.sentCode(PHONE) + (wrongCode ? "9" : ""));
        type(a, R.id.password_input, password);
        type(a, R.id.password_input_two, password);
        tap(a, submit);
    }

    @Test
    public void registerByPhoneWithTheSentCodeThenLogOutAndLogIn() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        tap(login, R.id.reg);
        // Peek keeps the intent for returned() below; the get then consumes it and shows the
        // register screen was started with request code 1.
        Intent registerIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        assertEquals(1, shadowOf(login).getNextStartedActivityForResult().requestCode);
        RegisterActivity register = start(RegisterActivity.class, registerIntent);
        type(register, R.id.phone_input, PHONE);
        agree(register);
        submitWithCode(register, false, "secret1", R.id.register_tv);
        TestBackend.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        TestBackend.waitFor(() -> users.getCurrentUser() != null);
        assertEquals(PHONE, users.getCurrentUser().getMobile());
        // Delivering the register result back makes the login screen finish as well.
        returned(login, registerIntent, register);
        assertTrue(login.isFinishing());

        UserInfoActivity info = profile();
        tap(info, R.id.logout);
        // Asserted without waiting: logging out from the profile takes effect before the tap
        // returns.
        assertFalse(users.isLoggedIn());
        assertTrue(info.isFinishing());

        LoginActivity again = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(again, R.id.phone_input, PHONE);
        type(again, R.id.password_input, "secret1");
        agree(again);
        tap(again, R.id.login_tv);
        TestBackend.waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // the refresh after a login rewrites the user on a worker thread
        TestBackend.waitFor(() -> users.getCurrentUser() != null);
        assertEquals(PHONE, users.getCurrentUser().getMobile());
    }

    @Test
    public void anEmptyOrShortPhoneNumberIsRefusedBeforeAnyRequest() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        agree(login);
        EditText password = login.findViewById(R.id.password_input);
        password.setText("secret1");
        // Pressing Done on the password field submits the form, and the empty phone number is
        // refused with the correct_num toast.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(login.getString(R.string.correct_num), ShadowToast.getTextOfLatestToast());

        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        // A seven-digit number counts as short: the code request is refused with the correct_phone
        // toast.
        type(register, R.id.phone_input, "1380000");
        agree(register);
        tap(register, R.id.get_code);
        assertEquals(register.getString(R.string.correct_phone), ShadowToast.getTextOfLatestToast());
        // Idling runs anything the taps posted, so a request sent late would still show in the hit
        // counts.
        shadowOf(Looper.getMainLooper()).idle();
        // The sum is 0 only if neither the login endpoint nor the captcha endpoint was reached.
        assertEquals(0, server.hits("/api/v3/user/login") + server.hits("/api/v2/user/get_captcha"));
    }

    @Test
    public void anEditedNicknameComesBackFromTheServer() {
        registered();
        UserInfoActivity info = profile();
        tap(info, R.id.ll_nickName);
        Intent editIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        EditUserActivity edit = next(info, EditUserActivity.class);
        // The edit field opens filled with the phone number, the name a new account registered by
        // phone shows.
        assertEquals(PHONE, text(edit, R.id.input));
        type(edit, R.id.input, "Ada");
        tap(edit, R.id.ok);
        TestBackend.waitFor(edit::isFinishing);
        returned(info, editIntent, edit);
        // Once the result is delivered, the profile shows the new name without being reopened.
        assertEquals("Ada", text(info, R.id.tv_name));

        // Fetching the user again shows the name was saved on the server, not only on screen.
        User2 fromServer = (User2) call(users.getUserInfo()).getData();
        assertEquals("Ada", fromServer.getE_name());
    }

    @Test
    public void theProfileOpensWithTheStoredUserWhileTheServerIsDown() {
        registered();
        // With the server stopped, the profile's refresh fails, and the phone shown comes from the
        // stored user.
        server.stop();
        assertEquals(PHONE, text(profile(), R.id.tv_email_phone));
    }

    @Test
    public void aUserTokenRenewalThatCannotReachTheServerFails() {
        registered();
        server.stop();
        AtomicReference<Object> result = new AtomicReference<>();
        UserTokenLoader.getInstance().getNetToken().subscribe(result::set, result::set);
        TestBackend.waitFor(() -> result.get() != null);
        // The error reaches the same reference as a Throwable, which is how a failed renewal is
        // told apart from a result.
        assertTrue(result.get() instanceof Throwable);
    }

    @Test
    public void aBoundEmailReachesTheProfile() {
        registered();
        UserInfoActivity info = profile();
        tap(info, R.id.ll_email_phone);
        EmailActivity email = next(info, EmailActivity.class);
        type(email, R.id.email_input, "ada@example.com");
        tap(email, R.id.email_tv);
        // The send section becomes visible once the bind request has been answered.
        TestBackend.waitFor(() -> email.findViewById(R.id.ll_email_send).getVisibility() == View.VISIBLE);
        tap(email, R.id.email_ok_tv);
        assertTrue(email.isFinishing());
        // the session is refreshed in the background; the new user is set on the main thread
        TestBackend.waitFor(() -> users.getCurrentUser() != null && "ada@example.com".equals(users.getCurrentUser().getEmail()));

        UserInfoActivity reopened = profile();
        assertEquals("ada@example.com", text(reopened, R.id.tv_email_phone));
    }

    @Test
    public void deletingTheAccountAfterTwoConfirmationsLogsOut() {
        registered();
        UserInfoActivity info = profile();
        tap(info, R.id.ll_security);
        Intent securityIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        UserSecurityActivity security = next(info, UserSecurityActivity.class);
        tap(security, R.id.delete_account);
        // Two confirmations: the first dialog's butOK, then the negative button of the warning
        // AlertDialog, which goes on with the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.butOK).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestBackend.waitFor(security::isFinishing);
        assertFalse(users.isLoggedIn());
        returned(info, securityIntent, security);
        assertTrue(info.isFinishing());

        // Logging in again with the deleted account's password gets code 1111, where a successful
        // login gets 0, as at the end of the reset test.
        assertEquals(1111, call(users.login(null, new LoginingInfo(PHONE, "secret1", -1))).getCode());
    }

    @Test
    public void socialLoginNeedsTheAgreementThenAsksForAnEmailToBind() {
        ThreeLoginActivity hub = start(ThreeLoginActivity.class, new Intent(app, ThreeLoginActivity.class));
        tap(hub, R.id.login_wx);
        // Without the agreement box ticked, the tap only shows the up_tip toast, and the hit count
        // confirms no login request went out.
        assertEquals(hub.getString(R.string.up_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.hits("/api/v6/user/login_by_wechat"));

        agree(hub);
        tap(hub, R.id.login_wx);
        TestBackend.waitFor(hub::isFinishing);
        TestBackend.waitFor(() -> users.getCurrentUser() != null);
        // login_way is 1 for a user logged in this way; the hub then opens EmailActivity to bind
        // an address.
        assertEquals(1, users.getCurrentUser().getLogin_way());
        next(hub, EmailActivity.class);
    }

    @Test
    public void aWrongCodeIsRefusedAndAForgottenPasswordIsResetWithTheSentCode() {
        RegisterActivity register = start(RegisterActivity.class, new Intent(app, RegisterActivity.class));
        type(register, R.id.phone_input, PHONE);
        agree(register);
        submitWithCode(register, true, "secret1", R.id.register_tv);
        // The wrong code is answered with the code_past toast; the screen stays open and nobody is
        // logged in.
        TestBackend.waitFor(() -> register.getString(R.string.code_past).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing() || users.isLoggedIn());

        // The reset below needs an existing account, so the number is registered and then logged
        // out.
        registered();
        users.logout();
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        tap(login, R.id.forget);
        Intent forgetIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
        PhoneForgetPwdActivity forget = next(login, PhoneForgetPwdActivity.class);
        type(forget, R.id.phone_input, PHONE);
        submitWithCode(forget, false, "secret2", R.id.forget_tv);
        TestBackend.waitFor(forget::isFinishing);
        returned(login, forgetIntent, forget);
        // The reset screen's result fills the phone field on the login screen.
        assertEquals(PHONE, text(login, R.id.phone_input));
        // Code 0 with the new password shows the reset took effect.
        assertEquals(0, call(users.login(null, new LoginingInfo(PHONE, "secret2", -1))).getCode());
    }

    /**
     * From the profile: the gallery pick (blue with green above and below) is cropped square to
     * 300x300 (all blue), passes the censor, is stored in the bucket and set as e_image; the profile
     * then shows it from the bucket's web address.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedAvatarIsCroppedCheckedUploadedAndShown() throws Exception {
        registered();
        // A 400x800 green picture with a blue band from y 200 to 600; the band is the 400x400
        // square in the middle, so a square crop of the middle scaled to 300x300 is blue
        // throughout.
        Bitmap photo = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.GREEN);
        // clipRect limits the second drawColor to the band.
        canvas.clipRect(0, 200, 400, 600);
        canvas.drawColor(Color.BLUE);
        File picture = new File(app.getCacheDir(), "me.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the tap, so the album choice can go on to the pick intent.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        UserInfoActivity info = profile();
        tap(info, R.id.ll_user_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file comes back as a FileProvider content URI, as a gallery result would.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(app, "com.lordavia.distancemeter.fileprovider", picture)));
        Intent cropIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        UCropActivity crop = next(info, UCropActivity.class);
        ArrayList<View> ok = new ArrayList<>();
        // The crop screen's confirm button is found by its shown text, the platform's ok string.
        crop.getWindow().getDecorView().findViewsWithText(ok, crop.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        TestBackend.waitFor(crop::isFinishing);
        returned(info, cropIntent, crop);
        // set once update_user_info has answered, which also redraws the profile
        TestBackend.waitFor(() -> users.getCurrentUser() != null && users.getCurrentUser().getE_image() != null);

        // Exactly one censor request means the cropped picture was checked once before the upload.
        assertEquals(1, server.hits("/api/apps/censor/image"));
        String name = ((User2) call(users.getUserInfo()).getData()).getE_image();
        byte[] cropped = Files.readAllBytes(new File(((Uri) shadowOf(crop).getResultIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath()).toPath());
        // The bucket address is getSecondaryContact() followed by the stored e_image name; the
        // downloaded bytes must equal the crop's output file.
        try (InputStream in = new URL(FeedbackHelper.getInstance().getSecondaryContact() + name).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
        Bitmap stored = BitmapFactory.decodeByteArray(cropped, 0, cropped.length);
        assertEquals(300, stored.getWidth());
        assertEquals(300, stored.getHeight());
        // Pixel (0,0) lies at the crop's corner, so blue there means no green margin was kept.
        assertTrue(blue(stored.getPixel(0, 0)));
        // the user the server sent back dropped the local copy: the profile loads it from the bucket
        ImageView avatar = info.findViewById(R.id.user_img);
        // Polled because the avatar is loaded in the background; a BitmapDrawable alone isn't
        // enough, its top-left pixel must be blue too.
        TestBackend.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && blue(((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0)));
    }

    /**
     * The thresholds leave room for scaling and compression: Color.BLUE gives blue 255 and green 0
     * and passes, while Color.GREEN has green 255 and fails.
     */
    private static boolean blue(int pixel) {
        return Color.blue(pixel) > 200 && Color.green(pixel) < 60;
    }
}
