package com.lordavia.userdatacollection.core.impl;

import ads.AdCallback;
import ads.AdData;

/**
 * Both outcomes emit true: a failed ad load never turns agreement into refusal.
 */
class AgreeResultCallback implements AdCallback {
    final AgreeClickListener clickListener;

    AgreeResultCallback(AgreeClickListener agreeClickListener) {
        this.clickListener = agreeClickListener;
    }

    @Override
    public void onLoaded(AdData adData) {
        this.clickListener.emitter.onNext(Boolean.valueOf(true));
        this.clickListener.emitter.onComplete();
    }

    @Override
    public void onError(String str) {
        this.clickListener.emitter.onNext(Boolean.valueOf(true));
        this.clickListener.emitter.onComplete();
    }
}
