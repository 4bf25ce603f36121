package com.lordavia.ad;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lordavia.ad.strategy.AdsConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads the ad config (the local asset, or the server's) and hands it to the application, which
 * implements OnConfigurationLoadListener (AdBaseApplication).
 */
public class AdsConfigHelper {

    public interface OnConfigurationLoadListener {
        void onConfigurationLoadFailed();

        void onConfigurationLoaded(AdsConfig config, boolean remote);
    }

    /**
     * Reads the asset at once; when it is missing or unreadable the sample config stands in.
     */
    public static void loadLocalConfig(Context context, String fileName) {
        AdsConfig config = null;
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            config = new Gson().fromJson(reader, AdsConfig.class);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
        if (config == null || config.getAds() == null) {
            config = AdsConfig.getSampleAdConfiguration(context.getPackageName());
        }
        OnConfigurationLoadListener listener = getListener(context);
        if (listener != null) {
            listener.onConfigurationLoaded(config, false);
        }
    }

    /**
     * Asks the server for this app's config on its channel; the answer comes on the main thread.
     * When the request fails the current config is handed back, so the released adapters start
     * again with it.
     */
    public static void getServiceConfig(Application application, final AdsConfig current, int adsType, String channel) {
        final OnConfigurationLoadListener listener = getListener(application);
        final Handler main = new Handler(Looper.getMainLooper());
        String host = System.getProperty("lordavia.backend", "https://config-api.example/");
        ConfigService service = new Retrofit.Builder().baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create()).build().create(ConfigService.class);
        service.getAdConfig(adsType, channel).enqueue(new Callback<AdsConfig>() {
            @Override
            public void onResponse(Call<AdsConfig> call, Response<AdsConfig> response) {
                AdsConfig config = response.body();
                main.post(() -> report(listener, config != null && config.getAds() != null ? config : current));
            }

            @Override
            public void onFailure(Call<AdsConfig> call, Throwable t) {
                main.post(() -> report(listener, current));
            }
        });
    }

    private static void report(OnConfigurationLoadListener listener, AdsConfig config) {
        if (listener == null) {
            return;
        }
        if (config == null) {
            listener.onConfigurationLoadFailed();
        } else {
            listener.onConfigurationLoaded(config, true);
        }
    }

    private static OnConfigurationLoadListener getListener(Context context) {
        Context app = context.getApplicationContext();
        return app instanceof OnConfigurationLoadListener ? (OnConfigurationLoadListener) app : null;
    }

    interface ConfigService {
        @GET("config/v1/ads/config")
        Call<AdsConfig> getAdConfig(@Query("app_type") int appType, @Query("channel") String channel);
    }
}
