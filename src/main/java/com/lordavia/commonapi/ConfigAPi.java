/*
 * Wraps a Retrofit-based service and returns RxJava Observables for fetching config and discounts,
 * updating the OAID setting, using a discount and downloading raw files. The constructor picks the
 * backend base URL and builds the service from the application context. Most requests go through
 * requestTransformerNetWork. It logs each error, and when the server reports an invalid app token
 * it refreshes the token and resubscribes once. It also runs the work on the computation scheduler
 * with a 30 second timeout and delivers results on the main thread. downloadFile applies the same
 * scheduling itself around a blocking call.
 */
package com.lordavia.commonapi;

import android.app.Activity;

import com.lordavia.commonapi.entiy.DiscountRequest;
import com.lordavia.commonapi.entiy.ResponseResult;

import app.common.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

import io.reactivex.schedulers.Schedulers;

public class ConfigAPi {
    private final ConfigHttpService http;

    public ConfigAPi(final Activity activity) {
        // The lordavia.backend system property wins when set. Otherwise a channel name containing
        // Alpha selects the first URL, and any other channel selects the second.
        String url = System.getProperty("lordavia.backend", CommonApiManager.getInstance().getConfig().getChannel().contains("Alpha") ?
                "https://fc-mp-your-space-id.next.bspapp.com/" :
                "https://config-api.example/");

        http = new ConfigHttpService(activity.getApplicationContext(), url);
    }

    /**
     * common request transform
     *
     * @param <T>
     */
    public static <T> ObservableTransformer requestTransformer() {
        // Only moves subscription to the computation scheduler and delivery to the main thread; it
        // adds no retry or timeout.
        return new ObservableTransformer() {
            @Override
            public Observable apply(Observable upstream) {
                return upstream
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * common request transform
     *
     * @param <T>
     */
    private static <T> ObservableTransformer requestTransformerNetWork() {
        return new ObservableTransformer() {
            @Override
            public Observable apply(Observable upstream) {
                return upstream.retryWhen(new Function<Observable, Observable>() {
                    // Lives in the handler created on each apply call, so each composed request
                    // gets its own budget of one token refresh.
                    private int retryCount = 0;
                    @Override
                    public Observable apply(Observable input) {
                        return input.flatMap(new Function<Throwable, Observable>() {
                            @Override
                            public Observable apply(Throwable throwable) {
                                Logger.logException("发生错误=", throwable);
                                // Any error after one refresh ends the stream with the max-retries
                                // error. An invalid-token error on the first failure resubscribes
                                // upstream once the token observable emits, and other errors pass
                                // through unchanged.
                                if (retryCount > 0) {
                                    return Observable.error(new Throwable("重试次数达到最大"));
                                } else if(throwable instanceof ResponseResult.InvalidAppTokenException) {
                                    ++retryCount;
                                    return AppTokenLoader.getInstance().getToken();
                                }
                                return Observable.error(throwable);
                            }
                        });
                    }
                }).subscribeOn(Schedulers.computation())
                        .timeout(30, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * common request transform
     *
     * @param <T>
     */
    private static <T> ObservableTransformer requestTransformerNetWorkSync() {
        // Adds no scheduler or timeout. The token handling here uses onErrorResumeNext over the
        // error stream rather than flatMap.
        return upstream -> upstream.retryWhen(new Function<Observable, Observable>() {
            private int retryCount = 0;

            @Override
            public Observable apply(Observable input) {
                return input.onErrorResumeNext(new Function<Throwable, Observable>() {
                    @Override
                    public Observable apply(Throwable throwable) {
                        Logger.logStackTrace("发生错误=", throwable);
                        if (retryCount > 0) {
                            return Observable.error(new Throwable("重试次数达到最大"));
                        } else if (throwable instanceof ResponseResult.InvalidAppTokenException) {
                            ++retryCount;
                            return AppTokenLoader.getInstance().getToken();
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        });
    }


    public Observable downloadFile(final String fileUrl) {
        return Observable
                .create(new ObservableOnSubscribe<ResponseBody>() {
                    @Override
                    public void subscribe(ObservableEmitter<ResponseBody> emitter) throws IOException {
                        // execute() blocks, which is why subscription is moved to the computation
                        // scheduler. An IOException thrown here is delivered to onError by
                        // Observable.create.
                        Response response = http.getDownloadService().downloadFile(fileUrl).execute();
                        // Only a 200 response with a body emits; a 204 or a 404, for example, ends
                        // in the generic download error.
                        if (response.code() == 200 && response.body() != null) {
                            emitter.onNext((ResponseBody) response.body());
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("download error"));
                        }
                    }
                }).subscribeOn(Schedulers.computation())
                .timeout(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable getConfig(final int configType) {
        return http.getCommonService().getConfig(configType).compose(requestTransformerNetWork());
    }

    public Observable getDiscount(final String timing) {
        DiscountRequest req = new DiscountRequest();
        req.setVip(CommonApiManager.getUserManager().isVip());
        // The expiry is sent only for VIP users and is null otherwise. isVip is read twice, so
        // both fields agree only if the VIP status does not change between the calls.
        req.setVipExpire(CommonApiManager.getUserManager().isVip() ? CommonApiManager.getUserManager().getCurrentUser().getExpired_at() : null);
        req.setRepTiming(timing);
        req.setRecord();
        return http.getCommonService().getDiscount(req).compose(requestTransformerNetWork());
    }

    public Observable updateOaidConfig(final int oaid) {
        // The application id from the common config is sent along with the OAID value.
        return http.getCommonService().updateOaidConfig(oaid, CommonApiManager.getInstance().getConfig().getApplicationId()).compose(requestTransformerNetWork());
    }

    public Observable useDiscount(final String productId, final String discountId){
        return http.getCommonService().useDiscount(productId, discountId).compose(requestTransformerNetWork());
    }
}
