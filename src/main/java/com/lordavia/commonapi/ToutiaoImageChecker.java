/*
 * Sends an image to a remote censor endpoint after obtaining an access token. checkImage asks
 * fetchAccessToken for a token. That method either emits the token held in PreferenceStore when
 * its stored expiry string still lies ahead, or asks CommonApiManager's repository for a new one
 * and saves it. flatMap then sets the token on the request bean and posts it through the Retrofit
 * service built by the nested ToutiaoApiClient, whose OkHttp interceptor logs each request URL
 * with its duration. CommonApiManager.getApiService must return a bound repository before a token
 * refresh is needed.
 */
package com.lordavia.commonapi;

import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.ToutiaoAccessResult;
import com.lordavia.commonapi.entiy.ToutiaoBean;
import com.lordavia.commonapi.entiy.ToutiaoResponse;

import app.common.Logger;
import app.common.PreferenceStore;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Each checkImage call builds its own request bean with its image data, app id and access
 * token.
 */
public class ToutiaoImageChecker {
    final private ToutiaoApiClient apiClient = new ToutiaoApiClient();
    /**
     * Shared between the cache path and the refresh callback. The deferred Observable emits
     * whatever value this holds once the refresh subscribe call has returned.
     */
    String cachedToken = "";
    /**
     * Formats expiry instants for storage. The pattern matches the one isTokenValid parses; if
     * they differ, every stored expiry fails to parse and a new token is fetched each time.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    static void log(String s) {
        logMessage(s);
    }

    /** 缓存的 token 未过期时直接使用，否则重新请求并写入缓存 */
    private Observable fetchAccessToken() {
        // A null token, or an expiry that is missing, unparsable or not later than now, falls
        // through to a fresh request.
        if (PreferenceStore.getInstance().getString("KEY_TOUTIAO_TOKEN") != null && isTokenValid(PreferenceStore.getInstance().getString("KEY_TOUTIAO_TOKEN_ESPIRESAt"))) {
            cachedToken = PreferenceStore.getInstance().getString("KEY_TOUTIAO_TOKEN");
            new StringBuilder().append("缓存token 未过期:").append(cachedToken);
            new StringBuilder().append("缓存token 过期时间:").append(PreferenceStore.getInstance().getString("KEY_TOUTIAO_TOKEN_ESPIRESAt"));
            return Observable.just(cachedToken);
        }
        // Emits cachedToken as it stands when call() returns, or the error if the token request
        // failed. The callback below updates
        // cachedToken and both stored values.
        return Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() {
                // One-slot array so the anonymous observer can hand an error back to call(). The
                // check below only sees an error reported before subscribe returns.
                final Throwable[] failure = new Throwable[1];
                CommonApiManager.getApiService().getToutiaoAccessToken().subscribe(new Observer<ResponseResult<ToutiaoAccessResult>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(ResponseResult<ToutiaoAccessResult> rr) {
                        handleResult(rr);
                    }

                    public void handleResult(ResponseResult<ToutiaoAccessResult> rr) {
                        // Takes the token from the nested data of the response. getExpiresAt is
                        // treated as seconds and multiplied by 1000 for the formatter, so 60
                        // becomes 60000 ms.
                        cachedToken = rr.getData().getData().getAccess_token();
                        new StringBuilder().append(" 重新请求 token：").append(cachedToken);
                        new StringBuilder().append(" 重新请求 token,过期时间：").append(sdf.format(rr.getData().getData().getExpiresAt() * 1000L));
                        PreferenceStore.getInstance().putString2("KEY_TOUTIAO_TOKEN", rr.getData().getData().getAccess_token());
                        // The expiry is stored as a formatted local-time string, which
                        // isTokenValid later parses back.
                        PreferenceStore.getInstance().putString2("KEY_TOUTIAO_TOKEN_ESPIRESAt", sdf.format(rr.getData().getData().getExpiresAt() * 1000L));
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        failure[0] = throwable;
                    }
                });
                if (failure[0] != null) {
                    return Observable.<String>error(failure[0]);
                }
                return Observable.just(cachedToken);
            }
        });
    }

    private static void logMessage(String msg) {
        Logger.logTagged("LordaviaCommonApi", msg);
    }

    /**
     * Parses dataStr and the current time at one-second resolution and returns true only when the
     * stored time is strictly later. An expiry one second ahead gives diff 1000 and true; equal
     * times give diff 0 and false.
     */
    public static boolean isTokenValid(String dataStr) {
        boolean b = false;
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date d1 = sdformat.parse(dataStr);
            // Round-trips now through the format to drop milliseconds, so both sides compare at
            // whole seconds.
            Date d2 = sdformat.parse(sdformat.format(Calendar.getInstance().getTime()));

            long diff = d1.getTime() - d2.getTime();
            if (diff > 0) {
                b = true;
            }

        } catch (Exception e) {
            // Any parse failure, including a null dataStr, is logged and leaves the result false,
            // so the token counts as expired.
            Logger.logStackTrace("timeCompare error.", e);
        }
        return b;
    }

    /**
     * The returned chain subscribes on the io scheduler, including the token step, and errors if
     * no item arrives within 60 seconds. Results are delivered on the main thread.
     */
    public Observable checkImage(String url) {
        final ToutiaoBean body = new ToutiaoBean();
        body.setImage_data(url);
        body.setApp_id("YOUR_TOUTIAO_APP_ID");
        return fetchAccessToken().flatMap(new Function<String, ObservableSource>() {
            @Override
            public ObservableSource apply(String s) {
                // The bean is created once per checkImage call, and the token is filled in here
                // when the token step emits.
                body.setAccess_token(s);
                new StringBuilder().append("头像检测请求体：").append(body);
                return getToutiaoApi().checkImage(body);
            }
        }).subscribeOn(Schedulers.io())
                .timeout(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    public ToutiaoApiClient.ToutiaoService getToutiaoApi() {
        return apiClient.getService();
    }

    public static class ToutiaoApiClient {
        private final OkHttpClient httpClient;
        private final ToutiaoService service;

        /**
         * Builds one OkHttp client with a 30-second read timeout and the logging interceptor, then
         * the Retrofit service. The base URL comes from the lordavia.backend system property when
         * it is set, else from the built-in default.
         */
        protected ToutiaoApiClient() {
            httpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder();
                            try {
                                long start = System.nanoTime();
                                Request request = builder.build();
                                Response response = chain.proceed(request);
                                long end = System.nanoTime();
                                // Nanoseconds divided by 1e6 give milliseconds, so 2500000 ns is
                                // logged as 2.5.
                                double time = (end - start) / 1e6d;
                                log("req :" + request.url() + ",time:" + time);
                                return response;
                            } catch (IOException e) {
                                Logger.logDebugWithTrace("LordaviaCommonApi", "intercept error.", e);
                                // Rethrown after logging, so the failure still reaches Retrofit
                                // and the caller's onError.
                                throw e;
                            }
                        }
                    }).build();
            service = (ToutiaoService) createService(System.getProperty("lordavia.backend", "https://developer.toutiao.com/"), ToutiaoService.class);
        }

        protected Object createService(String baseUrl, Class serviceClass) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // The scalars converter is added before Gson, so String and primitive bodies go
            // through it, and other types such as ToutiaoBean fall through to Gson.
            return builder.addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(serviceClass);
        }

        public ToutiaoService getService() {
            return service;
        }

        public interface ToutiaoService {
            @Headers(value = "Accept-Encoding: application/json")
            @POST(value = "/api/apps/censor/image")
            Observable<ToutiaoResponse> checkImage(@Body ToutiaoBean params);
        }
    }
}
