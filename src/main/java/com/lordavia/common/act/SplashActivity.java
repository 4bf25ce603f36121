/*
 * Runs the app's launch screen: it first asks the privacy helper for the user's consent and
 * finishes if consent is refused. On a first launch it also initialises the ad SDK and starts the
 * config fetch. It then waits for the ad configuration, either found ready or announced by an
 * in-app broadcast, before requesting missing permissions or loading a splash ad. Every path ends
 * in launchMain, which acts once and is held back by the launched, adShown and paused flags.
 * Main-thread timers bound the waiting, and lifecycle callbacks pause and resume the ad and retry
 * the launch on return.
 */
package com.lordavia.common.act;

import common.ConsentManager;
import app.common.Logger;

import account.AccountConfig;

import udc.PermissionRequester;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.MainActivity;
import com.lordavia.camerarange.R;
import com.lordavia.common.MyApp;
import com.lordavia.core.AdBaseApplication;
import com.lordavia.core.view.SkipCounterView;
import com.lordavia.userdatacollection.core.entiy.UpdateData;
import com.lordavia.userdatacollection.core.impl.PrivacyPolicyManager;

import app.ads.AdBase;
import app.ads.PrioritizedAd;
import app.ads.SplashAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.util.DailyRequestGuard;
import util.PermissionUtils;
import app.consent.BillingUtils;
import app.scoring.AppApi;
import sdk.AdSdkInitializer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Splash screen activity; every timer below is posted to one handler, so removeCallbacks with the
 * same Runnable cancels it.
 */
public class SplashActivity extends FragmentActivity {

    /**
     * Bound to the main looper, so every delayed launch and the shimmer stop in onAdError run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The fallback launch that scheduleMainLaunch posts and cancelMainLaunch removes.
     */
    private Runnable launchMainRunnable = new Runnable() {
        @Override
        public void run() {
            launchMain();
        }
    };

    /**
     * Raw weak reference to the ad container view; readers cast get() to ViewGroup.
     */
    private WeakReference adContainer;
    private ShimmerFrameLayout shimmerLayout;
    private SkipCounterView skipCounterView;
    /**
     * Set by the first launchMain that gets past its guard and never cleared, so later timers or
     * ad callbacks return early.
     */
    private boolean launched = false;   // 防止双重跳转
    /**
     * False when started with the resume-splash action; loadAd then uses the "splash2" strategy
     * and launchMain only finishes instead of starting MainActivity.
     */
    private boolean startMainOnFinish = true;
    private BroadcastReceiver configReceiver;
    private PermissionRequester permissionHelper = new PrivacyPolicyManager();
    /**
     * Filled in loadAd and painted on the ad container when one named network's ad loads.
     */
    private int backgroundColor = 0;

    /**
     * Set when the permission dialog opens the app settings page; onResume clears it and calls
     * loadAd.
     */
    private boolean returnedFromSettings = false;
    /**
     * True once the splash ad reports it was shown; launchMain refuses to run while set, and
     * onResume clears it and launches.
     */
    private boolean adShown;
    /**
     * Set when the splash ad times out, so every later onResume calls launchMain.
     */
    private boolean adClosed = false;
    private Runnable adTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (adShown) {
                adShown = false;
                launchMain();
            }
        }
    };
    /**
     * Ad controller built in loadAd; paused, resumed and destroyed with the activity, and its
     * current ad supplies the tag passed to MainActivity.
     */
    private AdSlotController splashAd;
    /**
     * Set in onPause and cleared in onResume; while true launchMain defers instead of starting an
     * activity.
     */
    private boolean paused = false;
    // Set when launchMain returned because the activity was paused, so onResume calls it again.
    private boolean launchPending = false;
    /**
     * Shared list that onCreate fills; getRequiredPermissions returns this same object.
     */
    private final List<String> requiredPermissions = new ArrayList<>();


    /**
     * If the ads manager is already enabled it proceeds at once; otherwise it waits for the
     * configuration-loaded broadcast.
     */
    private void waitForConfig() {
        ConsentManager.getInstance().register(this);

        // 先检查是否已经加载完
        if (AdsManager.getInstance().isEnabled()) {
            checkAndProceed();
        } else {
            // 否则等待广播
            if (configReceiver == null) {
                configReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The receiver removes itself and clears the field, so onDestroy does not
                        // unregister it a second time, which would throw IllegalArgumentException.
                        unregisterReceiver(configReceiver);
                        configReceiver = null;
                        checkAndProceed();
                    }
                };
            }

            // The registerReceiver overload that takes flags exists from API 26;
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(configReceiver,
                        new IntentFilter("com.lordavia.ad.action.configuration.load"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(configReceiver,
                        new IntentFilter("com.lordavia.ad.action.configuration.load"));
            }
        }
    }

    /**
     * 请求必须权限
     */
    private void requestRequiredPermissions() {
        // Collects only the permissions not yet granted; with CAMERA granted and
        // QUERY_ALL_PACKAGES not, the request holds one entry.
        List<String> permissions = getRequiredPermissions();
        List<String> needGrantPermission = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {//表示没有权限
                needGrantPermission.add(permission);
            }
        }
        if (needGrantPermission.size() == 0) {
            loadAd();
        } else {
            // The system prompt appears at most once per day as DailyRequestGuard decides; on
            // other days the ad loads without asking. Request code 1024 is matched in
            // onRequestPermissionsResult.
            if (DailyRequestGuard.isFirstRequestToday(SplashActivity.this)) {
                requestPermissions(needGrantPermission.toArray(new String[needGrantPermission.size()]), 1024);
            } else {
                loadAd();
            }
        }
    }

    /**
     * Starts the 5-second stuck-ad check; cancelAdTimeout removes it when the ad loads, errors or
     * times out.
     */
    private void scheduleAdTimeout() {
        AccountConfig.getInstance().isAgreed();
        handler.postDelayed(mainLaunchRunnable, 5000);
    }

    /**
     * Removing first keeps a single fallback queued; a second call restarts the delay.
     */
    private void scheduleMainLaunch(long delay) {
        handler.removeCallbacks(launchMainRunnable);
        handler.postDelayed(launchMainRunnable, delay);
    }

    /**
     * Picks a splash strategy and shows an ad, or schedules a 3-second fallback when there is no
     * ad to show.
     */
    private void loadAd() {
        AdStrategy adStrategy = null;
        backgroundColor = ContextCompat.getColor(this, R.color.ad_background);
        // Ad-free users launch at once; adStrategy stays null, so the 3-second fallback below is
        // still posted and returns early once launched is set.
        if ((AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().getCurrentUser().isVip()) || BillingUtils.isAdFree(this)) {
            launchMain();
        } else {
            if (!startMainOnFinish) {
                adStrategy = AdsManager.getInstance().findStrategy("splash2");
            } else {
                adStrategy = AdsManager.getInstance().findStrategy("splash");
            }
        }

        // 无开屏，延迟3秒进入
        if (adStrategy == null) {
            scheduleMainLaunch(3000);
            return;
        }

        // A strategy that is not to be shown falls back to the 3-second launch.
        if (adStrategy.isShow()) {
            splashAd = AdControllerFactory.create(adStrategy);
            splashAd.setListener(new AdSlotController.AdListener2() {
                @Override
                public void onAdLoaded(AdBase ad) {
                    if (ad instanceof PrioritizedAd) {
                        ((PrioritizedAd) ad).setPriority(1);
                    }
                    if (ad instanceof SplashAd) {
                        SplashAd splashAd = (SplashAd) ad;
                        // Refers to the controller field; the local variable of the same name
                        // shadows it here.
                        splashAd.setCallback(SplashActivity.this.splashAd);
                        splashAd.addListener(new SplashAd.SplashListener() {
                            private void stopShimmer() {
                                shimmerLayout.stopShimmerAnimation();
                            }

                            @Override
                            public void onAdShown() {
                                // Blocks launchMain until onResume clears the flag after the user
                                // comes back from the ad.
                                adShown = true;
                            }

                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdLoaded() {
                                // Content has arrived, so the placeholder shimmer stops and the
                                // 5-second stuck check is no longer needed.
                                stopShimmer();
                                cancelAdTimeout();
                                // Null checks are needed because the container is held only
                                // weakly.
                                if (AdsManager.getInstance().hasAdName("facebook") && adContainer != null && adContainer.get() != null) {
                                    ((ViewGroup) adContainer.get()).setBackgroundColor(backgroundColor);
                                }
                            }

                            @Override
                            public void onTimeout() {
                                // For one named network the screen is not left here; a
                                // resume-splash instead sets MainActivity.restartPending, and
                                // onResume launches via adClosed.
                                adClosed = true;
                                cancelAdTimeout();
                                if (splashAd.getAdName().equals("vlion")) {
                                    if (!startMainOnFinish) {
                                        MainActivity.restartPending = true;
                                    }
                                } else {
                                    launchMain();
                                }
                            }

                            @Override
                            public void onAdError(String error) {
                                // Posted with zero delay, so the shimmer stops on the main looper
                                // after this callback returns.
                                handler.postDelayed(() -> {
                                    stopShimmer();
                                }, 0);
                                cancelAdTimeout();
                                // Same split as onTimeout, but adClosed is not set, so for that
                                // network the launch waits on another path.
                                if (splashAd.getAdName().equals("vlion")) {
                                    if (!startMainOnFinish) {
                                        MainActivity.restartPending = true;
                                    }
                                } else {
                                    launchMain();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAdFailed() {
                    // A failed load falls back to the 3-second launch.
                    scheduleMainLaunch(3000);
                }
            });
            splashAd.setAdClass(MainActivity.class);

            // For one named network the ad is placed in the container's parent rather than the
            // container itself.
            if (AdsManager.getInstance().hasAdName("tt")) {
                splashAd.show((ViewGroup) ((ViewGroup) adContainer.get()).getParent());
            } else {
                splashAd.show((ViewGroup) adContainer.get());
            }

            // Armed after show is requested; mainLaunchRunnable decides after 5 seconds whether
            // the ad is stuck.
            scheduleAdTimeout();
        } else {
            scheduleMainLaunch(3000);
        }
    }

    /**
     * Returns the list onCreate fills with the permissions a first launch asks for; every caller
     * gets that same list.
     */
    private List<String> getRequiredPermissions() {
        List<String> permissions = requiredPermissions;
        AccountConfig.getInstance().refresh();
        return permissions;
    }

    /**
     * An empty result array counts as all granted; Android sends empty arrays when the request is
     * interrupted, so that case loads the ad.
     */
    private boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts permissions that are missing and have no rationale to show; true only when every
     * required permission counts, and false for an empty list. With two required and one counted,
     * 1 != 2 gives false.
     */
    private boolean isPermissionPermanentlyDenied() {
        int deniedPermanentlyCount = 0;
        List<String> permissions = getRequiredPermissions();
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission) && !PermissionUtils.hasPermission(permission, this)) {
                deniedPermanentlyCount++;
            }
        }

        return deniedPermanentlyCount > 0 && deniedPermanentlyCount == permissions.size();
    }

    /**
     * True as soon as one required permission is missing.
     */
    private boolean hasAnyPermissionMissing() {
        List<String> permissions = getRequiredPermissions();
        for (String permission : permissions) {
            if (!PermissionUtils.hasPermission(permission, this)) {
                return true;
            }
        }
        return false;
    }

    private void launchMain() {
        /**
         * 如果已经调用过launchMain了，就不再进行调用
         * */
        if (launched || adShown || paused) {
            // A launch blocked by pausing is remembered for onResume; one blocked by launched or
            // adShown while not paused clears any earlier pending launch.
            launchPending = paused;
            return; // 已经触发了
        }

        launched = true;

        // Clears the restart flag that the ad callbacks may have set.
        MainActivity.restartPending = false;

        // A resume-splash only finishes, revealing the activity beneath it; a normal launch starts
        // MainActivity.
        if (startMainOnFinish) {
            Intent intent = new Intent(this, MainActivity.class);
            if (splashAd != null && splashAd.getCurrentAd() != null) {
                AdBase ad = splashAd.getCurrentAd();
                // splash ad 可能不存在，如果广告加载失败的话
                if (ad instanceof SplashAd) {
                    // The splash ad's tag is passed along as the "splashAdUrl" extra.
                    intent.putExtra("splashAdUrl", ((SplashAd) ad).getTag());
                }
            }
            startActivity(intent);
        }
        // The fade transition is applied whether or not a new activity was started.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    /**
     * Removes the 5-second stuck check, not adTimeoutRunnable.
     */
    private void cancelAdTimeout() {
        handler.removeCallbacks(mainLaunchRunnable);
    }

    private void cancelMainLaunch() {
        handler.removeCallbacks(launchMainRunnable);
    }

    /**
     * After 5 seconds, launches only if the controller has a current ad that still is not loaded;
     * with no ad or a loaded one it does nothing, leaving the fallback and ad callbacks to drive
     * the launch.
     */
    private Runnable mainLaunchRunnable = new Runnable() {
        @Override
        public void run() {
            if (splashAd != null && splashAd.getCurrentAd() != null && !splashAd.getCurrentAd().isLoaded()) {
                // 防止广告加载却卡住导致无法进入的情况
                cancelMainLaunch();
                launchMain();
            }
        }
    };

    /**
     * Users who have not agreed go through the permission request; users who have go straight to
     * the ad.
     */
    private void checkAndProceed() {
        if (!AccountConfig.getInstance().isAgreed()) {
            requestRequiredPermissions();
        } else if (AccountConfig.getInstance().isAgreed()) {
            loadAd();
        }
    }

    void showPermissionDialog() {
        // Not cancelable, so the user must pick a button: OK opens settings and onResume loads the
        // ad on return, Cancel loads it now.
        new AlertDialog.Builder(this)
                .setMessage(R.string.request_permissions)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package:" URI names this app for the app-details settings screen.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        returnedFromSettings = true;
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadAd();
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ConsentManager.getInstance().setEnabled(true);

        shimmerLayout = findViewById(R.id.shimmer_layout);
        skipCounterView = findViewById(R.id.skipCounter1);
        adContainer = new WeakReference((ViewGroup) findViewById(R.id.ad_container));

        Intent earlyIntent = getIntent();
        // The resume-splash action is checked before anything else reads startMainOnFinish.
        if (earlyIntent != null && "MVT_ACTION_RESUME_SPLASH_SHOW".equals(earlyIntent.getAction())) {
            // 恢复时的开屏，结束后不再启动MainActivity
            startMainOnFinish = false;
        }

        // Added to the shared list, so every later getRequiredPermissions call sees both
        // permissions.
        List<String> permissions = getRequiredPermissions();
        permissions.add(Manifest.permission.QUERY_ALL_PACKAGES);
        permissions.add(Manifest.permission.CAMERA);

        SharedPreferences pref = getSharedPreferences("udc_default_prefers", Context.MODE_PRIVATE);
        // Consent is required unless the stored agreement flag is true; it defaults to false, so a
        // fresh install requires it.
        ConsentManager.getInstance().setConsentRequired(!pref.getBoolean("udc_user_has_agreed", false));
        permissionHelper.showConsent(this, true, permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                // True means consent was given; false finishes the splash without launching
                // anything.
                if (aBoolean) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MyApp app = (MyApp) getApplication();
                            // First-launch setup runs once; waitForConfig below runs on every
                            // launch after the 300 ms delay.
                            if(app.isFirstLaunch()){
                                Application application = (Application) SplashActivity.this.getApplication();
                                AdSdkInitializer.getInstance().init(application);

                                app.markFirstLaunchDone();

                                // Runs on an IO thread and delivers on the main thread; both
                                // consumers only log, so the result does not gate the launch.
                                permissionHelper.checkPolicyVersion(SplashActivity.this, 2, "google_playFree").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                                    public void onUpdate(UpdateData updateData) {
                                        Logger.log("updatePrivacyPolicyVersion accept");
                                    }

                                    @Override
                                    public void accept(Object value) {
                                        onUpdate((UpdateData)value);
                                    }
                                }, new Consumer() {
                                    public void onUpdateError(Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                    @Override
                                    public void accept(Object value) {
                                        onUpdateError((Throwable)value);
                                    }
                                });
                                if (!MyApp.isMainlandBuild()){
                                    AdsManager.getInstance().fetchServiceConfig(132, "google_playFree");
                                }
                            }
                            waitForConfig();
                        }
                    },300);
                } else {
                    SplashActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroys the ad controller and unregisters a receiver still waiting for the
        // configuration broadcast.
        if (splashAd != null)
            splashAd.destroy();
        if (configReceiver != null)
            unregisterReceiver(configReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back so the user cannot leave the splash screen; other keys are handled
        // normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        shimmerLayout.stopShimmerAnimation();
        if (adShown)
            handler.removeCallbacks(adTimeoutRunnable);
        // Makes launchMain defer until onResume.
        paused = true;

        if(splashAd != null) {
            splashAd.pause();
        }

        super.onPause();
    }

    /**
     * 处理运行时权限的回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loads the ad only for request 1024 with everything granted; otherwise the dialog appears
        // while any permission is missing, and launchMain runs only when none is.
        if (requestCode == 1024 && allGranted(grantResults)) {
            loadAd();
        } else if (isPermissionPermanentlyDenied()) {
            showPermissionDialog();
        } else if (hasAnyPermissionMissing()) {
            showPermissionDialog();
        } else {
            launchMain();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so the launchMain calls below can get past the paused guard; each later
        // call returns early once launched is set.
        paused = false;
        if (returnedFromSettings) {
            returnedFromSettings = false;
            loadAd();
        }

        if(splashAd != null) {
            splashAd.resume();
        }

        shimmerLayout.startShimmerAnimation();
        // Returning from a shown ad clears adShown so this launch is not blocked.
        if (adShown) {
            adShown = false;
            launchMain();
        }
        if (launchPending) {
            launchMain();
        }
        if (adClosed) {
            launchMain();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the application's flags each time the splash becomes visible.
        if (getApplication() instanceof AdBaseApplication) {
            ((AdBaseApplication) getApplication()).resetFlags();
        }

    }
}
