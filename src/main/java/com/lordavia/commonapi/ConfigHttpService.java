/*
 * Sets up a Retrofit client for the config endpoints and a separate plain client for file
 * downloads, both built in the constructor from one base URL. The config client uses
 * HttpInterceptor to attach auth, device, app and locale headers and, when logging is enabled, to
 * log each request with tokens masked. It unwraps every response envelope in
 * GsonResponseBodyConverter, turning certain codes into typed exceptions. The download client has
 * no interceptor and no OkHttpClient of its own, and it returns a raw streamed ResponseBody
 * through a plain Call. Callers get the two proxies from getCommonService and getDownloadService.
 */
package com.lordavia.commonapi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import app.common.Logger;
import app.common.PreferenceStore;

import com.lordavia.commonapi.entiy.Config;
import com.lordavia.commonapi.entiy.Discount;
import com.lordavia.commonapi.entiy.DiscountRequest;
import com.lordavia.commonapi.entiy.ResponseResult;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class ConfigHttpService {
    /**
     * Used only by the config service; createDownloadService passes no client, so Retrofit builds
     * a default one for downloads.
     */
    private final OkHttpClient client;
    private final CommonInterface commonService;
    private final DownloadInterface downloadService;
    /**
     * Reassigned by createService; the anonymous factory reads it when Retrofit requests a
     * converter.
     */
    private Gson gson;
    private Context context;

    /**
     * createService must run after client is assigned, because it passes this.client to Retrofit;
     * swapping these statements would hand Retrofit a null client.
     */
    protected ConfigHttpService(Context context, String baseUrl) {
        client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HttpInterceptor(context))
                .build();
        this.context = context;
        commonService = (CommonInterface) createService(baseUrl, CommonInterface.class);
        downloadService = createDownloadService(baseUrl);
    }


    public interface CommonInterface {

        @FormUrlEncoded
        @POST("config/v4/config/get_config")
        Observable<ResponseResult<Config>> getConfig(@Field("versionCode") int versionCode);

        //设置已使用优惠券
        @FormUrlEncoded
        @POST("config/v3/config/useDiscount")
        Observable<ResponseResult<Object>> useDiscount(@Field("repTiming") String repTiming,@Field("id") String id);

        //获取优惠券
        @POST("config/v4/config/user_get_discount")
        Observable<ResponseResult<Discount>> getDiscount(@Body DiscountRequest discountRequest);

        //oaid证书配置
        @FormUrlEncoded
        @POST("config/v3/oaid-cert/check_version")
        Observable<ResponseResult<Object>> updateOaidConfig(@Field("version_code") int versionCode,@Field("app_id") String appId);
    }

    public interface DownloadInterface {
        @GET
        @Streaming
        Call<ResponseBody> downloadFile(@Url String downUrl);
    }

    static void log(String msg) {
        logLordavia(msg);
    }

    private static void logLordavia(String msg) {
        Logger.logTagged("LordaviaCommonApi", msg);
    }

    /**
     * Same flow as the envelope-aware service setup: Scalars is consulted first for String and
     * primitive types, and everything else uses the Gson converters below. The result is an
     * untyped proxy that the constructor casts.
     */
    protected Object createService(String baseUrl, final Class serviceClass) {
        /**
         * 解析（反解析）数据的工厂
         */
        gson = new Gson();
        Converter.Factory factory = new Converter.Factory() {
            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
                return new GsonRequestBodyConverter(gson, adapter);
            }

            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
                return new GsonResponseBodyConverter(gson, adapter);
            }
        };
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(this.client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(factory).build();
        return retrofit.create(serviceClass);
    }

    protected DownloadInterface createDownloadService(String baseUrl) {
        // Retrofit's built-in converter handles ResponseBody results before any added factory, so
        // the Gson factory registered here does no parsing for downloadFile.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build();
        return (DownloadInterface) retrofit.create(DownloadInterface.class);
    }

    public DownloadInterface getDownloadService() {
        return downloadService;
    }

    public CommonInterface getCommonService() {
        return commonService;
    }

    static class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
        private final Charset UTF_8 = StandardCharsets.UTF_8;
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            // Closing the JsonWriter flushes the OutputStreamWriter into the Buffer; it must
            // happen before readByteString, or the tail of the JSON would be lost.
            okio.Buffer buffer = new okio.Buffer();
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            jsonWriter.close();
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
    }


    /**
     * Expects {"data": {"code": n, "data": ...}} and deserializes the inner object as T. Trace:
     * {"data":{"code":3333}} throws InvalidAppTokenException, and {"data":{"code":0,"data":{...}}}
     * is parsed by the adapter. Unparseable JSON or a missing key becomes an IOException, and the
     * body is closed in finally on every path.
     */
    public static class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            String response = value.string();
            log("convert convert:" + response);
            try {
                JSONObject reader = new JSONObject(response);
                if(!reader.has("data")){
                    throw new ResponseResult.InnerRequestException(reader.getString("errMsg"));
                }
                JSONObject data = reader.getJSONObject("data");
                int code = data.getInt("code");
                if (code == 3333||code == 2222) {//token失效
                    throw new ResponseResult.InvalidAppTokenException();
                }else if(code == 55555){
                    throw new ResponseResult.UserTokenException();
                }
                // org.json drops a key put with a null value, so an empty inner payload reaches
                // the adapter as an absent field.
                if(!data.has("data")||TextUtils.isEmpty(data.getString("data"))){
                    data.put("data",null);//data为空防止null
                }
                String result = data.toString();
                if (!TextUtils.isEmpty(result)) {
                    return adapter.fromJson(result);
                }
            } catch (JSONException e) {
                throw new IOException();
            } finally {
                value.close();
            }
            return null;
        }
    }

    /**
     * Works like the header setup for the abstract service, but also sends app and versionCode
     * headers and logs the headers and body of each request when Logger.enabled is set.
     */
    public static final class HttpInterceptor implements Interceptor {
        private final Context mContext;

        HttpInterceptor(Context ctx) {
            mContext = ctx;
        }

        /**
         * Copies the body into a Buffer to read it as UTF-8 text. An IOException while writing
         * yields placeholder text instead of failing the request.
         */
        private static String stringifyRequestBody(Request request) {
            try {
                final Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                return buffer.readUtf8();
            } catch (final IOException e) {
                return "did not work";
            }
        }

        public Map<String, String> getHeader() {
            Map<String, String> header = new HashMap<>();
            String appToken = AppTokenLoader.getInstance().getAppToken();
            String userToken = UserTokenLoader.getInstance().getToken();
            if(!TextUtils.isEmpty(appToken)){
                header.put("Authorization", appToken);
            }
            if(!TextUtils.isEmpty(userToken)){
                header.put("User-token", userToken);
                // userid is added only when a user token is present and the id is non-empty.
                String userId = CommonApiManager.getUserManager().getCurrentUser().getId();
                if(!TextUtils.isEmpty(userId))header.put("userid",userId);
            }
            // token values are masked so they never reach the log
            log("getHeader UserToken值=" + (TextUtils.isEmpty(userToken) ? "" : "***")
                    + ",appToken:" + (TextUtils.isEmpty(appToken) ? "" : "***"));
            Locale locale = mContext.getResources().getConfiguration().locale;
            String language = locale.getLanguage() + "-" + locale.getCountry();
            // oaid prefers KEY_IMEI and falls back to KEY_OAID; a null fallback is later skipped
            // in intercept.
            String imei = PreferenceStore.getInstance().getString("KEY_IMEI");
            if(TextUtils.isEmpty(imei)){
                header.put("oaid", PreferenceStore.getInstance().getString("KEY_OAID"));
            }else {
                header.put("oaid", imei);
            }
            header.put("app",CommonApiManager.getInstance().getConfig().getApplicationId());
            header.put("version",CommonApiManager.getInstance().getConfig().getVersion());
            // Header values must be strings, so the numeric version code is converted, e.g. 42
            // becomes "42".
            header.put("versionCode",String.valueOf(CommonApiManager.getInstance().getConfig().getVersionCode()));
            header.put("channel", CommonApiManager.getInstance().getConfig().getChannel());
            header.put("language", language);
            header.put("Accept", "application/json");
            return header;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder requestBuilder = chain.request().newBuilder();
            Map<String, String> header = getHeader();
            // Entries with null values are skipped because OkHttp's addHeader rejects null.
            for (String key : header.keySet()) {
                String value = header.get(key);
                if (value != null) {
                    requestBuilder.addHeader(key, value);
                }
            }
            try {
                final long start = System.nanoTime();
                Request request = requestBuilder.build();
                // The logged header map is a copy with Authorization and User-token replaced by
                // ***, so the real header values sent on the request are unchanged.
                if (Logger.enabled) {
                    final Request copy = request.newBuilder().build();
                    Map<String, String> logged = new HashMap<>(header);
                    if (logged.containsKey("Authorization")) logged.put("Authorization", "***");
                    if (logged.containsKey("User-token")) logged.put("User-token", "***");
                    log("req :" + request.url() + ",head:" + logged.toString() + ",requestbody:" + stringifyRequestBody(copy));
                }
                Response response = chain.proceed(request);
                // The measured time covers only the interval until response headers arrive. The
                // body is consumed afterwards by the converter, so download time is not included.
                final double time = (System.nanoTime() - start) / 1000000.0;
                log("req :" + request.url() + ",time:" + time);
                return response;
            } catch (IOException e) {
                Logger.logDebugWithTrace("LordaviaCommonApi", "intercept error.", e);
                throw e;
            }
        }
    }

}
