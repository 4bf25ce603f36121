/*
 * Offers third-party sign-in, with entries for phone or email login depending on AccountConfig. A
 * provider button first checks the agreement checkbox, then calls loginThirdParty, which shows the
 * overlay and hands off to SocialLoginManager. When the provider reports success, the backend
 * login is called with that provider service's login info, and loginCallback handles the response.
 * On success the activity finishes, first opening a bind screen when the returned user has no
 * mobile number. loginDisposable ties the backend subscription to the activity's lifetime.
 */
package com.lordavia.commonui.account.act;

import account.AccountConfig;

import udc.PermissionRequester;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.common.Logger;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.UserAndVipTime;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.R;
import com.lordavia.opensdk.core.login.entiy.LoginMode;
import com.lordavia.userdatacollection.core.impl.PrivacyPolicyManager;

import io.reactivex.disposables.Disposable;
import reactive.ResponseObserver;

import loginservice.AdUnitInfo;
import sociallogin.SocialLoginManager;

public class ThreeLoginActivity extends CommonBaseActivity implements View.OnClickListener {
    private LinearLayout loadingView;
    private CheckBox agreeCheckBox;
    private boolean backEnabled = true;
    private boolean agreed = true;
    private final PermissionRequester urlProvider = new PrivacyPolicyManager();
    /**
     * Captured in loginCallback.onSubscribe and disposed in onDestroy, so a response arriving
     * after destruction is dropped.
     */
    private Disposable loginDisposable;

    /**
     * One observer instance is shared by every provider's backend login. Each branch except code 0
     * hides the overlay so the user can retry.
     */
    private ResponseObserver loginCallback = new ResponseObserver() {
        @Override
        public void onSubscribe(Disposable d) {
            loginDisposable = d;
            Logger.log("ThreeActivity" + " onSubscribe.");
        }

        @Override
        public void onNext(Object o) {
            ResponseResult result = (ResponseResult) o;
            handleResult(result);
        }


        @Override
        public void onError(Throwable e) {
            setLoading(true);
            Toast.makeText(ThreeLoginActivity.this, R.string.reg_break, Toast.LENGTH_LONG).show();
            Logger.logStackTrace("ThreeActivity" + " onErroronError.", e);
        }

        @Override
        public void onComplete() {
            Logger.log("ThreeActivityt" + " onSubscribe.");
        }

        public void handleResult(ResponseResult res) {
            int code = res.getCode();
            switch (code) {
                case 0:
                    // The data is cast to UserAndVipTime; a user with an empty mobile number is
                    // sent to a bind screen first.
                    if (TextUtils.isEmpty(((UserAndVipTime) res.getData()).getUser().getMobile())) {
                        // 1. 手机号为空，跳转到绑定账号页面。
                        // 2. 手机号不为空，直接登录
                        openBindActivity();
                    }
                    // finish runs whether or not the bind screen was opened; the overlay is not
                    // hidden on this path because the activity is closing.
                    finish();
                    break;
                case 1111:
                    setLoading(true);
                    Toast.makeText(ThreeLoginActivity.this, R.string.login_no, Toast.LENGTH_LONG).show();
                    break;
                case 4444:
                    setLoading(true);
                    // For 4444 the toast shows the server's own message instead of a fixed string.
                    Toast.makeText(ThreeLoginActivity.this, res.getMsg(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    setLoading(true);
                    Toast.makeText(ThreeLoginActivity.this, R.string.reg_break, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * 打开绑定手机、邮箱界面
     */
    private void openBindActivity() {
        // The same AccountConfig flag used in initViews picks the email bind screen or the phone
        // bind screen.
        if (AccountConfig.getInstance().useEmailAccount()) {
            startActivity(new Intent(ThreeLoginActivity.this, EmailActivity.class));
        } else {
            startActivity(new Intent(ThreeLoginActivity.this, PhoneBindActivity.class));
        }
    }


    private void initData() {

    }


    private void initViews() {

        loadingView = findViewById(R.id.load);
        findViewById(R.id.tv_ua).setOnClickListener(this);
        findViewById(R.id.tv_pp).setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        View tv_phoneLogin = findViewById(R.id.tv_phoneLogin);
        agreeCheckBox = findViewById(R.id.check_agree);
        tv_phoneLogin.setOnClickListener(this);
        View emailLoginView = findViewById(R.id.email_login);
        emailLoginView.setOnClickListener(this);
        findViewById(R.id.login_wx).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_zfb).setOnClickListener(this);
        findViewById(R.id.login_hauwei).setOnClickListener(this);

        // Exactly one of the phone-login and email-login entries is visible, chosen by
        // useEmailAccount.
        if (AccountConfig.getInstance().useEmailAccount()) {
            tv_phoneLogin.setVisibility(View.GONE);
            emailLoginView.setVisibility(View.VISIBLE);
        } else {
            tv_phoneLogin.setVisibility(View.VISIBLE);
            emailLoginView.setVisibility(View.GONE);
        }
        // 预先获取各第三方登录服务
        SocialLoginManager.getInstance().getLoginService(LoginMode.Mode.WECHAT);
        SocialLoginManager.getInstance().getLoginService(LoginMode.Mode.QQ);
        SocialLoginManager.getInstance().getLoginService(LoginMode.Mode.ZHIFUBAO);
        SocialLoginManager.getInstance().getLoginService(LoginMode.Mode.HUAWEI);
    }

    /**
     * true hides the overlay and allows back again; false shows the overlay and makes
     * onBackPressed ignore the back key.
     */
    private void setLoading(boolean isLoadEnd) {
        if (isLoadEnd) {
            backEnabled = true;
            loadingView.setVisibility(View.GONE);
        } else {
            backEnabled = false;
            loadingView.setVisibility(View.VISIBLE);
        }
    }


    private void loginThirdParty(LoginMode.Mode mode) {
        // The overlay is shown before control passes to SocialLoginManager. It is hidden in the
        // callback whatever the result code, and that code is logged; code 0 (the provider signed
        // the user in) then logs in at the backend, and loginCallback handles that answer.
        setLoading(false);
        SocialLoginManager.getInstance().login(mode, new AdUnitInfo.LoginCallback() {
            @Override
            public void onResult(int getCode, String getMsg) {
                setLoading(true);
                Logger.logWarning("qqlogin" + "---getCode:" + getCode + ",getMsg：" + getMsg);
                if (getCode == 0) {
                    setLoading(false);
                    // The overlay is shown again for the backend call. The login info comes from
                    // the same provider service instance that SocialLoginManager used for the
                    // sign-in.
                    CommonApiManager.getUserManager().login(ThreeLoginActivity.this, SocialLoginManager.getInstance().getLoginService(mode).getLoginingInfo()).subscribe(loginCallback);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The subscription is disposed only if it exists and is still live.
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the phone and email login screens are started with request code 1; RESULT_OK from
        // either one closes this screen too.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * A single Intent field, reused on each phone-login tap; the flag tells LoginActivity not to
     * show its own third-party entry.
     */
    private Intent intent = new Intent();

    @Override
    public void onBackPressed() {
        if (!backEnabled) {
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quit) {
            this.finish();
        } else if (v.getId() == R.id.tv_phoneLogin) {
            // finish is called before startActivityForResult, so this activity is already
            // finishing when LoginActivity is launched.
            this.finish();
            intent.setClass(ThreeLoginActivity.this, LoginActivity.class)
                    .putExtra("EXTRA_SHOW_THREE_LOGIN", false);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.email_login) {
            Intent emailIntent = new Intent(ThreeLoginActivity.this, EmailLoginActivity.class);
            startActivityForResult(emailIntent, 1);
        } else if (v.getId() == R.id.login_wx) {
            // Every provider button runs the same checkbox test, so no provider login starts until
            // the agreement box is ticked.
            if (!agreeCheckBox.isChecked()) {
                Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                return;
            }
            loginThirdParty(LoginMode.Mode.WECHAT);
        } else if (v.getId() == R.id.login_qq) {
            if (!agreeCheckBox.isChecked()) {
                Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                return;
            }
            loginThirdParty(LoginMode.Mode.QQ);
        } else if (v.getId() == R.id.login_zfb) {
            if (!agreeCheckBox.isChecked()) {
                Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                return;
            }
            loginThirdParty(LoginMode.Mode.ZHIFUBAO);
        } else if (v.getId() == R.id.login_hauwei) {
            if (!agreeCheckBox.isChecked()) {
                Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                return;
            }
            loginThirdParty(LoginMode.Mode.HUAWEI);
        } else if (v.getId() == R.id.tv_ua) {
            //点击用户协议
            LordaviaWebViewActivity.start(this, urlProvider.getUserAgreementUrl(this), null);
        } else if (v.getId() == R.id.tv_pp) {
            //点击隐私政策
            LordaviaWebViewActivity.start(this, urlProvider.getPrivacyPolicyUrl(this), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_login);
        initViews();
        initData();
    }

}
