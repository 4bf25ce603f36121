/*
 * Builds Retrofit services on one shared OkHttpClient. Its interceptor adds auth, device, config
 * and locale headers to each outgoing request and logs how long the request took. Subclasses call
 * createService with a base URL and an interface. Retrofit then sends @Body arguments through
 * RequestBodyConverter, which writes them as UTF-8 JSON. Responses go through
 * ResponseBodyConverter, which unwraps an envelope, turns certain codes into typed exceptions and
 * hands the inner object to Gson. Header values are read fresh on every request from
 * AppTokenLoader, UserTokenLoader, PreferenceStore and CommonApiManager, so those must be ready
 * before the first call.
 */
package com.lordavia.commonapi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.lordavia.commonapi.entiy.ResponseResult;

import app.common.Logger;
import app.common.PreferenceStore;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class AbstractHttpService {
    /**
     * Built once per instance and passed to every Retrofit built by createService, so all those
     * services share the 30-second read timeout and the HeaderInterceptor.
     */
    private final OkHttpClient client;
    /**
     * Reassigned on each createService call. The anonymous factory reads this field when Retrofit
     * asks it for a converter, not when the factory is built.
     */
    private Gson gson;

    protected AbstractHttpService(Context context) {
        // Only the read timeout is set here; connect and write timeouts keep OkHttp's defaults.
        client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(context))
                .build();
    }

    /**
     * Package-level entry point used by the converters and the interceptor, so all their log lines
     * share the LordaviaCommonApi tag.
     */
    static void log(String msg) {
        logLordavia(msg);
    }

    private static void logLordavia(String msg) {
        Logger.logTagged("LordaviaCommonApi", msg);
    }

    /**
     * Returns an untyped proxy that callers cast to serviceClass. Converter order matters:
     * Retrofit asks ScalarsConverterFactory first, so String and primitive bodies skip the
     * envelope handling below, and every other type falls through to the Gson-based factory.
     */
    protected Object createService(String baseUrl, final Class serviceClass) {
        /**
         * 解析（反解析）数据的工厂
         */
        gson = new Gson();
        Converter.Factory factory = new Converter.Factory() {
            @Override
            public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
                // The adapter is resolved from the declared parameter or return type, so each
                // endpoint gets its own Gson field mapping.
                TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
                return new RequestBodyConverter(gson, adapter);
            }

            @Override
            public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
                return new ResponseBodyConverter(gson, adapter);
            }
        };
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(this.client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(factory).build();
        return retrofit.create(serviceClass);
    }

    static class RequestBodyConverter implements Converter<Object, RequestBody> {
        private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        private final Charset utf8 = StandardCharsets.UTF_8;
        private final Gson gson;
        private final TypeAdapter adapter;

        RequestBodyConverter(Gson gson, TypeAdapter adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(Object value) throws IOException {
            // Bytes collect in an in-memory okio Buffer. Closing the JsonWriter flushes the
            // OutputStreamWriter into it, so the close has to come before readByteString, or
            // buffered characters would be missing from the body.
            okio.Buffer buffer = new okio.Buffer();
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), utf8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            jsonWriter.close();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }


    /**
     * Unwraps the server envelope before Gson sees it. The expected shape is {"data": {"code": n,
     * "data": ...}}. The inner object, code and payload together, is what gets deserialized into
     * the declared type.
     */
    public static class ResponseBodyConverter implements Converter<ResponseBody, Object> {
        private final Gson gson;
        private final TypeAdapter adapter;

        ResponseBodyConverter(Gson gson, TypeAdapter adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public Object convert(ResponseBody value) throws IOException {
            return parseBody(value);
        }

        /**
         * value.string() reads the whole body into memory, and the finally block closes it on
         * every path. Trace: {"errMsg":"x"} has no data key, so InnerRequestException("x") is
         * thrown. {"data":{"code":2222}} throws InvalidAppTokenException, and code 55555 throws
         * UserTokenException. Any other code goes on to deserialization. Unparseable JSON, or a
         * missing errMsg or code key, becomes an IOException with no message.
         */
        public Object parseBody(ResponseBody value) throws IOException {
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
                // With org.json, putting a null value removes the key. An absent or empty inner
                // payload therefore reaches the adapter as a missing field, and the target's data
                // stays at its default.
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
     * Reads token and config state on each call rather than caching it, so a token stored by
     * AppTokenLoader is picked up by the very next request.
     */
    public static final class HeaderInterceptor implements Interceptor {
        private final Context context;

        HeaderInterceptor(Context ctx) {
            context = ctx;
        }

        public Map buildHeaders() {
            Map header = new HashMap();
            // Authorization and User-token are sent only when non-empty. userid is looked up only
            // when a user token exists.
            String appToken = AppTokenLoader.getInstance().getAppToken();
            String userToken = UserTokenLoader.getInstance().getToken();
            if(!TextUtils.isEmpty(appToken)){
                header.put("Authorization", appToken);
            }
            if(!TextUtils.isEmpty(userToken)){
                header.put("User-token", userToken);
                // When getCurrentUser() is null, userId is empty and no userid header is sent.
                String userId = String.valueOf(CommonApiManager.getUserManager().getCurrentUser()==null?"":CommonApiManager.getUserManager().getCurrentUser().getId());
                if(!TextUtils.isEmpty(userId))header.put("userid",userId);
            }
            // oaid prefers the stored KEY_IMEI and falls back to KEY_OAID; if that fallback is
            // null, intercept skips the header.
            String imei = PreferenceStore.getInstance().getString("KEY_IMEI");
            if(!TextUtils.isEmpty(imei)){
                header.put("oaid",imei);
            }else {
                header.put("oaid", PreferenceStore.getInstance().getString("KEY_OAID"));
            }
            header.put("channel", CommonApiManager.getInstance().getConfig().getChannel());
            header.put("version",CommonApiManager.getInstance().getConfig().getVersion());
            // token values are masked so they never reach the log
            log("getHeader UserToken值=" + (TextUtils.isEmpty(userToken) ? "" : "***")
                    + ",appToken:" + (TextUtils.isEmpty(appToken) ? "" : "***"));
            // Builds a tag such as en-US from the configuration locale. A locale with no country
            // yields a trailing dash, e.g. en-.
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage() + "-" + locale.getCountry();
            header.put("language", language);
            header.put("Accept", "application/json");
            return header;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // addHeader appends rather than replaces, so a header the Retrofit method already set
            // gets a second value. Null values are skipped because OkHttp rejects null header
            // values.
            Request.Builder requestBuilder = chain.request().newBuilder();
            Map header = buildHeaders();
            Iterator iterator = header.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = (String) header.get(key);
                if (value != null) {
                    requestBuilder.addHeader(key, value);
                }
            }
            try {
                // The timing ends when chain.proceed returns with the response headers. The body
                // is read later by the converter, so download time is excluded. Example: a gap of
                // 1,250,000 ns logs time:1.25.
                final long start = System.nanoTime();
                Request request = requestBuilder.build();
                Response response = chain.proceed(request);
                final double time = (System.nanoTime() - start) / 1000000.0;
                log("req :" + request.url() + ",time:" + time);
                return response;
            } catch (IOException e) {
                // Logged with its stack trace and rethrown unchanged, so Retrofit and RxJava still
                // receive the original exception.
                Logger.logDebugWithTrace("LordaviaCommonApi", "intercept error.", e);
                throw e;
            }
        }
    }
}
