/*
 * Sets up the app's shared services in onCreate, in a fixed order: display density, the local
 * distance database, preferences, the account SDK, one social login service per login mode, the ad
 * SDK with its consent listener, billing, the scoring API and the feedback pages. Static accessors
 * then hand the application context, the database session and a shared executor to the rest of the
 * app, so they return null until onCreate has run. A group of static switches with constant
 * results selects build behavior elsewhere. report forwards tracking events to analytics except
 * for domestic accounts.
 */
package com.lordavia.common;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import account.AccountConfig;
import analytics.Analytics;
import analytics.ChannelInfo;
import app.consent.AdsInitializer;
import app.consent.BillingUtils;
import app.consent.ConsentManager;
import app.discount.FeedbackHelper;
import permission.PermissionManager;
import app.scoring.AppApi;
import sdk.AdSdkInitializer;
import app.tracking.TrackingReporter;
import app.util.CameraPrefs;
import app.util.DensityUtil;

import com.lordavia.ad.AdsManager;
import com.lordavia.ad.DefaultAnalysisCallback;
import com.lordavia.camerarange.db.xddistance.DaoMaster;
import com.lordavia.camerarange.db.xddistance.DaoSession;
import com.lordavia.core.AdBaseApplication;
import com.lordavia.opensdk.core.login.entiy.LoginMode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import loginservice.AdUnitInfo;
import sociallogin.SocialLoginManager;

public class MyApp extends AdBaseApplication implements TrackingReporter {

    /**
     * The database handles are static and are filled only by initDatabase during onCreate, so
     * getDaoSession returns null if called before that.
     */
    private static SQLiteDatabase database;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static Application instance;

    /**
     * Constant build switch; SettingActivity shows its check-update row only when this returns
     * true.
     */
    public static boolean isUpdateEnabled() {
        return false;
    }

    public static boolean isSecondaryMarket(){
        boolean chinaChannel = false;
        return chinaChannel;
    }

    /**
     * Selects which set of feedback pages onCreate registers; while it returns false, the second
     * branch is used.
     */
    public static boolean useTestVipPage(){
        return false;
    }

    /**
     * 是否启用 pic_type 设置
     */
    public static boolean isPicTypeEnabled(){
        // Reads a stored flag, so CameraPrefs.init in onCreate must have run before this is
        // called.
        return CameraPrefs.getBoolean2("pic_type");
    }

    //线程池
    private static ExecutorService executor = Executors.newFixedThreadPool(4);

    public static int index = 1;

    public static Context getAppContext() {
        return instance;
    }

    /**
     * 获取数据库session
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The pool is created at class load with four threads; tasks submitted while all four are busy
     * wait in its queue.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * 初始化广告平台
     */
    private void initAdConfig() {
        ChannelInfo channelInfo = new ChannelInfo(this, "google_playFree", 132) {
        };
        AdSdkInitializer.getInstance().init(this, channelInfo);
    }

    private void initFeedback() {
        FeedbackHelper.getInstance().setEmail("support@mail.example");
    }

    private void initDatabase() {
        // The open helper creates or opens the distance_db file in writable mode; one DaoMaster
        // and one session are then kept for the whole process.
        database = new DaoMaster.DevOpenHelper(this, "distance_db", null).getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /**
     * {Falsee:国际版； True：大陆版}
     */
    public static boolean isMainlandBuild() {
        // Constant true marks the mainland build; BaseActivity branches on it for the float ad
        // button and SettingActivity for the developer page it opens.
        boolean mainland = true;
        return mainland;
    }

    @Override
    public void report(String event, String[]... params) {
        // Domestic accounts return before tracking, so no analytics events are sent for them.
        if (AccountConfig.getInstance().isDomestic()) {
            return;
        }
        Analytics.getInstance().track(event, params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Density is stored before anything else because DensityUtil.dpToPx, used later for ad
        // button sizes, depends on it.
        DensityUtil.density = getResources().getDisplayMetrics().density;
        //初始化数据库
        initDatabase();
        // 初始化 SP 存储
        CameraPrefs.init(this);
        //初始化账户SDK
        AccountConfig.init("google_playFree");
        // 注册第三方登录方式（登录页会取这四种的登录服务）
        SocialLoginManager.getInstance().init(this);
        // The manager is initialized first, then one login service is built and registered for
        // each LoginMode.Mode value.
        for (LoginMode.Mode mode : LoginMode.Mode.values()) {
            SocialLoginManager.getInstance().addLoginMode(LoginMode.build(new AdUnitInfo(mode)).crate());
        }

        //初始化广告 SDK
        AdsManager.init(this, "config.json", AccountConfig.getInstance().getAdKey(), new DefaultAnalysisCallback());

        // 设置 CMP 同意状态监听
        PermissionManager.getInstance().setConsentListener(new ConsentManager(this));

        initAdConfig();
        //初始化插屏回调
        AdsInitializer.init(this);
        BillingUtils.initBilling(this);

        // 初始化 AppApi
        AppApi.initialize(this);

        // Both branches set the same style and phone and differ only in the page addresses;
        // initFeedback runs afterwards to add the support email.
        if(useTestVipPage()){
            FeedbackHelper.getInstance().setWebsite(" https://h5.example/h5/#/pages/vipvivo/vip").setWechat("https://h5.example/h5#/pages/vipvivo/guide").setQrCode("https://h5.example/h5#/pages/vipvivo/vip_subscription_agreement").setStyle(FeedbackHelper.FeedbackStyle.STYLE_COMPARISON_TWO_ROW).setPhone("000-55501234");
        }else {
            FeedbackHelper.getInstance().setWebsite("https://h5.example/h5/#/pages/vip/vip").setWechat("https://h5.example/h5#/pages/vip/guide").setQrCode("https://h5.example/h5#/pages/vip/vip_subscription_agreement").setStyle(FeedbackHelper.FeedbackStyle.STYLE_COMPARISON_TWO_ROW).setPhone("000-55501234");
        }


        initFeedback();
    }

    /**
     * 标记首次启动已完成
     */
    public void markFirstLaunchDone() {
        // firstLaunch is a plain instance field that nothing here stores, so it starts true again
        // in every new process.
        firstLaunch = false;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    /**
     * 是否是第一次启动
     */
    private boolean firstLaunch = true;
}
