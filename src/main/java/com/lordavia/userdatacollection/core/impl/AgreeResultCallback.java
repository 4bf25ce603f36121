/*
 * Receives the answer to the consent-info request started by AgreeClickListener and finishes that
 * listener's emitter through the stored listener reference. The preferences were written before
 * the request, so this callback only ends the stream.
 */
package com.lordavia.userdatacollection.core.impl;

import privacy.ConsentInfo;
import privacy.PermissionCallback;

/**
 * Both outcomes emit true: a failed consent-info request never turns agreement into refusal.
 */
class AgreeResultCallback implements PermissionCallback {
    final AgreeClickListener clickListener;

    AgreeResultCallback(AgreeClickListener agreeClickListener) {
        this.clickListener = agreeClickListener;
    }

    @Override
    public void onConsentLoaded(ConsentInfo info) {
        this.clickListener.emitter.onNext(Boolean.valueOf(true));
        this.clickListener.emitter.onComplete();
    }

    @Override
    public void onConsentFailed(String str) {
        this.clickListener.emitter.onNext(Boolean.valueOf(true));
        this.clickListener.emitter.onComplete();
    }
}
