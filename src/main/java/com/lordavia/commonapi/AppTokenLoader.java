package com.lordavia.commonapi;

import android.text.TextUtils;

import com.lordavia.commonapi.entiy.ResponseResult;

import i1.h_2;
import i1.m_2;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import n1.d_2;

/**
 * Process-wide singleton. getInstance is synchronized, so only one instance is created.
 */
public class AppTokenLoader {
    private static AppTokenLoader instance;

    private final Lock lock = new ReentrantLock();
    private final Object syncLock = new Object();

    private boolean tokenRequesting = false;

    private AppTokenLoader() {
    }

    public synchronized static AppTokenLoader getInstance() {
        if (instance == null) instance = new AppTokenLoader();
        return instance;
    }

    /**
     * The first caller marks a request in progress and runs requestAppToken while holding
     * syncLock. Callers arriving meanwhile wait on syncLock until that returns.
     */
    private h_2 fetchTokenLocked() {
        CommonUtils.Logger.log("AppTokenLoader getNetTokenLocked this:" + this);
        lock.lock();
        try {
            if (!tokenRequesting) {
                tokenRequesting = true;
                CommonUtils.Logger.log("AppTokenLoader没有请求，发起一次新的Token请求 isSync:");
                synchronized (syncLock) {
                    // lock is released before the request starts, so other callers can see
                    // tokenRequesting and queue on syncLock instead.
                    lock.unlock();
                    CommonUtils.Logger.log("AppTokenLoader 开始请求：");
                    h_2 observable = requestAppToken();
                    CommonUtils.Logger.log("AppTokenLoader 请求完成 isSync:");
                    tokenRequesting = false;
                    return observable;
                }
            } else {
                lock.unlock();

                CommonUtils.Logger.log("AppTokenLoader已经有请求，等待返回结果……");

                synchronized (syncLock) {
                    tokenObservable =
                            h_2.f(new i1.j_2() {
                                        @Override
                                        public void a(i1.i_2 emitter) {
                                            CommonUtils.Logger.log("返回等待的结果：startTokenRequest return result onNext");
                                            emitter.b(getAppToken());
                                        }
                                    }
                            );
                    CommonUtils.Logger.log("AppTokenLoader已经有请求，返回等待的结果");

                    return tokenObservable;
                }
            }

        } catch (Exception e) {
            lock.unlock();
            throw e;
        }
    }

    private h_2 tokenObservable;

    /**
     * The fetched token is saved under KEY_APP_TOKEN. The returned observable reads that key at
     * subscription time and fails when it is empty.
     */
    private h_2 requestAppToken() {
        CommonUtils.Logger.log("startTokenRequest thread:" + Thread.currentThread());
        CommonApiManager.getApiService().getService().fetchAppToken(CommonApiManager.getInstance().getAppKey(), CommonApiManager.getInstance().getSecretKey()).q(new d_2() {
            @Override
            public Object apply(Object o) {
                ResponseResult result = (ResponseResult) o;
                String data = (String) result.getData();
                // the token itself is masked so it never reaches the log
                CommonUtils.Logger.log("存储Token=" + (TextUtils.isEmpty(data) ? "" : "***") + ",thread:" + Thread.currentThread());
                // Stored before it is returned, so getAppToken and the header interceptors read
                // the new value.
                CommonUtils.Preferences.getInstance().putString2("KEY_APP_TOKEN", data);
                return (String) result.getData();
            }
        }).c(new m_2() {
            @Override
            public void a(l1.b disposable) {
                CommonUtils.Logger.log("mTokenObservable onSubscribe");
            }

            @Override
            public void b(Object o) {
                logNext((String) o);
            }

            @Override
            public void onError(Throwable e) {
                CommonUtils.Logger.logThrowable("mTokenObservable onError", e);
            }

            @Override
            public void onComplete() {
                CommonUtils.Logger.log("mTokenObservable onComplete");
            }

            public void logNext(String s) {
                CommonUtils.Logger.log("mTokenObservable onNext");
            }
        });
        tokenObservable =
                h_2.f(new i1.j_2() {
                            @Override
                            public void a(i1.i_2 emitter) {
                                CommonUtils.Logger.log("startTokenRequest return result onNext");
                                String token = getAppToken();
                                if (TextUtils.isEmpty(token)) {
                                    emitter.onError(new Exception("刷新APP token 请求失败"));
                                } else {
                                    emitter.b(token);
                                }
                            }
                        }
                );
        CommonUtils.Logger.log("startTokenRequest return result thread：" + Thread.currentThread());

        return tokenObservable;
    }

    /**
     * This is the same value both interceptors send as the Authorization header.
     */
    public String getAppToken() {
        return CommonUtils.Preferences.getInstance().getString("KEY_APP_TOKEN");
    }

    public h_2 getToken() {
        return fetchTokenLocked();
    }
}
