/*
 * Lazily creates one shared registrar that forwards listener registration and removal to the
 * delegate field, dropping the call when that field is null.
 */
package com.lordavia.ad;

import app.ads.AdEventRegistrar;
import app.ads.AdEventSource;

/**
 * 事件接收代理
 */
public class AdsCallbackProxy implements AdEventRegistrar {
    private static AdsCallbackProxy instance;
    private final static Object lock = new Object();
    private AdEventRegistrar delegate;


    public static AdEventRegistrar getDelegate() {
        return getInstance();
    }

    /**
     * The lock makes concurrent first calls create a single instance; the read after the block
     * returns that instance.
     */
    public static AdsCallbackProxy getInstance(){
        synchronized (lock){
            if(instance == null) {
                instance = new AdsCallbackProxy();
            }
        }
        return instance;
    }

    @Override
    public void addEventListener(AdEventSource.AdEventListener listener) {
        // Copying the field to a local makes the null check and the call use the same reference.
        AdEventSource source = delegate;
        if(source != null)
            source.addEventListener(listener);
    }

    @Override
    public void removeListener(AdEventSource.AdEventListener listener) {
        AdEventRegistrar source = delegate;
        if(source != null)
            source.removeListener(listener);
    }
}
