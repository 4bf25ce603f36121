/*
 * Checks the consent flow of PrivacyPolicyManager on a plain activity. setUp installs a consent
 * listener on PermissionManager. answerConsent then shows the dialog for the camera permission,
 * clicks the chosen button, runs the looper, and returns the prefs file where the answer is
 * stored. The tests read the boolean emitted for each answer and the stored flag, and check a
 * policy version fetch against a backend started for that test. A last test checks a permission
 * description.
 */
package com.lordavia.userdatacollection.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.lordavia.userdatacollection.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;
import permission.PermissionManager;
import plugin.PluginBase;
import plugin.PluginEntry;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyManagerTest {
    private Activity activity;
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty every time.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        // as MyApp.onCreate
        PermissionManager.getInstance().setConsentListener(new PluginBase() {
            @Override
            public PluginEntry getEntry() {
                return null;
            }
        });
        // The activity hosts the dialog and owns the prefs file that is read back.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As SplashActivity.onCreate: the consent dialog, answered with one of its buttons. */
    private SharedPreferences answerConsent(int button) {
        new PrivacyPolicyManager().showConsent(activity, true, Arrays.asList(Manifest.permission.CAMERA))
                .subscribe(results::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // The click's answer and the dialog dismissal are delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog closes after either button.
        assertFalse(dialog.isShowing());
        return activity.getSharedPreferences("udc_default_prefers", Context.MODE_PRIVATE);
    }

    @Test
    public void agreeStoresAgreementAndContinues() {
        SharedPreferences prefs = answerConsent(R.id.btn_confirm);
        // Exactly one emission, true, for agreeing.
        assertEquals(Arrays.asList(true), results);
        // The default is false, so reading true shows that the agreement was actually written.
        assertEquals(true, prefs.getBoolean("udc_user_has_agreed", false));
    }

    @Test
    public void disagreeStoresRefusalAndStops() {
        SharedPreferences prefs = answerConsent(R.id.btn_cancel);
        assertEquals(Arrays.asList(false), results);
        // The default is true, so reading false shows that a refusal was stored, not that nothing
        // was stored.
        assertEquals(false, prefs.getBoolean("udc_user_has_agreed", true));
    }

    /** As SplashActivity on a first launch: the server's newer policy is fetched and asks again. */
    @Test
    public void newerPolicyVersionIsFetchedAndClearsAgreement() throws Exception {
        // Agreeing first means the later false shows that the newer policy cleared an existing
        // agreement.
        SharedPreferences prefs = answerConsent(R.id.btn_confirm);
        // TestBackend.start sets the lordavia.backend system property to the new server's base
        // URL.
        BackendServer server = TestBackend.start();
        try {
            List<Integer> versions = new ArrayList<>();
            // The version check is asserted immediately after subscribe, so its emission must
            // arrive before subscribe returns.
            new PrivacyPolicyManager().checkPolicyVersion(activity, 2, "google_playFree").subscribe(u -> versions.add(u.version_code));
            assertEquals(Arrays.asList(3), versions);
            // The new version is stored as a string.
            assertEquals("3", prefs.getString("udc_privacy_policy_version", null));
            assertFalse(prefs.getBoolean("udc_user_has_agreed", true));
            // The fetched policy is saved as a local file, and its Uri is stored in the prefs.
            assertTrue(new File(Uri.parse(prefs.getString("udc_privacy_policy_local", "")).getPath()).isFile());
        } finally {
            server.stop();
        }
    }

    @Test
    public void permissionTipIsReadableText() {
        // The description combines the permission's display name with its reason.
        assertEquals("Camera Used to take photos for measuring.", new PrivacyPolicyManager()
                .getPermissionDescription(activity, Manifest.permission.CAMERA, Collections.emptyMap()));
    }
}
