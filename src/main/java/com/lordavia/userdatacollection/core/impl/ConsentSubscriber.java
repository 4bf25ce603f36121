/*
 * Runs once per subscription to the Observable built by requestConsent. It either answers from
 * stored flags or shows a non-cancelable consent dialog whose buttons finish the emitter. The
 * agree and disagree listeners receive this subscriber, read its activity, manager and loadAd
 * fields, and write their answer through the manager's preference store before emitting.
 */
package com.lordavia.userdatacollection.core.impl;

import com.lordavia.userdatacollection.core.R;
import android.app.Activity;


import dialog.ConsentDialogBuilder;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

import udc.PreferenceStore;

class ConsentSubscriber implements ObservableOnSubscribe<Boolean> {
    final Activity activity;
    final boolean loadAd;
    final PrivacyPolicyManager manager;
    final List permissions;
    final boolean requireConsent;

    ConsentSubscriber(PrivacyPolicyManager manager, Activity activity, boolean requireConsent, List permissions, boolean loadAd) {
        this.manager = manager;
        this.activity = activity;
        this.requireConsent = requireConsent;
        this.permissions = permissions;
        this.loadAd = loadAd;
    }

    @Override
    public void subscribe(final ObservableEmitter<Boolean> observableEmitter) {
        PreferenceStore preferences = this.manager.getPreferences(this.activity);
        boolean hasAgreed = preferences.getBoolean("udc_user_has_agreed", false);
        // Skips the dialog only after it has been shown once and either the user agreed or consent
        // is optional. Example: shown, not agreed, requireConsent false gives false with no
        // dialog; the same state with requireConsent true shows the dialog again.
        if (preferences.contains("udc_compliance_has_shown") && (hasAgreed || !this.requireConsent)) {
            observableEmitter.onNext(Boolean.valueOf(hasAgreed));
            observableEmitter.onComplete();
            return;
        }
        String buildConsentMessage = this.manager.buildConsentMessage(this.activity, this.permissions);
        try {
            new ConsentDialogBuilder(this.activity).cancelable(false).message(buildConsentMessage).negativeButton(R.string.udc_label_cancel, new DisagreeClickListener(this, observableEmitter)).positiveButton(R.string.udc_label_confirm, new AgreeClickListener(this, observableEmitter)).show();
        } catch (Exception e) {
            e.printStackTrace();
            observableEmitter.onNext(Boolean.valueOf(false));
            observableEmitter.onComplete();
        }
    }
}
