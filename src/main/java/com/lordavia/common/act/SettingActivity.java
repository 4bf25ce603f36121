/*
 * Settings screen that shows the account header, VIP state, a measurement count and a consent
 * switch, plus rows that open dialogs, store pages, web pages and login or purchase screens.
 * onCreate builds it in a fixed order: initViews finds the views, bindListeners attaches clicks,
 * initDialogs creates the dialogs, checkVipAndLoadAd loads the exit ad for non-VIP users, and
 * refreshUserState fills the account header last. A user-change receiver registered in onCreate
 * reruns refreshUserState until onDestroy unregisters it. refreshUserState hides the ad container
 * for VIP users, which works only because loadExitAd stores that container in a field when it has
 * run.
 */
package com.lordavia.common.act;

import account.AccountConfig;
import util.HeadPortraitUtils;
import app.common.BroadcastHelper;
import app.common.Logger;
import app.consent.BillingUtils;
import app.discount.DiscountManager;
import permission.PermissionManager;
import udc.PermissionRequester;
import privacy.ConsentInfo;
import privacy.PermissionCallback;
import app.scoring.AppApi;
import share.ShareHelper;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.HelpActivity;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.view.Dialog_adjust_one;
import com.lordavia.camerarange.view.Dialog_adjust_two;
import com.lordavia.camerarange.view.Dialog_save;
import com.lordavia.camerarange.view.HelpDialog;
import com.lordavia.common.MyApp;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonui.account.act.LoginActivity;
import com.lordavia.commonui.account.act.UserInfoActivity;
import com.lordavia.commonui.vip.act.BeComeVipActivity;
import com.lordavia.userdatacollection.core.impl.PrivacyPolicyManager;
import com.lordavia.commonui.LordaviaWebViewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private RelativeLayout adjustOneLayout;
    private Dialog_adjust_one adjustOneDialog;
    private Dialog_adjust_two adjustTwoDialog;
    private RelativeLayout adjustTwoLayout;
    private RelativeLayout storageLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout buyProLayout;
    private RelativeLayout getMoreLayout;
    private RelativeLayout getCouponLayout;
    private RelativeLayout giveOpinionLayout;
    private RelativeLayout useHelpLayout;
    private RelativeLayout checkUpdateLayout;
    private ScrollView scrollView;
    private HelpDialog adjustHelper;
    private Dialog_save saveDialog;
    private CircleImageView userHeadView;
    private ImageView userVipBadge;
    private TextView vipDataText;
    private LinearLayout buyVipLayout;
    private TextView userNameText;
    private TextView buyVipText;
    private TextView measurementsText;
    private Switch personalizeSwitch; // 个性化广告开关（对应 R.id.switch_personalize）
    private View consentView; // 广告同意选项布局
    /**
     * Supplies the user agreement and privacy policy addresses opened from the settings rows.
     */
    private PermissionRequester permissionRequester = new PrivacyPolicyManager();
    /**
     * Set only by loadExitAd; stays null when checkVipAndLoadAd returns early, which is why
     * refreshUserState checks it before hiding it.
     */
    private LinearLayout adContainer;

    /**
     * 检测用户是否是VIP，VIP用户不再展示广告
     */
    private void checkVipAndLoadAd() {
        //VIP用户不再展示广告
        if (AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().getCurrentUser().isVip()) {
            return;
        }

        // Everyone else, including logged-out users, gets the exit ad slot.
        loadExitAd();
    }

    private void initDialogs() {
        adjustOneDialog = new Dialog_adjust_one();
        adjustTwoDialog = new Dialog_adjust_two();
        saveDialog = new Dialog_save();
        // Dialogs are created once per activity and shown later from onClick under their own
        // fragment tags.
        adjustHelper = new HelpDialog(this);
    }

    private void bindListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Toolbar menu clicks go to menuItemListener, which handles the ad and movie items.
        toolbar.setOnMenuItemClickListener(menuItemListener);

        // Every field used here is assigned in initViews, so bindListeners must run after it.
        adjustOneLayout.setOnClickListener(this);
        adjustTwoLayout.setOnClickListener(this);
        storageLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        buyProLayout.setOnClickListener(this);
        getMoreLayout.setOnClickListener(this);
        getCouponLayout.setOnClickListener(this);
        giveOpinionLayout.setOnClickListener(this);
        useHelpLayout.setOnClickListener(this);

        checkUpdateLayout.setOnClickListener(this);

        findViewById(R.id.layout_feedback).setOnClickListener(this);
        findViewById(R.id.layout_useragreement).setOnClickListener(this);
        findViewById(R.id.layout_privacypolicy).setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        buyVipLayout.setOnClickListener(this);
        measurementsText.setOnClickListener(this);
        //意见反馈
        findViewById(R.id.rl_feedback).setOnClickListener(this);

    }

    /**
     * 更新累计测量信息
     */
    private void updateMeasurementsText() {
        SharedPreferences sharedPreferences = getSharedPreferences("measurements_number", MODE_PRIVATE);
        sharedPreferences.edit();
        // The stored count defaults to 0 when nothing has been written yet and fills the
        // placeholder of the measurements string.
        int num = sharedPreferences.getInt("number", 0);

        measurementsText.setText(getString(R.string.measurements,num));

    }

    /**
     * 个性化广告同意：初始化 UI 并加载同意信息
     */
    private void initConsentSwitch() {
        consentView = findViewById(R.id.rl_consent);
        personalizeSwitch = findViewById(R.id.switch_personalize);

        // 开关状态变化不做处理
        personalizeSwitch.setOnCheckedChangeListener(
                (button, isChecked) -> { });

        // Switch changes are ignored by the listener above, so the switch only reflects consent
        // loaded here and is not written back.
        loadConsentView();
    }

    /**
     * 初始化相关控件
     */
    private void initViews() {

        adjustTwoLayout = (RelativeLayout) findViewById(R.id.layout_adjust_2);
        adjustOneLayout = (RelativeLayout) findViewById(R.id.layout_adjust_1);
        shareLayout = (RelativeLayout) findViewById(R.id.layout_share);
        buyProLayout = (RelativeLayout) findViewById(R.id.layout_buypro);
        getMoreLayout = (RelativeLayout) findViewById(R.id.layout_getmore);
        getCouponLayout = (RelativeLayout) findViewById(R.id.layout_getcoupon);
        giveOpinionLayout = (RelativeLayout) findViewById(R.id.layout_giveopinion);
        toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        scrollView = (ScrollView) findViewById(R.id.sco_view);
        useHelpLayout = (RelativeLayout) findViewById(R.id.layout_useshelp);

        checkUpdateLayout = (RelativeLayout) findViewById(R.id.check_updata);

        //检查更新入口

        if (MyApp.isUpdateEnabled()) {
            // The update row is visible only while MyApp.isUpdateEnabled returns true; its click
            // opens the billing screen.
            checkUpdateLayout.setVisibility(View.VISIBLE);
        } else {
            checkUpdateLayout.setVisibility(View.GONE);
        }


        userHeadView = findViewById(R.id.iv_user_head);
        userVipBadge = findViewById(R.id.user_head_vip);
        vipDataText = findViewById(R.id.tv_vip_data);
        buyVipLayout = findViewById(R.id.ll_buy_vip);
        userNameText = findViewById(R.id.tv_user_name);
        buyVipText = findViewById(R.id.tv_buy_vip);

        toolbar.setTitle(getResources().getString(R.string.setting));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);

        storageLayout = (RelativeLayout) findViewById(R.id.layout_storage);
        //隐藏分享、购买专业版和获得折扣
        shareLayout.setVisibility(View.GONE);
        buyProLayout.setVisibility(View.GONE);
        getCouponLayout.setVisibility(View.GONE);
        // The more-apps row is shown only for domestic accounts.
        getMoreLayout.setVisibility(!AccountConfig.getInstance().isDomestic() ? View.GONE : View.VISIBLE);

        shareLayout.setVisibility(View.GONE);

        measurementsText = findViewById(R.id.measurements);

        // 累计测量
        updateMeasurementsText();

        // 初始化个性化广告同意开关
        initConsentSwitch();
    }

    private Toolbar.OnMenuItemClickListener menuItemListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if(item.getItemId() == R.id.action_ad){
                // The toolbar ad item shows the interstitial slot directly; the listener returns
                // false for every item.
                AdsManager.getInstance().showAdAt(SettingActivity.this, "interstitial");
            }else if(item.getItemId() == R.id.action_movie) {
                openYoutubeVideo();
            }
            return false;
        }
    };


    private void refreshUserState() {
        User2 user = AppApi.getScoreManager().getCurrentUser();
        // The header needs both a login and a non-null current user; otherwise it falls back to
        // the logged-out view.
        if (CommonApiManager.getUserManager().isLoggedIn() && user != null) {
            if (user != null) {
                userNameText.setText(user.getE_name());
                HeadPortraitUtils.loadHeadImg(user, this, userHeadView);

            }

            if (user.isVip()) {//是VIP显示VIP标志
                userVipBadge.setVisibility(View.VISIBLE);
                vipDataText.setVisibility(View.VISIBLE);
                // 总是 or 时间格式，分开显示
                if (user.getExpired_at().contains("always")) {//显示“总是”
                    // An expiry text containing "always" is treated as a permanent membership, so
                    // the buy row is hidden rather than offered as a renewal.
                    vipDataText.setText(R.string.vip_always);
                    buyVipLayout.setVisibility(View.GONE);
                } else {//显示过期时间
                    // Only the first ten characters of a non-empty expiry text are shown; an empty
                    // value leaves the placeholder blank.
                    String subEnd = !TextUtils.isEmpty(user.getExpired_at()) ? user.getExpired_at().substring(0, 10) : "";
                    vipDataText.setText(getString(R.string.user_vip_expire, subEnd));
                    buyVipLayout.setVisibility(View.VISIBLE);
                    buyVipText.setText(R.string.Renewal_VIP);
                }
                //发送 VIP 广播
                Intent intent_vip = new Intent("User_VIP");
                intent_vip.putExtra("VIP", true);
                // A VIP broadcast with extra VIP=true is sent on every refresh of a VIP user,
                // including each one triggered by the user-change receiver.
                sendBroadcast(intent_vip);
                //不展示广告
                if (adContainer != null) adContainer.setVisibility(View.GONE);
                //隐藏累计测量
                measurementsText.setVisibility(View.GONE);

            } else {
                userVipBadge.setVisibility(View.GONE);
                vipDataText.setVisibility(View.GONE);
                //不是会员显示-去开通
                buyVipLayout.setVisibility(View.VISIBLE);
                buyVipText.setText(R.string.buy_VIP);
                //显示累计测量
                measurementsText.setVisibility(View.VISIBLE);

            }

        } else {
            // The logged-out state resets the avatar and hides the buy row, so the VIP purchase is
            // reached only after logging in.
            userHeadView.setImageResource(R.drawable.icon_head);
            userVipBadge.setVisibility(View.GONE);
            vipDataText.setVisibility(View.GONE);
            userNameText.setText(R.string.setting_UnLogin);
            buyVipLayout.setVisibility(View.GONE);
            //显示累计测量数
            measurementsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开YouTube视频
     */
    private void openYoutubeVideo() {
        //YouTube 应用
        Intent intent_app_youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:4ATZGiGj4zY"));
        //网页
        Intent intent_web_youtube = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=4ATZGiGj4zY"));

        try {
            // The app-scheme intent is tried first; only when no activity handles it does the web
            // address open, and that second start is not inside the try.
            startActivity(intent_app_youtube);
        } catch (ActivityNotFoundException ex) {
            startActivity(intent_web_youtube);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Layout-fullscreen flags together with a transparent status bar let the content draw
        // under the status bar.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_setting);
        //注册用户信息更新广播
        BroadcastHelper.registerUserChangeReceiver(userInfoReceiver);

        // initViews must run before bindListeners, which attaches to the fields it assigns.
        initViews();
        bindListeners();
        initDialogs();
        //检测用户是否是VIP，是隐藏广告
        checkVipAndLoadAd();


        // Runs after checkVipAndLoadAd so that a VIP header can hide the ad container if one was
        // loaded.
        refreshUserState();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AccountConfig.getInstance().isDomestic()) {
            if (AccountConfig.getInstance().isPro()) {
                // Domestic pro accounts inflate menu_main, other domestic accounts menu_main_pro,
                // and all other accounts menu_main_mi.
                getMenuInflater().inflate(R.menu.menu_main, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_main_pro, menu);
            }
        } else {
            getMenuInflater().inflate(R.menu.menu_main_mi, menu);
        }
        // The lookup is not null-checked, so each of the three menus must define action_setting;
        // this override does not call BaseActivity's, so its ad-item and float-button handling do
        // not run on this screen.
        MenuItem menuIte = menu.findItem(R.id.action_setting);
        menuIte.setVisible(false);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id; the dialog rows reuse the instances created in
        // initDialogs.
        if (view.getId() == R.id.layout_adjust_1) {
            adjustOneDialog.show(getSupportFragmentManager(), "adjust_1");
        } else if (view.getId() == R.id.layout_adjust_2) {
            adjustTwoDialog.show(getSupportFragmentManager(), "adjust_2");
        } else if (view.getId() == R.id.layout_storage) {
            saveDialog.show(getSupportFragmentManager(), "storage");
        } else if (view.getId() == R.id.layout_share) {
        } else if (view.getId() == R.id.layout_buypro) {
            AccountConfig.getInstance().openAppPage(this, "com.example.distancemeter.pro");
        } else if (view.getId() == R.id.layout_getmore) {

            if (MyApp.isMainlandBuild()) {
                // The developer page argument depends on the mainland build switch.
                AccountConfig.getInstance().openDeveloperPage(this, "YOUR_DEVELOPER_ID");
            }else {
                AccountConfig.getInstance().openDeveloperPage(this, "Example Studio");

            }
        } else if (view.getId() == R.id.layout_getcoupon) {
        } else if (view.getId() == R.id.layout_giveopinion) {
            ShareHelper.openRatePage(this);
        } else if (view.getId() == R.id.layout_useshelp) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (view.getId() == R.id.layout_useragreement) {
            LordaviaWebViewActivity.start(this, permissionRequester.getUserAgreementUrl(this), null);
        } else if (view.getId() == R.id.layout_privacypolicy) {
            LordaviaWebViewActivity.start(this, permissionRequester.getPrivacyPolicyUrl(this), null);
        } else if (view.getId() == R.id.layout_feedback) {
            LordaviaWebViewActivity.start(this, "https://www.wenjuan.com/s/jEfy6rt/#", null);
        } else if (view.getId() == R.id.iv_user_head) {
            // Avatar and buy-VIP clicks both send logged-out users to login first.
            if (CommonApiManager.getUserManager().isLoggedIn()) {
                startActivity(new Intent(this, UserInfoActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (view.getId() == R.id.ll_buy_vip) {//购买显示

            if (CommonApiManager.getUserManager().isLoggedIn()) {
                startActivity(new Intent(this, BeComeVipActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (view.getId() == R.id.check_updata) {
            BillingUtils.onBillingScreen(this, true);
        } else if (view.getId() == R.id.rl_feedback) {//意见反馈
            DiscountManager.showFeedbackPopup(this);

        }
    }

    /**
     * 广播接收
     */
    private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the user-change action triggers a refresh; other actions delivered to this
            // receiver are ignored.
            if (intent.getAction().equals(BroadcastHelper.userChangeAction)) {
                Logger.log("SettingActivity 接收广播，更新用户信息");

                refreshUserState();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super pairs with the registration in onCreate, so the receiver does
        // not outlive the screen.
        BroadcastHelper.unregisterReceiver2(userInfoReceiver);
        super.onDestroy();
    }

    /**
     * 加载广告同意信息，失败时隐藏同意选项
     */
    private void loadConsentView() {
        // Consent is requested asynchronously; success sets the switch, and failure hides the
        // whole consent row.
        PermissionManager.getInstance().requestConsentInfo(this, new PermissionCallback() {
            @Override
            public void onConsentLoaded(ConsentInfo info) {
                // The switch shows whether ads may be requested under the current consent.
                personalizeSwitch.setChecked(info.canRequestAds());
            }

            @Override
            public void onConsentFailed(String msg) {
                consentView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载退出广告
     */
    private void loadExitAd() {
        // The container is kept in the field first so refreshUserState can hide it later.
        adContainer = findViewById(R.id.ad_container);
        AdStrategy s = AdsManager.getInstance().findStrategy("exit_menu");

        // A missing or disabled exit_menu strategy hides the container instead of leaving an empty
        // slot.
        if (s == null || !s.isShow()) {
            adContainer.setVisibility(View.GONE);
            return;
        }

        adContainer.setVisibility(View.VISIBLE);

        // The controller built from the strategy renders the ad into the container.
        AdControllerFactory.create(s).show(adContainer);
    }
}
