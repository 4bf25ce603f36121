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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Test support: the app started the way its launcher starts it (the manifest's launcher intent),
 * the consent dialog answered, the first launch's permission request granted and the splash ad
 * closed.
 */
public final class Start {
    private Start() {
    }

    /** The launcher's activity, created from the launcher intent; its consent dialog is up. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, launcher).setup();
    }

    /** Presses the dialog's button that shows this text. */
    public static void press(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher to the main screen, which is returned created and resumed. */
    public static MainActivity toMainScreen() throws ClassNotFoundException {
        Activity splash = launch().get();
        ShadowDialog.getLatestDialog().findViewById(com.lordavia.userdatacollection.core.R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the first launch asks for the permissions it needs, with request code 1024
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.QUERY_ALL_PACKAGES);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        splash.onRequestPermissionsResult(1024, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // the splash ad is on screen; closing it goes on to the main screen
        press(ShadowDialog.getLatestDialog(), "Close");
        Intent main = shadowOf(splash).getNextStartedActivity();
        while (!main.getComponent().getClassName().equals(MainActivity.class.getName())) {
            main = shadowOf(splash).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
