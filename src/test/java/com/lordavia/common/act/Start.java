package com.lordavia.common.act;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.lordavia.camerarange.MainActivity;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.util.CameraPrefs;
import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;

/**
 * Test support: the app started the way its launcher starts it (the manifest's launcher intent),
 * the consent dialog answered, the first launch's permission request granted and the splash ad
 * closed.
 */
public final class Start {
    private Start() {
    }

    /** Starts the backend stand-in and points the app at it; stop it after the test. */
    public static BackendServer backend() throws IOException {
        BackendServer server = TestBackend.start();
        TestBackend.initApp(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Registers this phone number with the backend; its user is then logged in. */
    public static void register(BackendServer server, String phone) {
        AtomicReference<Object> answer = new AtomicReference<>();
        CommonApiManager.getApiService().getCaptcha(phone, 0).subscribe(answer::set, answer::set);
        TestBackend.waitFor(() -> answer.get() != null);
        String codeToken = (String) ((ResponseResult) answer.get()).getData();
        CommonApiManager.getUserManager().loginWithAccount(null, phone, "secret1", server.sentCode(phone), codeToken, -1).subscribe();
        TestBackend.waitFor(() -> CommonApiManager.getUserManager().isLoggedIn());
    }

    /** The launcher's activity, created from the launcher intent; its consent dialog is up. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // the prefs singleton outlives a test's application: start as a fresh install
        CameraPrefs.getSharedPreferences().edit().clear().commit();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup();
    }

    /** The dialog's views that show this text. */
    public static ArrayList<View> viewsWithText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Presses the dialog's button that shows this text. */
    public static void press(Dialog dialog, String text) {
        viewsWithText(dialog, text).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Agrees in the consent dialog; the first launch then asks for the permissions it needs (request
     * code 1024), which are granted.
     */
    public static void agree(Activity splash) {
        ShadowDialog.getLatestDialog().findViewById(com.lordavia.userdatacollection.core.R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.QUERY_ALL_PACKAGES);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(1024, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher to the main screen, which is returned created and resumed. */
    public static MainActivity toMainScreen() throws ClassNotFoundException {
        return toMainScreenController().get();
    }

    /** As toMainScreen, with the controller that moves the main screen through its lifecycle. */
    public static ActivityController<MainActivity> toMainScreenController() throws ClassNotFoundException {
        ActivityController<? extends Activity> launched = launch();
        Activity splash = launched.get();
        agree(splash);
        // the splash ad is on screen; closing it goes on to the main screen
        press(ShadowDialog.getLatestDialog(), "Close");
        Intent main = shadowOf(splash).getNextStartedActivity();
        while (!main.getComponent().getClassName().equals(MainActivity.class.getName())) {
            main = shadowOf(splash).getNextStartedActivity();
        }
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        // the splash finished itself: it stops once the main screen is up
        if (splash.isFinishing()) {
            launched.pause().stop().destroy();
        }
        return screen;
    }
}
