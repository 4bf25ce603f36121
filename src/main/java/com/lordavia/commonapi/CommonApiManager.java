/*
 * Holds one process-wide instance that keeps the application, the config, a main-thread handler
 * and the image checker, plus the repository and session manager handed in later through
 * bindManagers. Callers are expected to call init first, then setDebug and bindManagers.
 * getAppKey, getSecretKey and setDebug read config, and post reads handler, and only init sets
 * those. The static getters lock on the class and return fields of the single instance, so they
 * yield null until init or bindManagers has run.
 */
package com.lordavia.commonapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import bos.BosUrlRegistry;

import com.lordavia.commonapi.entiy.CommonAPIConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonApiManager {
    private static ExecutorService threadPool = Executors.newFixedThreadPool(4);
    /**
     * Static, so a second init replaces it. new Handler() binds to the looper of the thread that
     * calls init, so post runs work on that thread.
     */
    private static Handler handler;
    private static CommonApiManager instance;

    private boolean debug = false;
    private ToutiaoImageChecker toutiaoChecker;
    private CommonAPIConfig config;
    private Application application;
    private UserRepository apiService;
    private UserSessionManager userManager;

    private CommonApiManager() {
    }

    public synchronized static UserRepository getApiService() {
        return getInstance().apiService;
    }

    /**
     * Lazily creates the instance under the class lock, the same lock the static getters use.
     */
    public static synchronized CommonApiManager getInstance() {
        if (instance == null) {
            instance = new CommonApiManager();
        }
        return instance;
    }

    public synchronized static ToutiaoImageChecker getToutiaoChecker() {
        return getInstance().toutiaoChecker;
    }

    public synchronized static UserSessionManager getUserManager() {
        return getInstance().userManager;
    }

    public String getAppKey() {
        return config.getAppKey();
    }

    public CommonAPIConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return application;
    }

    public String getSecretKey() {
        return config.getSecretKey();
    }

    public CommonApiManager init(Application application, CommonAPIConfig config) {
        this.application = application;
        handler = new Handler();
        this.config = config;
        toutiaoChecker = new ToutiaoImageChecker();
        return this;
    }

    public CommonApiManager setDebug(boolean debug) {
        this.debug = debug;
        // Registers every key of the config's base BOS URL map with BosUrlRegistry. It needs init
        // to have set config first, and each call registers the keys again.
        for (String url : config.getAppBaseBosUrlMap().keySet()) {
            BosUrlRegistry.register(url);
        }
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Synchronized on the instance, not on the class that the static getters lock on.
     */
    public synchronized CommonApiManager bindManagers(UserRepository apiService, UserSessionManager userManager) {
        this.apiService = apiService;
        this.userManager = userManager;
        return this;
    }


}
