/*
 * Signs a user in with a phone number and password or through a social provider, and finishes with
 * RESULT_OK once the backend accepts the login. Field watchers keep the clear, eye and login
 * controls in step with the text, and updateLoginButton enables login only for an 11-character
 * phone and a non-empty password. A login locks the form with setLoading(false); every failure
 * path unlocks it with setLoading(true) and shows a message. Social sign-ins pass through the
 * provider callback in loginThirdParty and end in the shared responseObserver, which may also open
 * a binding screen. The EXTRA_SHOW_THREE_LOGIN flag decides whether social buttons appear and
 * whether leaving opens ThreeLoginActivity.
 */
package com.lordavia.commonui.account.act;

import account.AccountConfig;

import udc.PermissionRequester;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.Logger;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.LoginingInfo;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.UserAndVipTime;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.R;
import com.lordavia.opensdk.core.login.entiy.LoginMode;
import com.lordavia.userdatacollection.core.impl.PrivacyPolicyManager;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

import loginservice.AdUnitInfo;

import sociallogin.SocialLoginManager;

public class LoginActivity extends CommonBaseActivity implements View.OnClickListener {

    private CheckBox agreeCheck;
    private EditText phoneInput;
    private ImageButton eyeButton;
    private EditText passwordInput;
    private TextView loginTv;
    private ImageButton clearButton;
    private LinearLayout loadLayout;
    /**
     * Cleared while a request runs; onBackPressed ignores the back key until setLoading(true) sets
     * it again.
     */
    private boolean idle = true;//是否可以点击事件
    /**
     * Holds the visibility the layout gives the clear button, and the next field the eye button.
     * Both are captured in initViews before the buttons are hidden, so the watchers restore these
     * values rather than forcing VISIBLE.
     */
    private int clearVisibility;
    private int eyeVisibility;

    /**
     * Reused for the register and reset screens through setClass. The quit and back paths replace
     * it with a ThreeLoginActivity intent.
     */
    private Intent nextIntent = new Intent();
    private boolean passwordVisible = false;
    /**
     * Read from EXTRA_SHOW_THREE_LOGIN in onCreate, with a default of true, before initViews
     * branches on it.
     */
    private boolean showThreeLogin;
    private TextView userAgreementTv;
    private TextView privacyPolicyTv;

    /**
     * Supplies the user-agreement and privacy-policy URLs that the two policy links open.
     */
    private final PermissionRequester links = new PrivacyPolicyManager();

    /**
     * Opens the email or the phone binding screen, as AccountConfig chooses. It is called for a
     * signed-in account that has no mobile number.
     */
    private void goToBindScreen() {
        if (AccountConfig.getInstance().useEmailAccount()) {
            startActivity(new Intent(this, EmailActivity.class));
        } else {
            startActivity(new Intent(this, PhoneBindActivity.class));
        }
    }


    /**
     * Shared observer for the backend logins that follow a social sign-in. Unlike the observer in
     * doLogin, its success branch also checks the account's mobile number.
     */
    private ResponseObserver responseObserver = new ResponseObserver() {
        @Override
        public void onSubscribe(Disposable d) {
            Logger.log("ThreeActivity onSubscribe.");
        }

        @Override
        public void onNext(Object o) {
            handleResponse((ResponseResult) o);
        }


        public void handleResponse(ResponseResult result) {
            int code = result.getCode();
            switch (code) {
                case 0:
                    UserAndVipTime userData = (UserAndVipTime) result.getData();
                    // An empty mobile number starts the binding screen before this activity
                    // finishes. The binding screen therefore opens while the login still reports
                    // RESULT_OK.
                    if (TextUtils.isEmpty(userData.getUser().getMobile())) {
                        goToBindScreen();
                    }
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                // Every non-success code unlocks the form. Code 1111 shows a fixed string and 4444
                // shows the server's own message. Any other code shows the server message, or
                // unknown_error when that message is empty.
                case 1111:
                    setLoading(true);
                    Toast.makeText(LoginActivity.this, R.string.login_no, Toast.LENGTH_LONG).show();
                    break;
                case 4444:
                    setLoading(true);
                    Toast.makeText(LoginActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    setLoading(true);
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        Toast.makeText(LoginActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LoginActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                    }
            }
        }

        @Override
        public void onComplete() {
            Logger.log("ThreeActivityt onSubscribe.");
        }

        @Override
        public void onError(Throwable e) {
            // A transport failure unlocks the form and shows reg_break.
            setLoading(true);
            //提示
            Toast.makeText(LoginActivity.this, R.string.reg_break, Toast.LENGTH_LONG).show();
            Logger.logStackTrace("ThreeActivity onErroronError.", e);
        }


    };

    private void bindListeners() {
        // Phone watcher: when the field has text, the clear and eye buttons return to their layout
        // visibility; when it is empty, both are hidden.
        phoneInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    clearButton.setVisibility(clearVisibility);
                    eyeButton.setVisibility(eyeVisibility);
                } else {
                    clearButton.setVisibility(View.GONE);
                    eyeButton.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });

        // The IME Next action on the phone field moves focus to the password field. Returning
        // false lets the default action handling run as well.
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordInput.requestFocus();
                }
                return false;
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Password watcher: it toggles only the eye button. Both watchers then re-check the
            // login button.
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    eyeButton.setVisibility(eyeVisibility);
                } else {
                    eyeButton.setVisibility(View.GONE);
                }
                updateLoginButton();
            }
        });

        // Any editor action on the password field, whatever its id, tries the same login as the
        // button, and the event is always consumed.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (isValidPhone(phoneInput.getText().toString()) && !passwordInput.getText().toString().equals("")) {
                    // The agreement box must be ticked before a login request is sent.
                    if (!agreeCheck.isChecked()) {
                        Toast.makeText(LoginActivity.this, R.string.up_tip, Toast.LENGTH_LONG).show();
                        return true;
                    }
                    doLogin();
                } else {
                    Toast.makeText(LoginActivity.this, R.string.correct_num, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });
    }

    /**
     * Binds views and click handlers. The social section is wired up only when showThreeLogin is
     * true, and hidden otherwise.
     */
    private void initViews() {
        userAgreementTv = findViewById(R.id.tv_ua);
        privacyPolicyTv = findViewById(R.id.tv_pp);
        userAgreementTv.setOnClickListener(this);
        privacyPolicyTv.setOnClickListener(this);


        agreeCheck = findViewById(R.id.check_agree);
        loadLayout = findViewById(R.id.load);
        clearButton = findViewById(R.id.del_reg);
        eyeButton = findViewById(R.id.eye);
        passwordInput = findViewById(R.id.password_input);
        phoneInput = findViewById(R.id.phone_input);
        loginTv = findViewById(R.id.login_tv);
        // Records the layout visibilities before the clear button is hidden, so the watchers can
        // restore them later.
        clearVisibility = clearButton.getVisibility();
        eyeVisibility = eyeButton.getVisibility();
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        findViewById(R.id.reg).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
        if (showThreeLogin) {
            View svThreeLogin = findViewById(R.id.tv_quick_login);

            findViewById(R.id.login_wx).setOnClickListener(this);
            findViewById(R.id.login_qq).setOnClickListener(this);
            findViewById(R.id.login_zfb).setOnClickListener(this);
            findViewById(R.id.login_hauwei).setOnClickListener(this);
            svThreeLogin.setVisibility(View.VISIBLE);

            // getLoginService is called once for each of the four providers during setup, and the
            // returned values are discarded. loginThirdParty fetches the same service again after
            // a provider succeeds.
            SocialLoginManager.getInstance().getLoginService(LoginMode.Mode.WECHAT);
            SocialLoginManager.getInstance().getLoginService(LoginMode.Mode.QQ);
            SocialLoginManager.getInstance().getLoginService(LoginMode.Mode.ZHIFUBAO);
            SocialLoginManager.getInstance().getLoginService(LoginMode.Mode.HUAWEI);
        } else {
            findViewById(R.id.llThreeLogin).setVisibility(View.GONE);
        }

        eyeButton.setOnClickListener(this);
        eyeButton.setVisibility(View.GONE);
    }

    /**
     * Checks length only. Any 11-character string passes, for example 12345678901 or eleven
     * letters, while ten or twelve characters fail.
     */
    public static boolean isValidPhone(String phone) {
        return phone.length() == 11;
    }

    /**
     * Locks the form, then sends the phone and password to the backend. Success finishes with
     * RESULT_OK without the mobile-number check that responseObserver makes; other codes unlock
     * the form and report the same way responseObserver does.
     */
    private void doLogin() {
        setLoading(false);
        LoginingInfo info = new LoginingInfo(phoneInput.getText().toString(), passwordInput.getText().toString(), -1);

        CommonApiManager.getUserManager().login(this, info).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("LoginActivity onSubscribe.");
            }

            @Override
            public void onNext(Object o) {
                handleResponse((ResponseResult) o);
            }


            public void handleResponse(ResponseResult responseResult) {
                int code = responseResult.getCode();
                switch (code) {
                    case 0://成功
                        setResult(Activity.RESULT_OK);

                        finish();
                        break;
                    case 1111:
                        setLoading(true);
                        Toast.makeText(LoginActivity.this, R.string.login_no, Toast.LENGTH_LONG).show();
                        break;
                    case 4444:
                        setLoading(true);
                        Toast.makeText(LoginActivity.this, responseResult.getMsg(), Toast.LENGTH_LONG).show();
                        break;
                    default:
                        setLoading(true);

                        if (!TextUtils.isEmpty(responseResult.getMsg())) {
                            Toast.makeText(LoginActivity.this, responseResult.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LoginActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                        }
                }
            }

            @Override
            public void onComplete() {
                Logger.log("LoginActivity onSubscribe.");
            }

            @Override
            public void onError(Throwable e) {
                setLoading(true);
                //提示
                Toast.makeText(LoginActivity.this, R.string.reg_break, Toast.LENGTH_LONG).show();
                Logger.logStackTrace("LoginActivity onError.", e);
            }
        });
    }

    /**
     * Login is enabled and clickable only for a phone of valid length together with a non-empty
     * password. For example, 11 digits with an empty password keep it disabled.
     */
    private void updateLoginButton() {
        boolean loggingIn = isValidPhone(phoneInput.getText().toString()) && !passwordInput.getText().toString().equals("");
        loginTv.setEnabled(loggingIn);
        loginTv.setClickable(loggingIn);
    }

    private void loginThirdParty(LoginMode.Mode mode) {
        // The form stays locked until the callback fires. Every result code unlocks it and is
        // logged; code 0 (the provider signed the user in) then logs in at the backend, and
        // responseObserver handles that answer.
        setLoading(false);
        SocialLoginManager.getInstance().login(mode, new AdUnitInfo.LoginCallback() {
            @Override
            public void onResult(int getCode, String getMsg) {
                setLoading(true);
                Logger.logWarning("qqlogin---getCode:" + getCode + ",getMsg：" + getMsg);
                if (getCode == 0) {
                    // On success, the form is locked again right after the unlock above, so it
                    // stays locked through the backend call.
                    setLoading(false);
                    CommonApiManager.getUserManager().login(LoginActivity.this, SocialLoginManager.getInstance().getLoginService(mode).getLoginingInfo()).subscribe(responseObserver);
                }
            }

        });
    }

    //根据loading状态显示界面
    public void setLoading(boolean loading) {
        // Passing true restores the idle, editable state, with the login button worked out again
        // from the fields. Passing false disables the inputs and the button, shows the loading
        // layout and clears idle.
        if (loading) {
            updateLoginButton();
            loginTv.setText(R.string.login);

            phoneInput.setEnabled(true);
            passwordInput.setEnabled(true);
            clearButton.setEnabled(true);
            loadLayout.setVisibility(View.GONE);
            idle = true;
        } else {
            loginTv.setEnabled(false);
            loginTv.setClickable(false);
            loginTv.setText(R.string.login_send);

            phoneInput.setEnabled(false);
            passwordInput.setEnabled(false);
            clearButton.setEnabled(false);
            loadLayout.setVisibility(View.VISIBLE);
            idle = false;
        }
    }

    /**
     * Uses strict bounds in window coordinates. For example, for a focused field at (0,100) sized
     * 200x50, (199,120) is inside and returns false, while (200,120) lies on the edge and returns
     * true.
     */
    public boolean isTouchOutside(View currentFocus, MotionEvent event) {

        if (currentFocus != null && currentFocus instanceof EditText) {
            int[] leftTop = {0, 0};
            int left;
            int top;
            int right;
            int bottom;
            //获取输入框当前的location位置
            currentFocus.getLocationInWindow(leftTop);
            left = leftTop[0];
            top = leftTop[1];
            right = left + currentFocus.getWidth();
            bottom = top + currentFocus.getHeight();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Initial presses hide the keyboard when they land away from the focused field. Other
        // actions go to the window first, then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            final View currentFocus = getCurrentFocus();
            if (currentFocus != null && isTouchOutside(currentFocus, ev)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request 1 (register) finishes this screen with
        // RESULT_OK. Request 2 (reset) fills the phone field from the phone extra and moves focus
        // to the password field.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == 2) {
                String email = data.getStringExtra("phone");
                if (!TextUtils.isEmpty(email)) {
                    phoneInput.setText(email);
                    passwordInput.requestFocus();
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored during a request. When the social section is hidden, leaving
        // opens ThreeLoginActivity with a slide-right transition.
        if (!idle) {
            return;
        }
        super.onBackPressed();
        if (!showThreeLogin) {
            startActivity(nextIntent = new Intent(this, ThreeLoginActivity.class));
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
        finish();
    }

    @Override
    public void onClick(View v) {

        // Quit opens ThreeLoginActivity only when the social section is hidden; the transition is
        // applied and the screen finished in both cases.
        if (v.getId() == R.id.quit) {
            if (!showThreeLogin) {
                startActivity(nextIntent = new Intent(this, ThreeLoginActivity.class));
            }

            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            finish();
        } else if (v.getId() == R.id.del_reg) {
            phoneInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.eye) {
            // Switches between visible and masked password input and changes the eye icon to
            // match.
            if (!passwordVisible) {
                eyeButton.setImageResource(R.drawable.icon_eye_yes);
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordVisible = true;
            } else {
                eyeButton.setImageResource(R.drawable.icon_eye_no);
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordVisible = false;
            }
            // Changing the input type can move the caret, so it is put back at the end of the
            // text.
            passwordInput.setSelection(passwordInput.getText().length());

        } else if (v.getId() == R.id.login_tv) {
            // Applies the same validation and agreement check as the password field's editor
            // action.
            if (isValidPhone(phoneInput.getText().toString()) && !passwordInput.getText().toString().equals("")) {
                if (!agreeCheck.isChecked()) {
                    Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                    return;
                }
                doLogin();
            } else {
                Toast.makeText(this, R.string.correct_num, Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.reg) {
            // onActivityResult uses request codes 1 and 2 to tell the register result from the
            // reset result.
            nextIntent.setClass(this, RegisterActivity.class);
            startActivityForResult(nextIntent, 1);

        } else if (v.getId() == R.id.forget) {
            nextIntent.setClass(this, PhoneForgetPwdActivity.class);
            startActivityForResult(nextIntent, 2);
        } else if (v.getId() == R.id.login_wx) {
            // Each social button requires the agreement box before it starts its provider flow.
            if (!agreeCheck.isChecked()) {
                Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                return;
            }
            loginThirdParty(LoginMode.Mode.WECHAT);
        } else if (v.getId() == R.id.login_qq) {
            if (!agreeCheck.isChecked()) {
                Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                return;
            }
            loginThirdParty(LoginMode.Mode.QQ);
        } else if (v.getId() == R.id.login_zfb) {
            if (!agreeCheck.isChecked()) {
                Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                return;
            }
            loginThirdParty(LoginMode.Mode.ZHIFUBAO);
        } else if (v.getId() == R.id.login_hauwei) {
            if (!agreeCheck.isChecked()) {
                Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                return;
            }

            loginThirdParty(LoginMode.Mode.HUAWEI);
        } else if (v.getId() == R.id.tv_ua) {
            // The policy links open in the in-app web view, with URLs taken from links.
            LordaviaWebViewActivity.start(this, links.getUserAgreementUrl(this), null);
        } else if (v.getId() == R.id.tv_pp) {
            LordaviaWebViewActivity.start(this, links.getPrivacyPolicyUrl(this), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Defaults to true, which shows the social section; it must be read before initViews.
        showThreeLogin = getIntent().getBooleanExtra("EXTRA_SHOW_THREE_LOGIN", true);
        initViews();
        bindListeners();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
