/*
 * Keeps the signed-in user in memory and in preferences, and wraps each user API call in a common
 * pipeline. Every request method except login and loginWithAccount starts from
 * getCachedToken(true), which fails with a typed exception when the app token or user token is
 * empty. flatMap then calls the ApiClient, and createRetryTransformer answers those exceptions by
 * reloading that token once and resubscribing; it also sets the threads and a 60-second timeout.
 * Login goes through loginSuccess, which stores the user token, sets the user, runs onLoginSuccess
 * and then refreshUserInfo. Changes are signalled with sendUserChange: 1 after login, 2 after
 * update, 3 after logout.
 */
package com.lordavia.commonapi;

import app.common.BroadcastHelper;
import app.common.FileUtils;
import app.common.Logger;

import report.ReportManager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordavia.commonapi.entiy.LoginingInfo;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonapi.entiy.UserAndVipTime;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import analytics.Analytics;
import analytics.LoginType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * UserSessionManager 统一负责用户登录、登出、信息更新及 token 刷新。
 * 子类提供 isAvailable/getAppName 的实现。
 */
public abstract class UserSessionManager {
    /**
     * Supplies the API for the token-gated calls. login and loginWithAccount go through
     * CommonApiManager.getApiService instead.
     */
    private final ApiClient apiProvider;
    private User2 currentUser;
    private boolean loginSucceeded = false;

    protected UserSessionManager(ApiClient apiService) {
        this.apiProvider = apiService;
        // Restores the user last saved under the same key that onLoginSuccess and
        // updateCurrentUser write, so isLoggedIn can be true right after construction.
        currentUser = (User2) FileUtils.getObjectFromPrefs(userInfoKey(), User2.class);
    }

    /** 刷新用户信息 */
    private void refreshUserInfo(User2 localUser) {
        // Only code 0 replaces the user with the server copy, through updateCurrentUser. On error
        // the caller's localUser, already passed to onLoginSuccess by the caller, stays in place.
        getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().getUserInfo();
            }
        }).compose(createRetryTransformer()).subscribe(new Observer<ResponseResult<User2>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                Logger.log("refreshUserInfoForLogin getUser onSubscribe.");
            }

            @Override
            public void onNext(ResponseResult<User2> responseResult) {
                handleResult(responseResult);
            }

            public void handleResult(ResponseResult<User2> responseResult) {
                if (responseResult.getCode() == 0) {
                    User2 user = responseResult.getData();
                    updateCurrentUser(user);
                }
            }

            @Override
            public void onComplete() {
                Logger.log("refreshUserInfoForLogin getUser onComplete.");
            }

            @Override
            public void onError(Throwable e) {
                Logger.logStackTrace("refreshUserInfoForLogin getUser onError.", e);
            }
        });
    }

    /** AppToken 或 UserToken 失效时各重新获取一次后重试，并设置线程与超时 */
    protected static ObservableTransformer createRetryTransformer() {
        // The counters live in the retryWhen handler created for each compose. Each composed chain
        // therefore allows one app-token reload and one user-token reload in total.
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // The whole retrying chain, retries included, runs on the io scheduler, errors
                // when no item arrives within 60 seconds, and delivers on the main thread.
                return upstream.retryWhen(new Function<Observable, ObservableSource>() {
                    private int appTokenRetries = 0;
                    private int userTokenRetries = 0;

                    @Override
                    public ObservableSource apply(Observable input) {
                        return retry(input);
                    }

                    public ObservableSource retry(Observable upstream) {
                        // Each upstream error maps to an inner Observable. An item from it makes
                        // retryWhen resubscribe from getCachedToken, and an error ends the chain
                        // with that error.
                        return upstream.flatMap(new Function<Throwable, ObservableSource>() {
                            @Override
                            public ObservableSource apply(Throwable throwable) {
                                return handleError(throwable);
                            }

                            public ObservableSource handleError(Throwable throwable) {
                                Logger.logStackTrace("发生错误=", throwable);
                                if (throwable instanceof ResponseResult.InvalidAppTokenException) {
                                    // The first InvalidAppTokenException finds 0, sets the counter
                                    // to 1 and reloads. A second one in the same chain finds 1 and
                                    // fails instead of looping.
                                    if (appTokenRetries > 0) {
                                        return Observable.error(new Throwable("重试次数达到最大"));
                                    }
                                    appTokenRetries++;
                                    return AppTokenLoader.getInstance().getToken();
                                } else if (throwable instanceof ResponseResult.UserTokenException) {
                                    // Same one-shot rule for user-token errors, counted apart from
                                    // app-token errors, so one chain can reload each token once.
                                    if (userTokenRetries > 0) {
                                        return Observable.error(new Throwable("UserToken重试次数达到最大"));
                                    }
                                    userTokenRetries++;
                                    return UserTokenLoader.getInstance().getNetToken();
                                }
                                // Any other error type passes straight through with no retry.
                                return Observable.error(throwable);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).timeout(60L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /** 从本地获取缓存的 Token */
    protected static Observable getCachedToken(boolean needUserToken) {
        // Deferred so the stored tokens are read at each subscription, including each
        // resubscription made by retryWhen.
        return Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() throws ResponseResult.InvalidAppTokenException, ResponseResult.UserTokenException {
                String token = AppTokenLoader.getInstance().getAppToken();
                // An empty app token is checked before the user token, so when both are empty the
                // app token is the one reloaded first.
                if (TextUtils.isEmpty(token)) {
                    throw new ResponseResult.InvalidAppTokenException();
                }
                if (needUserToken) {
                    String userToken = UserTokenLoader.getInstance().getToken();
                    if (TextUtils.isEmpty(userToken)) {
                        throw new ResponseResult.UserTokenException();
                    }
                    Logger.log("获取到缓存userToken");
                }
                Logger.log("获取到缓存Token");
                return Observable.just(token);
            }
        });
    }

    /**
     * Maps login_way to the analytics type. The values 0, 1, 2, 3 and -1 each have their own
     * constant; any other value, or a null user, gives UNDEFINED.
     */
    private LoginType toLoginType(User2 user) {
        if (user != null) {
            if (user.getLogin_way() == 0) {
                return LoginType.OPEN_QQ;
            }
            if (user.getLogin_way() == 1) {
                return LoginType.OPEN_WEIXIN;
            }
            if (user.getLogin_way() == 2) {
                return LoginType.OPEN_ALIPAY;
            }
            if (user.getLogin_way() == -1) {
                return LoginType.PHONE_NO;
            }
            if (user.getLogin_way() == 3) {
                return LoginType.EMAIL;
            }
        }
        return LoginType.UNDEFINED;
    }

    private String userInfoKey() {
        return "KEY_USES_INFO";
    }

    private ResponseResult<UserAndVipTime> handleLoginResult(Activity activity, LoginingInfo loginingInfo, ResponseResult<UserAndVipTime> result) {
        // Only code 0 goes on to loginSuccess. The result is returned unchanged either way, so the
        // subscriber still sees failures.
        if (result.getCode() == 0) {
            loginSuccess(activity, result.getData().getUser(), loginingInfo.getType());
        }
        return result;
    }

    /** 登录成功处理 */
    protected void loginSuccess(Activity activity, User2 user, int type) {
        // Clears the memory and stored copies first, then stores the new user token. After that,
        // onLoginSuccess saves the user and refreshUserInfo fetches the server copy.
        cleanCurrentUser();
        Logger.log("loginSuccess user:" + user);
        UserTokenLoader.getInstance().setToken(user.getUser_token(), true);
        currentUser = user;
        onLoginSuccess(user);
        refreshUserInfo(user);
    }

    /** 登出逻辑 */
    public void logout() {
        // With no user held nothing happens, so the user token is left as it is in that case.
        if (getCurrentUser() == null) {
            return;
        }
        Analytics.getInstance().onLogout(toLoginType(getCurrentUser()));
        if (getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getHead_portrait())) {
            // Deletes the local avatar path held in head_portrait before the user record is
            // dropped.
            FileUtils.deleteRecursively(new File(getCurrentUser().getHead_portrait()));
        }
        // Empties the user token before clearing the user, then broadcasts 3.
        UserTokenLoader.getInstance().setToken("", true);
        cleanCurrentUser();
        BroadcastHelper.sendUserChange(3);
    }

    public Observable submitWithList(final int type, final String content, List<String> images, final String deviceId, final String contact) {
        // A null list becomes an empty one, so the server receives "[]", as in submitFeedback.
        if (images == null) {
            images = new ArrayList<>();
        }
        // The list is sent as one JSON array string, so two paths a and b become ["a","b"].
        final String imageList = new Gson().toJson(images);
        return getCachedToken(true).flatMap(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return apiProvider.getApi().submitRepair(type, content, "huawei", imageList, deviceId, contact);
            }
        }).compose(createRetryTransformer());
    }

    /** 登录成功后的回调 */
    protected void onLoginSuccess(User2 user) {
        // user must not be null, since getId() is called. This stores the user, sends broadcast 1,
        // and reports a first login each time it is called with isFirst_login set.
        Logger.log("onLoginSuccessResult user:" + user);
        Analytics.getInstance().onLogin(toLoginType(user), String.valueOf(user.getId()));
        loginSucceeded = true;
        currentUser = user;
        FileUtils.putObjectToPrefs(user, userInfoKey());
        BroadcastHelper.sendUserChange(1);
        if (user.isFirst_login()) {
            ReportManager.getInstance().onFirstLogin();
        }
    }

    /** 刷新当前用户 */
    public Observable refreshCurrentUser() {
        // Same fetch as getUserInfo. On code 0 the update goes through the manager registered in
        // CommonApiManager rather than this instance, and the response is passed on either way.
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().getUserInfo();
            }
        }).compose(createRetryTransformer()).map(new Function<ResponseResult<User2>, ResponseResult<User2>>() {
            @Override
            public ResponseResult<User2> apply(ResponseResult<User2> user2ResponseResult) {
                return handle(user2ResponseResult);
            }

            public ResponseResult<User2> handle(ResponseResult<User2> userResponseResult) {
                if (userResponseResult.getCode() == 0) {
                    User2 user = userResponseResult.getData();
                    CommonApiManager.getUserManager().updateCurrentUser(user);
                }
                return userResponseResult;
            }
        });
    }

    public Observable loginWithAccount(final Activity activity, String account, String password, String code, String deviceToken, int loginType) {
        // Phone registration is built first and replaced by email registration when loginType is
        // 3; any other value uses phone. These calls skip the cached-token check and the retry
        // transformer.
        Observable observable = CommonApiManager.getApiService().registerByPhone(account, password, code, deviceToken);
        if (loginType == 3) {
            observable = CommonApiManager.getApiService().registerByEmail(account, password, code, deviceToken);
        }
        return observable.map(new Function<ResponseResult<User2>, ResponseResult<User2>>() {
            @Override
            public ResponseResult<User2> apply(ResponseResult<User2> userResponseResult) {
                return handle(userResponseResult);
            }

            public ResponseResult<User2> handle(ResponseResult<User2> responseResult) {
                if (responseResult.getCode() == 0) {
                    User2 user = responseResult.getData();
                    loginSuccess(activity, user, loginType);
                }
                return responseResult;
            }
        });
    }

    public Observable submitFeedback(final String type, final String content, List<String> images) {
        if (images == null) {
            images = new ArrayList<>();
        }
        final String imageList = new Gson().toJson(images);
        // Same pipeline as submitWithList but without device id and contact; a null image list is
        // likewise sent as [].
        return getCachedToken(true).flatMap(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return apiProvider.getApi().replyToRepair(type, content, "huawei", imageList);
            }
        }).compose(createRetryTransformer());
    }

    public Observable fetchUser(String userToken) {
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().getUserInfo();
            }
        }).compose(createRetryTransformer());
    }

    public Observable updateUserInfo(final String e_image, final String e_image_type, final String e_name, final String e_email, final int e_sex, final String e_birthday) {
        return getCachedToken(true).flatMap(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return apiProvider.getApi().updateUserInfo(e_image, e_image_type, e_name, e_email, e_sex, e_birthday);
            }
        }).compose(createRetryTransformer()).map(new Function<ResponseResult<String>, ResponseResult<String>>() {
            @Override
            public ResponseResult<String> apply(ResponseResult<String> stringResponseResult) {
                return handle(stringResponseResult);
            }

            public ResponseResult<String> handle(ResponseResult<String> stringResponseResult) {
                if (stringResponseResult.getCode() == 0) {
                    // On code 0 the held user is saved again and broadcast 1 is sent before
                    // refreshUserInfo fetches the changed fields. currentUser must be non-null
                    // here, because onLoginSuccess calls getId on it.
                    onLoginSuccess(currentUser);
                    refreshUserInfo(currentUser);
                }
                return stringResponseResult;
            }
        });
    }

    public Observable bindAccount(final String account, final String password, final String code, final String deviceToken, final int bindType, final String oldToken) {
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().setPhone(account, code, deviceToken);
            }
        }).compose(createRetryTransformer());
    }

    /**
     * The bind screens call this when they are left (bound or skipped): the user is fetched again,
     * so what the server now holds (e.g. a bound email) reaches the app with broadcast 2.
     */
    public void onUserUpdated() {
        if (isLoggedIn()) {
            refreshCurrentUser().subscribe(result -> Logger.log("onUserUpdated refreshed."),
                    e -> Logger.logThrowable("onUserUpdated error.", (Throwable) e));
        }
    }

    public void updateCurrentUser(User2 newUser) {
        // A null user leaves everything unchanged. When no user is held the new one is also
        // dropped, so this never logs anyone in.
        if (newUser == null) {
            return;
        }
        if (currentUser != null) {
            // A non-empty e_image equal to the held one means the avatar is unchanged, so the
            // local head_portrait path carries over. Otherwise the old local file is deleted and
            // the new user keeps whatever head_portrait it arrived with.
            if (!TextUtils.isEmpty(newUser.getE_image()) && newUser.getE_image().equals(currentUser.getE_image())) {
                newUser.setHead_portrait(currentUser.getHead_portrait());
            } else {
                try {
                    if (!TextUtils.isEmpty(currentUser.getHead_portrait())) {
                        FileUtils.deleteRecursively(new File(currentUser.getHead_portrait()));
                    }
                } catch (Exception e) {
                    Logger.logThrowable("updateCurrentUser error.", e);
                }
            }
            // cleanCurrentUser writes null to preferences before the new user is written, so the
            // stored copy ends as newUser.
            cleanCurrentUser();
            FileUtils.putObjectToPrefs(newUser, userInfoKey());
            currentUser = newUser;
            BroadcastHelper.sendUserChange(2);
        }
    }

    public abstract boolean isAvailable(Context context);

    public abstract String getAppName();

    public Observable getUserInfo() {
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().getUserInfo();
            }
        }).compose(createRetryTransformer());
    }

    /**
     * Clears only the user and leaves the user token, whereas clearAllCache also empties the
     * token. Neither sends a broadcast.
     */
    public void cleanCurrentUser() {
        Logger.log("cleanCurrentUser");
        this.currentUser = null;
        FileUtils.putObjectToPrefs(null, userInfoKey());
    }

    /** 清除用户 token 与本地用户信息 */
    public void clearAllCache() {
        Logger.log("cleanCurrentUser");
        UserTokenLoader.getInstance().setToken("", true);
        FileUtils.putObjectToPrefs(null, userInfoKey());
        currentUser = null;
    }

    public Observable destroyAccount() {
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().destroy();
            }
        }).compose(createRetryTransformer());
    }

    public Observable getRepairs() {
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().getRepairs();
            }
        }).compose(createRetryTransformer());
    }

    public Observable getRepairDetail(final String id) {
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().getRepair(id);
            }
        }).compose(createRetryTransformer());
    }

    public Observable finishRepair(final String id) {
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().finishRepair(id);
            }
        }).compose(createRetryTransformer());
    }

    public Observable unsignAlipaySubscription() {
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().alipaySubscriptionUnsign();
            }
        }).compose(createRetryTransformer());
    }

    public Observable checkCode(final String contact) {
        return getCachedToken(true).flatMap(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return apiProvider.getApi().setEmail(contact);
            }
        }).compose(createRetryTransformer());
    }

    public User2 getCurrentUser() {
        return currentUser;
    }

    /**
     * Returns null without a user. For user id 42 and extension .png the result is
     * image_assets/feedback/42/<uuid>_<millis>.png, so extension must include its dot.
     */
    public String buildFeedbackImagePath(String extension) {
        User2 user = getCurrentUser();
        if (user == null) {
            return null;
        }
        String path = user.getId() + "/";
        String randomName = UUID.randomUUID() + "_" + System.currentTimeMillis();
        return "image_assets/feedback/" + path + randomName + extension;
    }

    public String buildUserInfoImagePath() {
        User2 user = getCurrentUser();
        if (user == null) {
            return null;
        }
        // Same layout under user_info, always ending in .jpeg and with no timestamp.
        String path = "image_assets/user_info/" + (user.getId() + "/") + (UUID.randomUUID() + ".jpeg");
        return path;
    }

    public Observable queryUser(final String uid) {
        return getCachedToken(true).flatMap(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                return apiProvider.getApi().getUserInfo();
            }
        }).compose(createRetryTransformer());
    }

    public Observable refreshToken() {
        return getCachedToken(true).flatMap(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String token) {
                // The user token is read when flatMap runs, so each resubscription after a reload
                // reads it again.
                return apiProvider.getApi().exchangeUserToken(UserTokenLoader.getInstance().getToken());
            }
        }).compose(createRetryTransformer());
    }

    public Observable getCurrentVip() {
        return getCachedToken(true).flatMap(new Function<String, Observable>() {
            @Override
            public Observable apply(String token) {
                return apiProvider.getApi().getUserInfo();
            }
        }).compose(createRetryTransformer());
    }

    public boolean isVipSubscribed() {
        if (currentUser == null) {
            return false;
        }
        // Requires VIP, bit value 1 of subscribe_status set, and bit value 2 clear. Status 1 gives
        // true, while 2 and 3 give false.
        if (!currentUser.isVip() || (currentUser.getSubscribe_status() & 1) == 0 || (currentUser.getSubscribe_status() & 2) != 0) {
            return false;
        }
        return true;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public boolean isNotVip() {
        // No user counts as not VIP, so isNotVip and isVip always return opposite values.
        return currentUser != null ? !currentUser.isVip() : true;
    }

    public boolean isVip() {
        return currentUser != null ? currentUser.isVip() : false;
    }

    public Observable login(final Activity activity, LoginingInfo loginingInfo) {
        Observable responseResult = null;
        int type = loginingInfo.getType();
        // type must be -1 or 0 to 4. -1 uses account and password login, while 0 to 4 pick a
        // third-party or email call; other values leave responseResult null before map is called.
        if (type != -1) {
            switch (type) {
                case 0:
                    responseResult = CommonApiManager.getApiService().loginByQq(loginingInfo.getThreeLoginInfo().getQqAccessToken());
                    break;
                case 1:
                    responseResult = CommonApiManager.getApiService().loginByWechat(loginingInfo.getThreeLoginInfo().getWeicinCode());
                    break;
                case 2:
                    responseResult = CommonApiManager.getApiService().loginByAlipay(loginingInfo.getThreeLoginInfo().getZfbAuthCode());
                    break;
                case 3:
                    responseResult = CommonApiManager.getApiService().loginByEmail(loginingInfo.getPhoneOrEmail(), loginingInfo.getPwd());
                    break;
                case 4:
                    responseResult = CommonApiManager.getApiService().loginByHuawei(loginingInfo.getThreeLoginInfo().getHuaweiIdToken(),
                            loginingInfo.getThreeLoginInfo().getHuaweiOpenId(),
                            loginingInfo.isHuaweiInti());
                    break;
            }
        } else {
            responseResult = CommonApiManager.getApiService().login(loginingInfo.getPhoneOrEmail(), loginingInfo.getPwd());
        }
        // Unlike the token-gated calls, this chain gets no retry transformer, scheduler or timeout
        // here. Success handling runs inside map through handleLoginResult.
        return responseResult.map(new Function<ResponseResult<UserAndVipTime>, ResponseResult<UserAndVipTime>>() {
            @Override
            public ResponseResult<UserAndVipTime> apply(ResponseResult<UserAndVipTime> d) {
                return handleLoginResult(activity, loginingInfo, d);
            }
        });
    }
}
