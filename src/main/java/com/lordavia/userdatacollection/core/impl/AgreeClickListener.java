/*
 * Handles the consent dialog's agree button. It records in the shared preference store that the
 * dialog was shown, that the user agreed and that collection is on, then emits true on the
 * subscriber's emitter and completes it. When the ConsentSubscriber has loadAd set, the emission
 * waits for AgreeResultCallback, which this listener passes itself to.
 */
package com.lordavia.userdatacollection.core.impl;

import android.content.DialogInterface;

import io.reactivex.ObservableEmitter;

import permission.PermissionManager;

import udc.PreferenceStore;

class AgreeClickListener implements DialogInterface.OnClickListener {
    final ObservableEmitter<Boolean> emitter;
    final ConsentSubscriber subscriber;

    AgreeClickListener(ConsentSubscriber consentSubscriber, ObservableEmitter<Boolean> observableEmitter) {
        this.subscriber = consentSubscriber;
        this.emitter = observableEmitter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PreferenceStore preferences = this.subscriber.manager.getPreferences(this.subscriber.activity);
        preferences.putBoolean("udc_compliance_has_shown", true);
        preferences.putBoolean("udc_user_has_agreed", true);
        preferences.putBoolean("udc_collection_enabled", true);
        // With loadAd set, true is emitted only after the ad-consent info reports back.
        if (this.subscriber.loadAd) {
            PermissionManager.getInstance().requestConsentInfo(this.subscriber.activity, new AgreeResultCallback(this));
        } else {
            this.emitter.onNext(Boolean.valueOf(true));
            this.emitter.onComplete();
        }
    }
}
