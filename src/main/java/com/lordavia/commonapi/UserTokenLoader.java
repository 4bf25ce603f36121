/*
 * Keeps one process-wide user token, held in memory and in PreferenceStore under KEY_USER_TOKEN,
 * and refreshes it through the exchangeUserToken API call. Callers go through getNetToken, which
 * lets only one thread send the request at a time. The first caller marks requesting under a
 * ReentrantLock and runs requestToken while holding requestLock; callers that arrive while it runs
 * block on requestLock until it returns. The request saves a non-empty token, or logs the user out
 * on empty data or code 1111, and retries once after fetching a new app token when the app token
 * is invalid. Each returned observable reads the token only when it is subscribed.
 */
package com.lordavia.commonapi;

import android.text.TextUtils;

import com.lordavia.commonapi.entiy.ResponseResult;

import app.common.Logger;
import app.common.PreferenceStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用户接口Token
 *
 */
public class UserTokenLoader {
    /**
     * In-memory copy of the token; when it is null or empty, getToken falls back to the stored
     * preference.
     */
    private String userToken;
    /**
     * Reassigned on every call to requestToken and to the waiting branch of getNetTokenLocked, and
     * returned to that caller.
     */
    private Observable tokenObservable;
    /**
     * Monitor held for the whole time a thread runs requestToken, so callers that find a request
     * in flight block on it until that request returns.
     */
    private final Object requestLock = new Object();

    private static UserTokenLoader instance;

    /**
     * 获取 UserTokenLoader 实例
     *
     * @return 返回 UserTokenLoader 实例
     */
    public static synchronized UserTokenLoader getInstance() {
        // Created lazily; the synchronized method makes concurrent first calls share one instance.
        if (instance == null) {
            instance = new UserTokenLoader();
        }
        return instance;
    }
    private UserTokenLoader() {
    }

    /**
     * True while one thread is inside requestToken; read and written only while lock is held.
     */
    private boolean requesting = false;
    private final Lock lock = new ReentrantLock();//锁对象
    private Observable getNetTokenLocked(boolean isSync) {
        Logger.log("UserTokenLoader getNetTokenLocked this:" + this);
        lock.lock();
        try {
            // The first caller claims the request before it releases lock, so a second caller sees
            // requesting as true and takes the waiting path.
            if (!requesting) {
                requesting = true;
                Logger.log("UserTokenLoader没有请求，发起一次新的Token请求 isSync:");
                synchronized (requestLock) {
                    //使用新的锁，释放当前锁
                    lock.unlock();
                    try {
                        Logger.log("UserTokenLoader 开始请求：");
                        Observable observable = requestToken();
                        Logger.log("UserTokenLoader 请求完成 isSync:");
                        return observable;
                    } finally {
                        // Reset under lock so the next call after this one starts a fresh request.
                        // Lock is released again before leaving, which is why the catch below
                        // checks whether it is still held.
                        lock.lock();
                        requesting = false;
                        lock.unlock();
                    }
                }
            }
            // Release lock before blocking on requestLock. Otherwise the requesting thread could
            // not take lock again in its finally block while this thread waits for requestLock,
            // and each would wait on the other.
            lock.unlock();
            Logger.log("UserTokenLoader已经有请求，等待返回结果……");
            // Entering this block waits until the running request has returned. The observable
            // built here reads getToken only when subscribed and emits it without the failure or
            // emptiness check that requestToken's observable makes.
            synchronized (requestLock) {
                tokenObservable = Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) {
                        Logger.log("返回等待的结果：startTokenRequest return result onNext");
                        //返回token
                        final String token = getToken();
                        emitter.onNext(token);
                    }
                });
                Logger.log("UserTokenLoader已经有请求，返回等待的结果");
            }
            return tokenObservable;
        } catch (Exception e) {
            // On a failing path the lock may already be released, because the first branch unlocks
            // it before requestToken and again in finally. Unlocking a ReentrantLock that this
            // thread does not hold throws IllegalMonitorStateException.
            if (((ReentrantLock) lock).isHeldByCurrentThread()) {
                lock.unlock();
            }
            throw e;
        }
    }

    /**
     * 保存Token
     */
    private void saveToken(String token) {
        Logger.log("存储UserToken");
        setToken(token, true);
    }

    /**
     * Sends the user-token call with the previously stored token. Then returns an observable that
     * reports the token stored at the time it runs, or the failure of that call.
     */
    private Observable requestToken() {
        final PreferenceStore pref = PreferenceStore.getInstance();
        // The token saved by the last exchange, or by setToken with caching, is what
        // exchangeUserToken receives.
        final String oldUserToken = pref.getString("KEY_USER_TOKEN");
        // The exchange runs on this thread, so its error is known before the observable below
        // is returned.
        final Throwable[] failure = new Throwable[1];
        tokenObservable = PublishSubject.create();
        CommonApiManager.getApiService().getApi()
                .exchangeUserToken(oldUserToken)
                .map(new Function<ResponseResult<String>, String>() {
                    @Override
                    public String apply(ResponseResult<String> result) {
                        final String data = result.getData();
                        // Empty data or result code 1111 logs the user out instead of saving. The
                        // returned observable later reports failure if getToken then comes back
                        // empty.
                        if (TextUtils.isEmpty(data) || result.getCode() == 1111) {//token失效，直接退出用户
                            Logger.log("获取UserToken失败,清空用户本地信息");
                            CommonApiManager.getUserManager().logout();
                        } else {
                            saveToken(data);
                        }
                        return data;
                    }
                })
                .retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    // The counter lives in this Function instance, which requestToken creates anew
                    // on each call, so each exchange gets at most one app-token retry.
                    private int retryCount = 0;

                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) {
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) {
                                Logger.logStackTrace("mUserTokenObservable 发生错误=", throwable);
                                //invalid_app_token
                                if (throwable instanceof ResponseResult.InvalidAppTokenException) {
                                    // Example: first InvalidAppTokenException, retryCount goes
                                    // from 0 to 1 and the exchange is resubscribed when
                                    // AppTokenLoader's token observable emits; a second one ends
                                    // with the max-retry error.
                                    if (retryCount > 0) {
                                        //已经重连了，不再重连
                                        return Observable.error(new Throwable("重试次数达到最大"));
                                    }
                                    retryCount++;
                                    //重新请求AppToken
                                    return AppTokenLoader.getInstance().getToken();
                                }
                                // Any other error ends the chain and reaches onError below.
                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Logger.log("mUserTokenObservable onSubscribe");
                    }

                    @Override
                    public void onNext(String data) {
                        Logger.log("mUserTokenObservable onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logThrowable( "mUserTokenObservable onError", e);
                        // Recorded for the observable built below, which turns any recorded error
                        // into onError.
                        failure[0] = e;
                    }

                    @Override
                    public void onComplete() {
                        Logger.log("mUserTokenObservable onComplete");
                    }
                });
        // The token is read inside the callback, not here. It reflects whatever saveToken or
        // logout has left by then; a failed exchange or an empty token is reported as a failure.
        tokenObservable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                Logger.log("mUserTokenObservable startTokenRequest return result onNext");
                //返回token
                final String token = getToken();
                // Example: a failed exchange sets failure[0], so a subscriber gets onError even if
                // an older token is still stored. A successful exchange that saved a non-empty
                // token gives onNext with that token.
                if (failure[0] != null || TextUtils.isEmpty(token)) {
                    emitter.onError(new Exception("刷新user token 请求失败"));
                } else {
                    emitter.onNext(token);
                }
            }
        });
        Logger.log("startTokenRequest return result thread：" + Thread.currentThread());
        return tokenObservable;
    }

    /**
     * The in-memory value wins when non-empty. Otherwise the stored preference is used, which
     * setToken with needCache true keeps in step.
     */
    public String getToken() {
        if (!TextUtils.isEmpty(userToken)) {
            return userToken;
        }
        return PreferenceStore.getInstance().getString("KEY_USER_TOKEN");
    }

    /**
     * Public entry point. See getNetTokenLocked for how concurrent callers share one request.
     */
    public Observable getNetToken() {
        return getNetTokenLocked(true);
    }

    /**
     * 设置token，可以选择是否写缓存
     */
    public void setToken(String userToken, boolean needCache) {
        // With needCache false only this instance sees the new value. Once the in-memory value is
        // gone, getToken returns the stored one again.
        this.userToken = userToken;
        if (needCache) {
            PreferenceStore.getInstance().putString2("KEY_USER_TOKEN", userToken);
        }
    }
}
