/*
 * Runs the app's main screen. A bottom tab bar swaps fragments in and out of one container, and
 * VIP status and per-slot ad strategies decide whether a banner and a menu float button are shown.
 * Broadcast receivers react to VIP changes, user changes, score updates and discount countdown
 * events, and they refresh the ad, score and countdown views in response. onCreate must call
 * setupBottomNav before goToTab, because that call assigns the fragment manager and creates the
 * home fragment that onTabSelected and the countdown code read. Ads are paused, resumed and
 * destroyed along with the activity lifecycle, and every receiver is released in onDestroy.
 */
package com.lordavia.camerarange;

import app.common.BroadcastHelper;
import app.common.FileUtils;
import app.common.Logger;
import app.common.PreferenceStore;
import app.consent.BillingUtils;
import app.consent.ConsentManager;
import app.discount.DiscountManager;
import app.scoring.AppApi;
import app.util.CameraPrefs;
import app.util.ScoreManager;
import app.ads.AdManager;
import account.AccountConfig;
import loading.LoadingDialog;
import reactive.ResponseObserver;
import io.reactivex.disposables.Disposable;
import dialog.TipDialog;
import app.util.DensityUtil;
import permission.PermissionManager;
import privacy.ConsentInfo;
import privacy.PermissionCallback;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.lordavia.ad.AdBinder;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.adapter.HomePicturesRecyclerAdapter;
import com.lordavia.camerarange.fragment.HistoryPhotoFragment;
import com.lordavia.camerarange.fragment.IntegralFragment;
import com.lordavia.camerarange.fragment.MainFragmentt;
import com.lordavia.camerarange.fragment.SettingFragment;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SettingActivity;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.ConfigAPi;
import com.lordavia.commonapi.entiy.Discount;
import com.lordavia.commonapi.entiy.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own tab listener, so every selection on the bottom bar, whether tapped or requested
 * through goToTab, arrives in onTabSelected.
 */
public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {
    /**
     * Static, so it is shared by every instance; when it is set, onCreate clears it and finishes
     * straight away, and the next launch then proceeds normally.
     */
    public static boolean restartPending;
    SharedPreferences preferences;   // 简单参数存储类
    /**
     * Static, so the last back-press time carries over to later instances; 0 means no back press
     * has been recorded yet.
     */
    private static long lastBackPressTime;
    /**
     * Width in milliseconds of the window in which a second back press closes the screen.
     */
    private static long exitIntervalMs = 2000;
    /**
     * Built once with the activity so the same instance is registered in onCreate and later
     * unregistered, either by itself in onReceive or in onDestroy.
     */
    private VipReceiver vipReceiver = new VipReceiver();
    private BottomNavigationBar bottomNavigationBar;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private MainFragmentt mainFragment;
    private HistoryPhotoFragment historyFragment;
    private IntegralFragment integralFragment;
    private SettingFragment settingFragment;
    /**
     * Holds the position after the domestic remap, so in a domestic build the settings tab is
     * stored as 3 even though its bar index is 2.
     */
    int selectedTab;
    private int factor;
    private int positionFlag;
    private LinearLayout adContainer;
    private ActionMode actionMode;
    private AdSlotController bannerAd;
    private AdSlotController floatButtonAd;
    private int pendingCount = 0;
    private HomePicturesRecyclerAdapter homeAdapter;
    /**
     * The last tab that was actually shown; onTabSelected falls back to it when entry to the
     * integral tab is refused.
     */
    private int lastTab = 0;

    /**
     * 是否有相机
     */
    private boolean hasCamera(Context context){
        // FEATURE_CAMERA reports a back-facing camera, so a device with only a front camera is
        // treated as having none.
        PackageManager pm=context.getPackageManager();
        if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        }

        return false;
    }

    /**
     * 初始化底部导航
     */
    private void setupBottomNav() {
        bottomNavigationBar.setMode(1);
        bottomNavigationBar.setTabSelectedListener(this);

        List<BottomNavigationItem> tabs = buildTabs();
        // The branch is needed because in a domestic build buildTabs returns only three items
        // (home, photo, setting), so tabs.get(3) would be out of range there.
        if (AccountConfig.getInstance().isDomestic()) {
            bottomNavigationBar
                    .addItem(tabs.get(0))
                    .setFirstSelectedPosition(0)
                    .addItem(tabs.get(1))
                    .addItem(tabs.get(2))
                    .initialise();
        } else {
            bottomNavigationBar
                    .addItem(tabs.get(0))
                    .setFirstSelectedPosition(0)
                    .addItem(tabs.get(1))
                    .addItem(tabs.get(2))
                    .addItem(tabs.get(3))
                    .initialise();
        }

        // Adds the home fragment right after the bar is initialised, before goToTab in onCreate
        // selects any tab.
        addMainFragment();
    }

    /**
     * 初始化底部的Tab栏
     */
    private List<BottomNavigationItem> buildTabs() {
        // Items are added in display order, so a list index equals a bar position.
        List<BottomNavigationItem> tabs = new ArrayList<>();
        BottomNavigationItem homeTab = new BottomNavigationItem(R.drawable.home, getString(R.string.home));
        tabs.add(homeTab);
        BottomNavigationItem photoTab = new BottomNavigationItem(R.drawable.photo, getString(R.string.photo));
        tabs.add(photoTab);

        BottomNavigationItem integralTab = new BottomNavigationItem(R.drawable.icon_integral, getString(R.string.integral));
        // The integral tab is left out of the list when hidden. This shifts setting to index 2,
        // which is what the remapping in onTabSelected relies on.
        if (!AccountConfig.getInstance().isDomestic()) {
            tabs.add(integralTab);
        }

        BottomNavigationItem settingTab = new BottomNavigationItem(R.drawable.setting, getString(R.string.setting));
        tabs.add(settingTab);

        return tabs;
    }

    /**
     * 隐藏所有Fragment
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) transaction.hide(mainFragment);
        if (historyFragment != null) transaction.hide(historyFragment);
        // integralFragment is never created while the tab is hidden, because position 2 is
        // remapped to 3 in onTabSelected.
        if (!AccountConfig.getInstance().isDomestic() && integralFragment != null) {
            transaction.hide(integralFragment);
        }
        if (settingFragment != null) transaction.hide(settingFragment);
    }

    /**
     * 打开教程视频
     */
    private void openTutorialVideo() {
        // The app-scheme intent is tried first so an installed video app handles the link.
        Intent intent=new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:4ATZGiGj4zY"));
        Intent intent2=new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=4ATZGiGj4zY"));
        try {
            startActivity(intent);
        } catch(ActivityNotFoundException ex) {
            // Reached only when no activity handles the app scheme; the web URL then opens in
            // whatever handles plain http links.
            startActivity(intent2);
        }
    }

    /**
     * 初始化Fragment
     */
    private void addMainFragment() {
        // fragmentManager is first assigned here, and onTabSelected uses it for each tab change, so
        // setupBottomNav has to run before any tab selection. mainFragment is created up front so
        // case 0 shows it rather than adding a second copy.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mainFragment = new MainFragmentt(this);
        fragmentTransaction.add(R.id.tb, mainFragment);
        // commit only schedules the add, so the fragment's views are not ready at the moment this
        // method returns.
        fragmentTransaction.commit();
    }

    /**
     * 显示插屏广告
     */
    private void showCmccInterstitial() {
        // Shows nothing unless a user is logged in and has a non-empty mobile number.
        if (!AppApi.getScoreManager().isLoggedIn() || TextUtils.isEmpty(AppApi.getScoreManager().getCurrentUser().getMobile())) {
            return;
        }

        AdsManager.getInstance().showAd(this, "interstitial_cmcc", null);
    }

    public Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Dispatches on the menu item id: an ad slot, the settings screen, or the tutorial
            // video.
            if (item.getItemId() == R.id.action_ad) {
                AdsManager.getInstance().showAdAt(MainActivity.this, "interstitial");
            } else if (item.getItemId() == R.id.action_setting) {
                Intent intent=new Intent(MainActivity.this, SettingActivity.class);//跳到设置中心
                startActivity(intent);
            } else if (item.getItemId() == R.id.action_movie){
                openTutorialVideo();//观看教程
            }
            // Returns true for every item, ids not matched above included, so the toolbar treats
            // each click as handled.
            return true;
        }
    };

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Any action item ends the mode, which leads to onDestroyActionMode.
            mode.finish();
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Accepts a new mode only when none is active; returning false stops a second mode
            // from starting while one is running.
            if (actionMode==null){
                actionMode=mode;
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared so a later onCreateActionMode will accept a new mode.
            actionMode=null;
            //联动主Frgamnet 中的适配器
            HomePicturesRecyclerAdapter.normalMode=true;
            homeAdapter.notifyDataSetChanged();

            //跟新计时器的显示以及结束
            int counts = homeAdapter.getPictures().size();
            // Stops any running discount countdown when the action mode ends.
            DiscountManager.getInstance().cancelCountDown();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }
    };

    /**
     * 无相机时显示的提示dialog
     */
    private void showDialog() {
        TipDialog dialog=new TipDialog(this);
        dialog.setTitle(R.string.nocamera);
        // The only button closes the screen, so without a camera the user cannot stay on it.
        dialog.setPositiveButton(R.string.ok,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    private void loadBanner(ViewGroup adContainer) {
        // For a VIP the container is hidden and any existing banner is destroyed and cleared, so a
        // later loss of VIP status builds a fresh one.
        if (AppApi.getScoreManager().isVip()) {
            adContainer.setVisibility(View.GONE);
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
            return;
        }

        // Makes repeated calls from onCreate and each user-change broadcast a no-op once a banner
        // exists.
        if (bannerAd != null) {
            // 已存在
            return;
        }

        AdStrategy strategy = AdsManager.getInstance().findStrategy("main_banner");
        // With no strategy for the slot, the container keeps whatever visibility it already had.
        if (strategy == null) {
            return;
        }

        // A strategy marked as not shown hides the container instead of loading an ad.
        if (!strategy.isShow()) {
            adContainer.setVisibility(View.GONE);
            return;
        }

        adContainer.setVisibility(View.VISIBLE);
        // The controller is created only after the container is visible, then shown into it.
        bannerAd = AdControllerFactory.create(strategy);
        bannerAd.setCloseable(AccountConfig.getInstance().isAdCloseable());
        bannerAd.show(adContainer);

        // Only when ads are closeable and an ad is already current is that ad told to ignore
        // loading.
        if (bannerAd.getCurrentAd() != null && AccountConfig.getInstance().isAdCloseable()) {
            bannerAd.getCurrentAd().setIgnoreLoad(true);
        }
    }

    public class VipReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logWarning("onReceive: 收到广播_Vip");
            // A missing extra counts as not VIP, so the broadcast then changes nothing.
            boolean isVip = intent.getBooleanExtra("VIP", false);
            if (isVip) {
                ViewGroup viewGroup = findViewById(R.id.lv_ad);
                viewGroup.setVisibility(View.GONE);
                // The receiver removes itself once VIP is granted, which is why onDestroy guards
                // its own unregister call.
                unregisterReceiver(vipReceiver);
                if (integralFragment != null) {
                    integralFragment.updateBuyVipVisibility();
                }
            }
        }
    }

    private void loadFloatButton(ViewGroup floatButtonContainer) {
        // Unlike loadBanner, this checks the VIP flag on the logged-in user, so a user who is not
        // logged in still gets the float button.
        if (AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().getCurrentUser().isVip()) {
            // 已是VIP用户不显示广告
            return;
        }

        AdStrategy strategy = AdsManager.getInstance().findStrategy("float_button");
        if (strategy == null) {
            return;
        }
        // onCreateOptionsMenu can run more than once, so the previous controller is destroyed
        // before it is replaced.
        if (floatButtonAd != null) {
            floatButtonAd.destroy();
        }
        floatButtonAd = AdControllerFactory.create(strategy);
        floatButtonAd.show(floatButtonContainer);
    }

    /**
     * Takes a bar index, not a remapped position; the bar reports the selection to onTabSelected,
     * which applies the domestic remap.
     */
    public void goToTab(int position) {
        bottomNavigationBar.selectTab(position);
    }

    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On mainland builds the banner container is hidden and the broadcast is ignored, so
            // loadBanner is not reached from here.
            if (MyApp.isMainlandBuild()) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            String action = intent.getAction();
            // Only the user-change action runs the block below, but loadBanner at the end runs for
            // any action that reaches this receiver.
            if (action.equals(BroadcastHelper.userChangeAction)) {
                Logger.log("MainActivity 接收广播，更新用户信息");

                // 绑定手机回调
                if (AppApi.getScoreManager().isLoggedIn() && !TextUtils.isEmpty(AppApi.getScoreManager().getCurrentUser().getMobile())) {
                    ScoreManager.getInstance().rewardBindPhone(MainActivity.this);
                }

                // A missing extra yields -1, which skips the discount check.
                int changeType = intent.getIntExtra("EXTRA_USER_CHANGE_TYPE", -1);
                if (changeType == 1) {
                    // 是否要弹折扣
                    long temp = PreferenceStore.getInstance().getLong("KEY_LOCAL_DISCOUNT_EXPIRE");
                    // For example, a stored expiry 300000 ms after now gives a positive difference
                    // and allows a fetch, while the 0 that fetchDiscount writes always gives a
                    // negative one.
                    if (temp - System.currentTimeMillis() > 0) {
                        if (CommonApiManager.getUserManager().isLoggedIn() && !TextUtils.isEmpty(CommonApiManager.getUserManager().getCurrentUser().getId())) {
                            fetchDiscount();
                        }
                    }
                }

                // 刷新VIP显示
                if (integralFragment != null) {
                    integralFragment.updateBuyVipVisibility();
                }

                // 绑定用户前景广告业务参数
                MyApp.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().isLoggedIn()) {
                            AdBinder.bindUser(MainActivity.this, AppApi.getScoreManager().getCurrentUser().getMobile());
                        }
                    }
                });
            }

            // 更新广告
            loadBanner(adContainer);
        }
    };

    private void fetchDiscount() {
        // The stored expiry is zeroed before the request, so later user-change broadcasts do not
        // fetch again until something stores a new future expiry.
        PreferenceStore.getInstance().putLong2("KEY_LOCAL_DISCOUNT_EXPIRE", 0L);
        // Only onNext does any work; errors and completion are ignored, so a failed request leaves
        // no countdown.
        new ConfigAPi(this).getDiscount("ENTRY_LOGIN").subscribe(new ResponseObserver<ResponseResult>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseResult responseResult) {
                handleDiscount(responseResult);
            }

            public void handleDiscount(ResponseResult responseResult) {
                // A response without data leaves the countdown untouched.
                if (responseResult.getData() != null) {
                    Discount discount = (Discount)responseResult.getData();
                    // 更新本地剩余时间
                    discount.setLastGetTime(System.currentTimeMillis());
                    FileUtils.writeObject(discount, DiscountManager.getDiscountCachePath());
                    // 显示倒计时
                    long serverTime = System.currentTimeMillis();
                    // Remaining time uses the device clock; for example, an expiry 90000 ms after
                    // now gives a delta of 90000 for the countdown.
                    long delta = discount.getExpireDate() - serverTime;
                    // Relies on mainFragment, which addMainFragment created during onCreate.
                    DiscountManager.getInstance().showCountDown(MainActivity.this, mainFragment.getCountDownLayout(), delta, discount);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    private final BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A score broadcast with type 6 shows the registration reward dialog for 200 points.
            // With any other type, it reloads the integral fragment when that fragment exists, or
            // refreshes the score otherwise.
            if (intent.getAction().equals(ScoreManager.integralAction)) {
                int type = intent.getIntExtra("EXTRA_TYPE", -1);
                if (type == 6) {
                    ScoreManager.getInstance().showRewardDialog(MainActivity.this, R.string.register_success, R.string.register_gift, 200);
                    return;
                } else if (integralFragment != null) {
                    integralFragment.loadScoreData();
                    return;
                } else {
                    // 确保获取最新签到信息
                    ScoreManager.getInstance().refreshScore();
                }
            }

            if ("ACTION_UPDATE_COUNTDOWN".equals(intent.getAction())) {
                // 显示刷新倒计时
                long delta = intent.getLongExtra("EXTRA_COUNTDOWN", -1);
                if (delta > 0) {
                    DiscountManager.getInstance().showCountDown(MainActivity.this, mainFragment.getCountDownLayout(), delta, null);
                }
            } else if ("ACTION_HIDDEN_COUNT_DOWN_VIEW".equals(intent.getAction())) {
                // Cancels the countdown and also hides its layout when the home fragment has one.
                DiscountManager.getInstance().cancelCountDown();
                if (mainFragment.getCountDownLayout() != null) {
                    mainFragment.getCountDownLayout().setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every path that closes the screen also resets the privacy
        // options: the no-camera dialog, a double back press and the restart flag.
        ConsentManager.ConsentForms.resetPrivacyOptions(this);
    }

    @Override
    public void onTabSelected(int position) {
        // In a domestic build bar index 2 is the settings tab, so it is remapped to 3; position 2
        // therefore means the integral tab only in other builds.
        if (AccountConfig.getInstance().isDomestic() && position == 2) {
            position = 3;
        }

        // Entry to the integral tab needs a bound phone. If the check fails, the bar is sent back
        // to the last tab, or to home when the last tab was the integral tab itself.
        if (position == 2 && !AppApi.getScoreManager().checkPhoneBound(this)) {
            if (lastTab == 2) {
                goToTab(0);
            } else {
                goToTab(lastTab);
            }

            return;
        }

        // Set only after the phone-bound gate, so a refused switch leaves it unchanged.
        selectedTab = position;

        fragmentTransaction = fragmentManager.beginTransaction();
        // Every existing fragment is hidden first, then the chosen one is added on its first visit
        // or shown on later ones, so each fragment is created at most once and keeps its state.
        hideFragments(fragmentTransaction);
        switch (position) {
            case 0:
                lastTab = 0;
                if (mainFragment == null) {
                    mainFragment = new MainFragmentt(this);
                    fragmentTransaction.add(R.id.tb, mainFragment);
                } else {
                    fragmentTransaction.show(mainFragment);
                }
                break;
            case 1:
                lastTab = 1;
                if (historyFragment == null) {
                    historyFragment = new HistoryPhotoFragment(this);
                    fragmentTransaction.add(R.id.tb, historyFragment);
                } else {
                    fragmentTransaction.show(historyFragment);
                }
                break;
            case 2:
                lastTab = 2;
                if (integralFragment == null) {
                    integralFragment = new IntegralFragment(this);
                    fragmentTransaction.add(R.id.tb, integralFragment);
                } else {
                    fragmentTransaction.show(integralFragment);
                }
                break;
            case 3:
                lastTab = 3;
                if (settingFragment == null) {
                    settingFragment = new SettingFragment(this);
                    fragmentTransaction.add(R.id.tb, settingFragment);
                } else {
                    fragmentTransaction.show(settingFragment);
                }
                break;

         }
        // One commit covers both the hides and the show or add, so the switch happens in a single
        // step.
        fragmentTransaction.commit();
    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handled right after super.onCreate, so a pending restart skips all setup, receiver
        // registration included.
        if (restartPending) {
            restartPending = false;
            finish();
            return;
        }
        int version = android.os.Build.VERSION.SDK_INT;
        // 通知栏半透明
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_main);

        adContainer = findViewById(R.id.lv_ad);

        // 谷歌隐私政策
        if (MyApp.isMainlandBuild()) {
            // The consent listener does nothing, so the screen carries on without waiting for the
            // form.
            ConsentManager.ConsentForms.requestConsent(this, new ConsentManager.ConsentForms.ConsentListener() {
                @Override
                public void onReady() {
                }
            });
        }

        // 接收用户信息广播
        BroadcastHelper.registerUserChangeReceiver(userInfoReceiver);

        // 动态注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("User_VIP");
        // The flagged overload registers the VIP receiver as not exported on API 26 and above.
        if (version >= Build.VERSION_CODES.O) {
            registerReceiver(vipReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(vipReceiver, filter);
        }

        // 加载签到规则
        ScoreManager.getInstance().loadRules();

        // 更新签到数据
        if (AppApi.getScoreManager().isLoggedIn()) {
            // Only for logged-in users; a successful fetch triggers the sign-in reward with a
            // loading dialog, and errors are ignored.
            ScoreManager.getInstance().fetchScoreAll().subscribe(new ResponseObserver<ResponseResult>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(ResponseResult responseResult) {
                    handleScoreResult(responseResult);
                }

                public void handleScoreResult(ResponseResult responseResult) {
                    ScoreManager.getInstance().rewardSignIn(MainActivity.this, new LoadingDialog(MainActivity.this));
                }

                @Override
                public void onComplete() {}

                @Override
                public void onError(Throwable e) {
                }
            });
        }

        // adContainer must already be found here, since loadBanner and userInfoReceiver both use
        // it.
        loadBanner(adContainer);
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        // Must run before goToTab below, because it assigns fragmentManager, which onTabSelected
        // uses.
        setupBottomNav();

        if (MyApp.isUpdateEnabled()) {
            BillingUtils.onBillingScreen(this, false);
        }

        // Checked after the UI is built, so the dialog appears over the main screen.
        if(!hasCamera(this)){
            showDialog();
        }

        // 展示tupia Splash url
        if (getIntent().getExtras() != null) {
            // The intent is read only when it has extras and the URL is present; the named ad
            // adapter is set up only if it exists.
            String splashAdUrl = getIntent().getStringExtra("splashAdUrl");
            if (splashAdUrl != null) {
                AdManager adapter = AdsManager.getInstance().getAdapter("tuia");
                if (adapter != null) {
                    adapter.init(this, splashAdUrl);
                }
            }
        }

        SharedPreferences mSharedPreferences = getSharedPreferences("measurements_number", Context.MODE_PRIVATE);
        // The flag defaults to true and is written false together with number = 3, so the write
        // happens once on a mainland build.
        boolean isFirst = mSharedPreferences.getBoolean("google_first", true);
        if (MyApp.isMainlandBuild() && isFirst) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt("number", 3);
            editor.putBoolean("google_first", false);
            editor.commit();
        }

        // 跳转到指定TAB
        goToTab(getIntent().getIntExtra("go_page", 0));

        // 接收积分更新以及倒计时广播
        BroadcastHelper.registerReceiver2(countdownReceiver, new IntentFilter(ScoreManager.integralAction));
        // The same receiver is registered under three separate filters, one per action, and
        // onDestroy releases it with a single call.
        BroadcastHelper.registerReceiver2(countdownReceiver, new IntentFilter("ACTION_HIDDEN_COUNT_DOWN_VIEW"));
        BroadcastHelper.registerReceiver2(countdownReceiver, new IntentFilter("ACTION_UPDATE_COUNTDOWN"));

        // 绑定用户前景广告业务参数
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Same binding as in userInfoReceiver, done once at startup for a user who is
                // already logged in.
                if (AppApi.getScoreManager().isLoggedIn()) {
                    AdBinder.bindUser(MainActivity.this, AppApi.getScoreManager().getCurrentUser().getMobile());
                }
            }
        });

        // 显示插屏广告
        showCmccInterstitial();

        // Uses MODE_PRIVATE, so the file is readable only by this app.
        preferences = getSharedPreferences("PRE_DEFAULT",MODE_PRIVATE);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Channel first, then region, then the pro flag decide which menu resource is inflated.
        if (AccountConfig.getInstance().isDefaultChannel()) {
            if (AccountConfig.getInstance().isDomestic()) {
                // Pro
                if (AccountConfig.getInstance().isPro()) {
                    getMenuInflater().inflate(R.menu.menu_main, menu);
                } else {
                    getMenuInflater().inflate(R.menu.menu_main_pro, menu);
                }
            } else {
                // Intl
                getMenuInflater().inflate(R.menu.menu_main_intl, menu);
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_main_mi, menu);
        }

        // 浮动按钮
        if (AdsManager.getInstance().hasAdName("tuia")) {
            // The float button container is a 40 dp square, converted to pixels.
            int size = DensityUtil.dpToPx(40);
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            loadFloatButton(frameLayout);
            // Puts the float button into the first menu item, so every menu resource used above
            // must have at least one item.
            menu.getItem(0).setActionView(frameLayout);
        }

        return true;
    }


    @Override
    protected void onDestroy() {
        // The banner is destroyed here but, unlike the float button, its field is not cleared.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (floatButtonAd != null) {
            floatButtonAd.destroy();
            floatButtonAd = null;
        }
        // The VIP receiver may already have unregistered itself, and unregistering twice throws
        // IllegalArgumentException, which is caught here.
        try {
            unregisterReceiver(vipReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        BroadcastHelper.unregisterReceiver2(userInfoReceiver);
        BroadcastHelper.unregisterReceiver2(countdownReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // First press: nothing is recorded, so only the time is stored. For example, a
                // press at 10000 followed by one at 11500 gives 1500 < 2000 and finishes, while
                // one at 12500 gives 2500 and just records a new time.
                final long now = System.currentTimeMillis();
                if (lastBackPressTime > 0) {
                    final long interval = now - lastBackPressTime;
                    if (interval < exitIntervalMs) {
                        finish();
                    }
                }
                // 更新最后按返回键时间
                lastBackPressTime = now;
                // The toast is shown on every back press, including the one that finishes, and
                // returning true keeps the default back handling from running.
                Toast.makeText(this, this.getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    Map extras = new HashMap();

    @Override
    protected void onPause() {
        super.onPause();
        // The banner and the float ad are paused here and resumed in onResume, and onDestroy destroys them.
        if (bannerAd != null) {
            bannerAd.pause();
        }
        if (floatButtonAd != null) {
            floatButtonAd.pause();
        }
    }

    @Override
    protected void onResume() {
        // Both sensor values are re-read on every resume, so changes made on other screens are
        // picked up.
        positionFlag=CameraPrefs.getIntValue("position_flag");//获取传感器方位标志方位
        factor=CameraPrefs.getIntValue("factor");

        // Resumes only the controllers that exist; a banner skipped for VIP or missing strategy
        // stays null.
        if (bannerAd != null) {
            bannerAd.resume();
        }
        if (floatButtonAd != null) {
            floatButtonAd.resume();
        }

        // 弹窗广告
        PermissionManager.getInstance().requestConsentInfo(this, new PermissionCallback() {
            @Override
            public void onConsentLoaded(ConsentInfo info) {
            }

            @Override
            public void onConsentFailed(String msg) {
            }
        });

        AppApi.getScoreManager().getCurrentUser();

        // super.onResume is called after the ad and consent work above, at the end of this method.
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
