/*
 * Handles the consent dialog's cancel button. It stores that the dialog was shown, that the user
 * did not agree and that collection is off, then emits false. Because the shown flag is now set, a
 * later subscription with requireConsent false emits false without showing the dialog.
 */
package com.lordavia.userdatacollection.core.impl;

import android.content.DialogInterface;

import io.reactivex.ObservableEmitter;

import udc.PreferenceStore;

class DisagreeClickListener implements DialogInterface.OnClickListener {
    final ObservableEmitter<Boolean> emitter;
    final ConsentSubscriber subscriber;

    DisagreeClickListener(ConsentSubscriber consentSubscriber, ObservableEmitter<Boolean> observableEmitter) {
        this.subscriber = consentSubscriber;
        this.emitter = observableEmitter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PreferenceStore preferences = this.subscriber.manager.getPreferences(this.subscriber.activity);
        preferences.putBoolean("udc_compliance_has_shown", true);
        preferences.putBoolean("udc_user_has_agreed", false);
        preferences.putBoolean("udc_collection_enabled", false);
        this.emitter.onNext(Boolean.valueOf(false));
        this.emitter.onComplete();
    }
}
