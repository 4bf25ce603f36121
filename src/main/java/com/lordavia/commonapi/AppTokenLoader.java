/*
 * Process-wide holder for the app token, which lives in PreferenceStore under KEY_APP_TOKEN rather
 * than in memory. getToken starts a token request through the API only when none is marked in
 * flight. Otherwise it hands back an Observable that emits whatever token is stored at subscribe
 * time. requestAppToken subscribes to the network call itself, storing the token on success and an
 * empty string on error. It returns a separate Observable that reads the stored value when
 * subscribed. The in-flight flag is cleared as soon as requestAppToken returns, not when the
 * network call finishes.
 */
package com.lordavia.commonapi;

import android.text.TextUtils;

import com.lordavia.commonapi.entiy.ResponseResult;

import app.common.Logger;
import app.common.PreferenceStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AppTokenLoader {
    /**
     * Created lazily under the class lock in getInstance, so every caller shares one flag and one
     * tokenObservable field.
     */
    private static AppTokenLoader instance;

    private final Lock lock = new ReentrantLock();
    private final Object syncLock = new Object();

    /**
     * True only while one thread is inside requestAppToken; it is read and written under lock.
     */
    private boolean tokenRequesting = false;

    private AppTokenLoader() {
    }

    public synchronized static AppTokenLoader getInstance() {
        if (instance == null) instance = new AppTokenLoader();
        return instance;
    }

    /**
     * Hand-over-hand locking. lock guards the flag check and is released before syncLock is taken,
     * so a second caller can see tokenRequesting and block on syncLock instead of starting another
     * request. The finally block re-takes lock just to clear the flag. The catch unlocks only if
     * this thread still holds lock, because the normal paths have already released it.
     */
    private Observable fetchTokenLocked() {
        Logger.log("AppTokenLoader getNetTokenLocked this:" + this);
        lock.lock();
        try {
            if (!tokenRequesting) {
                tokenRequesting = true;
                Logger.log("AppTokenLoader没有请求，发起一次新的Token请求 isSync:");
                synchronized (syncLock) {
                    lock.unlock();
                    try {
                        Logger.log("AppTokenLoader 开始请求：");
                        Observable observable = requestAppToken();
                        Logger.log("AppTokenLoader 请求完成 isSync:");
                        return observable;
                    } finally {
                        lock.lock();
                        tokenRequesting = false;
                        lock.unlock();
                    }
                }
            } else {
                lock.unlock();

                Logger.log("AppTokenLoader已经有请求，等待返回结果……");

                synchronized (syncLock) {
                    // Waiting callers get an Observable that reads the stored token at subscribe
                    // time. Unlike the one from requestAppToken, it emits even an empty token and
                    // never signals an error. It overwrites the shared tokenObservable field.
                    tokenObservable =
                            Observable.create(new ObservableOnSubscribe() {
                                        @Override
                                        public void subscribe(ObservableEmitter emitter) {
                                            Logger.log("返回等待的结果：startTokenRequest return result onNext");
                                            emitter.onNext(getAppToken());
                                        }
                                    }
                            );
                    Logger.log("AppTokenLoader已经有请求，返回等待的结果");

                    return tokenObservable;
                }
            }

        } catch (Exception e) {
            if (((ReentrantLock) lock).isHeldByCurrentThread()) {
                lock.unlock();
            }
            throw e;
        }
    }

    private Observable tokenObservable;

    /**
     * The network subscription is not returned to the caller. Success stores result.getData()
     * under KEY_APP_TOKEN, and error stores an empty string, so a failed fetch clears any earlier
     * token.
     */
    private Observable requestAppToken() {
        Logger.log("startTokenRequest thread:" + Thread.currentThread());
        CommonApiManager.getApiService().getApi().getToken(CommonApiManager.getInstance().getAppKey(), CommonApiManager.getInstance().getSecretKey()).map(new Function() {
            @Override
            public Object apply(Object o) {
                ResponseResult result = (ResponseResult) o;
                String data = (String) result.getData();
                // the token itself is masked so it never reaches the log
                Logger.log("存储Token=" + (TextUtils.isEmpty(data) ? "" : "***") + ",thread:" + Thread.currentThread());
                PreferenceStore.getInstance().putString2("KEY_APP_TOKEN", data);
                return (String) result.getData();
            }
        }).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Logger.log("mTokenObservable onSubscribe");
            }

            @Override
            public void onNext(Object o) {
                logNext((String) o);
            }

            @Override
            public void onError(Throwable e) {
                Logger.logThrowable("mTokenObservable onError", e);
                PreferenceStore.getInstance().putString2("KEY_APP_TOKEN", "");
            }

            @Override
            public void onComplete() {
                Logger.log("mTokenObservable onComplete");
            }

            public void logNext(String s) {
                Logger.log("mTokenObservable onNext");
            }
        });
        // Subscribers read the stored token, not the network result. If the request has not
        // finished when they subscribe, they get the previous value, or onError when it is empty.
        // Neither Observable here calls onComplete.
        tokenObservable =
                Observable.create(new ObservableOnSubscribe() {
                            @Override
                            public void subscribe(ObservableEmitter emitter) {
                                Logger.log("startTokenRequest return result onNext");
                                String token = getAppToken();
                                if (TextUtils.isEmpty(token)) {
                                    emitter.onError(new Exception("刷新APP token 请求失败"));
                                } else {
                                    emitter.onNext(token);
                                }
                            }
                        }
                );
        Logger.log("startTokenRequest return result thread：" + Thread.currentThread());

        return tokenObservable;
    }

    /**
     * Reads PreferenceStore on every call, so it reflects the latest store or clear made by
     * requestAppToken; both interceptors use it for the Authorization header.
     */
    public String getAppToken() {
        return PreferenceStore.getInstance().getString("KEY_APP_TOKEN");
    }

    public Observable getToken() {
        return fetchTokenLocked();
    }
}
