/*
 * Runs the phone-number sign-up screen: the user asks for an SMS code, fills in phone, code and
 * password twice, and submits. initViews must run before bindListeners, because the listeners read
 * the view fields it fills. Typing in the fields re-runs updateRegisterButton. A code request goes
 * through requestSmsCode: on success it stores verifyToken and starts CodeCountDownTimer, and on
 * failure it resets the get-code button. Submitting through the register button or the keyboard
 * action on the confirm field calls submitRegister, which sends the fields plus verifyToken to the
 * user manager. setLoading locks and unlocks the form around that call.
 */
package com.lordavia.commonui.account.act;

import udc.PermissionRequester;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.Logger;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.R;
import com.lordavia.userdatacollection.core.impl.PrivacyPolicyManager;

import io.reactivex.disposables.Disposable;
import reactive.ResponseObserver;

public class RegisterActivity extends CommonBaseActivity implements View.OnClickListener {
    private EditText confirmPasswordInput, passwordInput, codeInput, phoneInput;
    private TextView getCodeButton;
    private TextView registerButton;

    private TextView userAgreementView;
    private TextView privacyPolicyView;
    private ImageButton clearPhoneButton;
    private Activity activity;

    private SharedPreferences userPrefs;
    private LinearLayout loadingView;
    private CheckBox agreeCheckBox;

    private boolean codeRequested = false;
    /**
     * Passed unchanged to getCaptcha as its second argument; nothing in this class assigns another
     * value.
     */
    private int smsType = 0;
    /**
     * Built once in initViews, started only after a successful code request, and cancelled in
     * onDestroy so its ticks stop writing to the button.
     */
    private CodeCountDownTimer countDownTimer;
    private boolean backEnabled = true;
    /**
     * Set from the data of a successful captcha response and sent with the registration. It stays
     * null if no code request has succeeded yet.
     */
    private String verifyToken;
    private boolean agreed = true;
    private ImageView agreementIcon;
    /**
     * Supplies the user-agreement and privacy-policy URLs that onClick opens in the web view.
     */
    private final PermissionRequester urlProvider = new PrivacyPolicyManager();

    private boolean isAgreementAccepted() {
        return true;
    }

    /**
     * Wires text watchers and keyboard actions. Each watcher ends in updateRegisterButton, so the
     * register button always matches the current phone, password and code fields.
     */
    private void bindListeners() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty phone field shows the clear button, and emptying it hides the button
                // again; this matches the GONE state set in initViews.
                if (!s.toString().equals("")) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        // The NEXT actions chain focus from phone to code, code to password, and password to
        // confirm password.
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    codeInput.requestFocus();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs after the focus move.
                return false;
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    confirmPasswordInput.requestFocus();
                }
                return false;
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        });
        codeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    passwordInput.requestFocus();
                }
                return false;
            }
        });

        confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the same checks as the register button, in the same order: phone length,
                // non-empty password and code, matching passwords, then the checkbox. It does not
                // check actionId, so any editor action on this field can trigger a submit.
                if (isValidPhone(phoneInput.getText().toString()) && !passwordInput.getText().toString().equals("") && !codeInput.getText().toString().equals("")) {
                    if (passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                        if (!agreeCheckBox.isChecked()) {
                            Toast.makeText(RegisterActivity.this, R.string.up_tip, Toast.LENGTH_LONG).show();
                            return false;
                        } else {
                            // false shows the loading overlay and disables the register button and
                            // inputs before the network call starts.
                            setLoading(false);
                            submitRegister();
                        }
                    } else {
                        Toast.makeText(RegisterActivity.this, R.string.password_two_no, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, R.string.correct_num, Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
    }

    /**
     * Looks up all views and routes their clicks to onClick. It must run after setContentView, or
     * findViewById returns nothing to bind.
     */
    private void initViews() {
        userAgreementView = findViewById(R.id.tv_ua);
        privacyPolicyView = findViewById(R.id.tv_pp);
        userAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        agreeCheckBox = findViewById(R.id.check_agree);
        activity = this;
        loadingView = findViewById(R.id.load);

        clearPhoneButton = findViewById(R.id.del_reg);
        getCodeButton = (TextView) findViewById(R.id.get_code);
        passwordInput = (EditText) findViewById(R.id.password_input);
        confirmPasswordInput = (EditText) findViewById(R.id.password_input_two);//确认密码
        codeInput = (EditText) findViewById(R.id.code_input);
        phoneInput = (EditText) findViewById(R.id.phone_input);
        agreementIcon = findViewById(R.id.is_user_agreement);
        registerButton = (TextView) findViewById(R.id.register_tv);//注册
        // The button starts unclickable; only updateRegisterButton enables it once the required
        // fields are filled.
        registerButton.setClickable(false);

        // Counts 60,000 ms in 1,000 ms steps, so onTick fires about once per second for a minute.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);

        clearPhoneButton.setVisibility(View.GONE);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.is_user_agreement).setOnClickListener(this);
    }

    /**
     * true restores the form: it re-evaluates the register button, restores its label, re-enables
     * phone, password and clear, and hides the overlay. false does the reverse. Every response
     * path in submitRegister calls it with true.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            updateRegisterButton();
            backEnabled = false;
            registerButton.setText(R.string.register);
            phoneInput.setEnabled(true);
            passwordInput.setEnabled(true);
            clearPhoneButton.setEnabled(true);
            loadingView.setVisibility(View.GONE);
        } else {
            backEnabled = true;
            registerButton.setEnabled(false);
            registerButton.setClickable(false);
            registerButton.setText(R.string.register_send);
            phoneInput.setEnabled(false);
            passwordInput.setEnabled(false);
            clearPhoneButton.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the length is checked. Any 11 characters pass, for example "13800000000"; a 10- or
     * 12-character string fails.
     */
    public static boolean isValidPhone(String number) {//判断手机号码是否正确
        if (number.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The fifth argument, -1, is passed as is. The Chinese comment below marks this call as the
     * registration request.
     */
    private void submitRegister() {
        //注册
        CommonApiManager.getUserManager().loginWithAccount(this, phoneInput.getText().toString(), passwordInput.getText().toString(), codeInput.getText().toString(), verifyToken, -1)
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log("RegisterActivity loadData onSubscribe.");
                    }

                    @Override
                    public void onNext(Object o) {
                        ResponseResult result = (ResponseResult) o;
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoading(true);
                        Toast.makeText(RegisterActivity.this, R.string.reg_no, Toast.LENGTH_LONG).show();
                        Logger.logStackTrace("RegisterActivity loadData onError.", e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.log("RegisterActivity loadData onSubscribe.");
                    }

                    public void handleResult(ResponseResult o) {
                        setLoading(true);
                        int code = o.getCode();
                        // Codes other than the four listed only hide the overlay and show nothing.
                        switch (code) {
                            case 0:
                                // On success, RESULT_OK is set before finish so the activity that
                                // started this one receives the outcome.
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case 1000:
                                Toast.makeText(RegisterActivity.this, R.string.code_past, Toast.LENGTH_LONG).show();
                                break;
                            case 1010:
                                Toast.makeText(RegisterActivity.this, R.string.phone_registered, Toast.LENGTH_LONG).show();
                                break;
                            case 1111:
                                Toast.makeText(RegisterActivity.this, R.string.reg_no, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
    }

    /**
     * Enables the button only when the phone has 11 characters and both password and code are
     * non-empty. The confirm field is not part of this test; it is compared only at submit time.
     */
    private void updateRegisterButton() {
        if (isValidPhone(phoneInput.getText().toString()) && !passwordInput.getText().toString().equals("") && !codeInput.getText().toString().equals("")) {
            registerButton.setEnabled(true);
            registerButton.setClickable(true);
        } else {
            registerButton.setEnabled(false);
            registerButton.setClickable(false);
        }
    }

    /**
     * The get-code button was already greyed and made unclickable in onClick. Every failure path
     * here restores its colour, clickability and label, while success leaves it to the countdown.
     */
    public void requestSmsCode() {//从服务器获取验证码
        CommonApiManager.getApiService().getCaptcha(phoneInput.getText().toString(), smsType)
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log("RegisterActivity loadData onSubscribe.");
                    }

                    @Override
                    public void onNext(Object o) {
                        ResponseResult result = (ResponseResult) o;
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
                        getCodeButton.setClickable(true);
                        getCodeButton.setText(R.string.get_code);
                        Toast.makeText(RegisterActivity.this, R.string.code_no, Toast.LENGTH_LONG).show();
                        Logger.logStackTrace("RegisterActivity loadData onError.", e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.log("RegisterActivity loadData onSubscribe.");
                    }

                    public void handleResult(ResponseResult o) {
                        // 1010 means the phone is already registered: the button is reset and no
                        // countdown starts.
                        if (o.getCode() == 1010) {
                            getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
                            getCodeButton.setClickable(true);
                            getCodeButton.setText(R.string.get_code);
                            Toast.makeText(RegisterActivity.this, R.string.phone_registered, Toast.LENGTH_LONG).show();
                        } else {
                            codeRequested = true;
                            // A response counts as sent when its code is 0 or its message is
                            // empty. For example, code 5 with message "" still starts the
                            // countdown, while code 5 with any non-empty message resets the button
                            // and shows the phone-number toast.
                            if (o.getCode() == 0 || TextUtils.isEmpty(o.getMsg())) {
                                if (!TextUtils.isEmpty(o.getMsg())) {
                                    if (o.getMsg().equals("success")) {

                                    }
                                }
                                // The code field is cleared so a code from an earlier request is
                                // not submitted with the new token.
                                codeInput.setText("");
                                // The data is cast to String, so a non-string payload here throws
                                // ClassCastException.
                                verifyToken = (String) o.getData();
                                countDownTimer.start();
                                return;
                            } else {
                                getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
                                getCodeButton.setClickable(true);
                                getCodeButton.setText(R.string.get_code);
                                Toast.makeText(RegisterActivity.this, R.string.correct_phone, Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                });
    }

    /**
     * On ACTION_DOWN, the keyboard is hidden when the tap lands outside the focused EditText. The
     * event then goes through the normal dispatch either way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // For every other action, the event goes straight to the window's view tree.
            // onTouchEvent receives it only when no view consumed it.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            } else
                return onTouchEvent(ev);
        }

    }

    /**
     * Returns true only when an EditText has focus and the touch lies strictly outside its bounds.
     * Both sides use window coordinates; with no focus, or a non-EditText focus, it returns false.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {// 如果获得焦点的控件属于EditText的子类才会进入此循环
            int[] l = {0, 0};
            v.getLocationInWindow(l);// 获取控件在窗体中左x,y坐标
            // Example: an EditText at (40, 200) that is 600×120 gives right 640 and bottom 320. A
            // tap at (100, 250) is inside and returns false, and a tap at (100, 400) returns true.
            // The comparisons are strict, so a tap exactly on an edge counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;// 点击的是输入框区域，保留点击EditText的事件
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // While backEnabled is false the back key does nothing; setLoading is the only place in
        // this class that changes the flag.
        if (!backEnabled) {
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quit) {
            finish();
        } else if (v.getId() == R.id.del_reg) {
            phoneInput.setText("");
            clearPhoneButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.get_code) {
            if (!isAgreementAccepted()) {
                return;
            }
            if (isValidPhone(phoneInput.getText().toString())) {
                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(RegisterActivity.this, R.string.up_tip, Toast.LENGTH_LONG).show();
                } else {
                    // The button is greyed and made unclickable before the request, so repeated
                    // taps cannot send a second request while one is in flight.
                    getCodeButton.setTextColor(Color.parseColor("#676970"));
                    getCodeButton.setClickable(false);
                    getCodeButton.setText(R.string.send_in);
                    requestSmsCode();
                }
            } else {
                Toast.makeText(this, R.string.correct_phone, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.register_tv) {    //submit
            if (!isAgreementAccepted()) {
                return;
            }
            if (isValidPhone(phoneInput.getText().toString()) && !passwordInput.getText().toString().equals("") && !codeInput.getText().toString().equals("")) {
                if (passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    if (!agreeCheckBox.isChecked()) {
                        Toast.makeText(this, R.string.up_tip, Toast.LENGTH_LONG).show();
                    } else {
                        setLoading(false);
                        submitRegister();
                    }
                } else {
                    Toast.makeText(this, R.string.password_two_no, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.correct_num, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.login) {
            finish();
        } else if (v.getId() == R.id.is_user_agreement) {
            // Each tap flips agreed and swaps the icon between the two drawables.
            if (agreed) {
                agreed = false;
                agreementIcon.setImageResource(R.drawable.sex_false);
            } else {
                agreementIcon.setImageResource(R.drawable.sex_true);
                agreed = true;
            }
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
        setContentView(R.layout.activity_register);
        // Opens the private "User" preferences file and keeps it in userPrefs.
        userPrefs = getSharedPreferences("User", Context.MODE_PRIVATE);
        initViews();
        bindListeners();

        // 邮箱注册
        findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the email activity on top of this one; this screen is not finished.
                Intent intent = new Intent(activity, EmailActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Inner class, so its callbacks write directly to getCodeButton. While the countdown runs,
     * each tick keeps the button unclickable, and only onFinish makes it clickable again.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setTextColor(Color.parseColor("#676970"));
            getCodeButton.setClickable(false);
            // Whole seconds remaining, by integer division: 59,999 ms shows "(59) ", and 999 ms
            // shows "(0) ".
            getCodeButton.setText("(" + millisUntilFinished / 1000 + ") ");
        }
    }

    @Override
    protected void onDestroy() {
        // countDownTimer is null-checked before it is cancelled.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
