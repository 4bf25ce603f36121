/*
 * Wraps ApiClient endpoints in RxJava chains for sign-up, password, email and third-party login,
 * password reset, captchas, questions, VIP products and platform tokens. Each public method starts
 * from newRequest's cached-token step and flatMaps into one endpoint call, so the endpoint is
 * called only when that step emits after subscription. Most chains then pass through
 * retryOnErrorTransformer, which refreshes the app token once on InvalidAppTokenException,
 * subscribes on the io scheduler, times out after 30 seconds and delivers on the Android main
 * thread. getBaiduToken takes only the one-refresh rule, and getToutiaoAccessToken takes none of
 * this.
 */
package com.lordavia.commonapi;

import android.text.TextUtils;

import com.lordavia.commonapi.entiy.BaiduToken;
import com.lordavia.commonapi.entiy.ResponseResult;

import app.common.Logger;
import app.common.PreferenceStore;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Abstract with a protected constructor, so a subclass supplies the ApiClient whose proxy every
 * call below uses.
 */
public abstract class UserRepository {
    private final ApiClient api;

    protected UserRepository(ApiClient api) {
        this.api = api;
    }

    /**
     * Each flatMap casts this step's emitted value to String but does not pass it to the endpoint,
     * so it only orders the request after the token lookup and carries any lookup error. Because
     * retryWhen sits after the flatMap, a retry runs this lookup again.
     */
    protected static Observable newRequest() {
        return UserSessionManager.getCachedToken(false);
    }

    /**
     * Evaluated inside each flatMap, so the SSO setting and the stored id are read when the
     * request is built, not when the Observable is created.
     */
    private static String getAppUuid() {
        if (CommonApiManager.getInstance().getConfig().isSSO()) {
            //如果是单点登录，不传递uuid
            return "";
        } else {
            //如果不是单点登录，首次新建一个uuid
            String uuid = PreferenceStore.getInstance().getString("KEY_LORDAVIA_APP_UUID");
            // A missing or empty stored value triggers generation; later calls read the stored
            // value back.
            if (TextUtils.isEmpty(uuid)) {
                // A random UUID's 36-character text loses its four dashes, leaving 32 hex
                // characters.
                uuid = UUID.randomUUID().toString().replaceAll("-", "");
                PreferenceStore.getInstance().putString2("KEY_LORDAVIA_APP_UUID", uuid);
            }
            return uuid;
        }
    }

    /**
     * Reached only through tokenRetryTransformer; a new TokenRetryFunction on each call keeps the
     * one-retry counter separate for each chain.
     */
    private static ObservableSource retryOnInvalidToken(Observable upstream) {
        return upstream.retryWhen(new TokenRetryFunction());
    }


    /**
     * Each call returns a new transformer, and each time it is applied it builds a new retry
     * handler with its own count of zero.
     */
    protected static ObservableTransformer retryOnErrorTransformer() {
        return new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                // subscribeOn moves the token lookup, the request and any resubscription onto the
                // io scheduler. The timeout comes after retryWhen, so the 30 seconds limit the
                // wait for each item, including time spent on a refresh, and a timeout error
                // reaches the subscriber without a retry. observeOn then delivers results and
                // errors on the Android main thread.
                return upstream.retryWhen(new Function() {
                    private int retryCount = 0;

                    @Override
                    public Object apply(Object o) {
                        return retry((Observable) o);
                    }

                    public ObservableSource retry(Observable errors) {
                        return errors.flatMap(new Function() {
                            @Override
                            public Object apply(Object o) {
                                return handleError((Throwable) o);
                            }

                            // 应用令牌失效时刷新令牌并只重试一次
                            public ObservableSource handleError(Throwable throwable) {
                                Logger.logException("发生错误=", throwable);
                                if (retryCount > 0) {
                                    return Observable.error(new Throwable("重试次数达到最大"));
                                }
                                if (throwable instanceof ResponseResult.InvalidAppTokenException) {
                                    retryCount++;
                                    // Each item this emits makes retryWhen resubscribe upstream;
                                    // if it fails, the chain ends with that failure.
                                    return AppTokenLoader.getInstance().getToken();
                                }
                                return Observable.error(throwable);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                        .timeout(30, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Applies only the one-refresh rule, with no scheduler change and no timeout.
     */
    private static ObservableTransformer tokenRetryTransformer() {
        return source -> retryOnInvalidToken(source);
    }

    public Observable activate() {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                return getApi().activate();
            }
        }).compose(retryOnErrorTransformer());
    }

    public Observable registerByEmail(final String email, final String password, final String
            code, final String codeToken) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                return getApi().emailRegister(getAppUuid(), email, password, code, codeToken);
            }
        }).compose(retryOnErrorTransformer());
    }

    public Observable sendResetEmail(final String email) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                return getApi().sendResetEmail(email);
            }
        }).compose(retryOnErrorTransformer());
    }


    public Observable forgetPassword(final String account, final String code, final String
            codeToken, final String new_password) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                return getApi().forgetPassword(account, code, codeToken, new_password);
            }
        }).compose(retryOnErrorTransformer());
    }

    /**
     * The int autoboxes into the endpoint's Integer field, so type is always sent here.
     */
    public Observable getCaptcha(final String phone, final int type) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                return getApi().getCaptcha(phone, type);
            }
        }).compose(retryOnErrorTransformer());
    }

    public Observable sendValidationEmail(final String email, final String language) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                return getApi().sendValidationEmail(email, language);
            }
        }).compose(retryOnErrorTransformer());
    }

    public Observable loginByEmail(final String email, final String password) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                return getApi().emailLogin(getAppUuid(), email, password);
            }
        }).compose(retryOnErrorTransformer());
    }


    /**
     * Gives callers the shared proxy for endpoints not wrapped here; calls made through it skip
     * the token step and the retry handling.
     */
    public ApiClient.ApiService getApi() {
        return api.getApi();
    }


    /**
     * The map step sits before the retry transformer, so its failures also go through the
     * one-refresh rule; any error other than an invalid token reaches the subscriber unchanged.
     */
    public Observable getBaiduToken() {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                return api.getApi().getHuaweiAssetsToken();
            }
        }).map(new Function() {
            @Override
            public Object apply(Object o) {
                return extract((ResponseResult) o);
            }

            // Subscribers receive the BaiduToken itself rather than the ResponseResult. If getData
            // returns null, RxJava's map signals a NullPointerException.
            public BaiduToken extract(ResponseResult responseResult) {
                return (BaiduToken) responseResult.getData();
            }
        }).compose(tokenRetryTransformer());
    }

    public Observable login(final String phone, final String password) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object o) {
                return request((String) o);
            }

            public ObservableSource request(String token) {
                return getApi().login(getAppUuid(), phone, password);
            }

        }).compose(retryOnErrorTransformer());
    }



    public Observable getQuestions(final int size) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object o) {
                return request((String) o);


            }

            public ObservableSource request(String token) {
                return api.getApi().getQuestions(size);
            }


        }).compose(retryOnErrorTransformer());
    }


    /**
     * Composes no transformer, so an invalid token is not retried, there is no timeout, and the
     * chain runs on whatever thread the upstream uses.
     */
    public Observable getToutiaoAccessToken() {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                // Read from the preference store when the request is built, which is after the
                // cached-token step has emitted.
                String authorizationCode = PreferenceStore.getInstance().getString("KEY_APP_TOKEN");
                return getApi().getToutiaoAccessToken(authorizationCode);
            }
        });
    }


    public Observable getVipProducts(final int is_international,final String discountCommodityId) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object o) {
                return request((String) o);


            }

            public ObservableSource request(String token) {
                return getApi().getVipProducts(is_international,discountCommodityId);
            }


        }).compose(retryOnErrorTransformer());
    }


    public Observable loginByQq(final String accessToken) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object o) {
                return request((String) o);
            }

            public ObservableSource request(String token) {
                return getApi().loginByQq(accessToken);
            }
        }).compose(retryOnErrorTransformer());
    }


    public Observable loginByWechat(final String code) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object o) {
                return request((String) o);
            }

            public ObservableSource request(String token) {
                return getApi().loginByWechat(code);
            }
        }).compose(retryOnErrorTransformer());

    }

    public Observable loginByHuawei(final String id_token, final String openId, final boolean isDomestic) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object o) {
                return request((String) o);
            }

            public ObservableSource request(String token) {
                // For example, a domestic sign-in (isDomestic true) posts is_international=0, an
                // empty authorization_code and is_refresh=0, with the app UUID as device_id.
                int is_international = isDomestic ? 0 : 1;
                return getApi().loginByHuawei(getAppUuid(), id_token, "", openId, is_international, 0);
            }
        }).compose(retryOnErrorTransformer());
    }

    public Observable loginByAlipay(final String auth_token) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object o) {
                return request((String) o);
            }

            public ObservableSource request(String token) {
                return getApi().loginByAlipay(auth_token);
            }
        }).compose(retryOnErrorTransformer());
    }

    public Observable registerByPhone(final String phone, final String password, final String
            code, final String codeToken) {
        return newRequest().flatMap(new Function() {
            @Override
            public Object apply(Object s) {
                return request((String) s);
            }

            public ObservableSource request(String token) {
                return getApi().register(getAppUuid(), phone, password, code, codeToken);
            }
        }).compose(retryOnErrorTransformer());
    }


}
