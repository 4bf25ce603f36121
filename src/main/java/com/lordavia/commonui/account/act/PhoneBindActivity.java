/*
 * Lets the current user bind a phone number by entering an SMS verification code. onCreate builds
 * the views from the launching intent's "type" and "phone" extras, then attaches text watchers
 * that enable the bind button only while the phone has 11 characters and a code is entered. The
 * get-code button calls requestCode; on success it stores the server-returned session token and
 * starts a 60-second countdown that keeps the button locked. The bind button calls bindPhone,
 * which sends the phone, code and token, and on success writes the number into the cached user and
 * closes. onDestroy cancels the countdown and the pending code request.
 */
package com.lordavia.commonui.account.act;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.Logger;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

/**
 * 绑定手机界面
 */

public class PhoneBindActivity extends CommonBaseActivity implements View.OnClickListener {
    private EditText phoneInput, passwordInput, passwordConfirmInput, codeInput;
    private TextView bindButton, getCodeButton;
    private ImageButton deleteButton;
    private Activity activity;
    private LinearLayout loadingLayout;
    private ImageView agreementCheck;
    /**
     * Filled from the data of a successful captcha response (code 0) and passed to bindAccount. It
     * stays null if bind runs before any code request has succeeded.
     */
    private String sessionToken;

    private CodeCountDownTimer countDownTimer;
    /**
     * Subscription of the latest captcha request, kept only so onDestroy can dispose it.
     */
    private Disposable codeDisposable;

    private boolean loading = true;
    private boolean hasLoaded = true;
    private boolean codeSent = false;
    private short bindType;//绑定类型，-1时显示跳过按钮

    /**
     * Must run after setContentView, because every view comes from findViewById. The bind button
     * starts unclickable until a watcher or setLoading changes it.
     */
    private void initViews() {

        // The type defaults to -1 when the extra is absent. It also decides whether onBackPressed
        // notifies the user manager.
        bindType = getIntent().getShortExtra("type", (short) -1);
        String phone = getIntent().getStringExtra("phone");
        View skipButton = findViewById(R.id.skip);

        if (bindType == -1) {
            skipButton.setVisibility(View.VISIBLE);
        } else {
            skipButton.setVisibility(View.GONE);
        }

        activity = this;
        loadingLayout = (LinearLayout) findViewById(R.id.load);
        deleteButton = (ImageButton) findViewById(R.id.del_reg);
        getCodeButton = (TextView) findViewById(R.id.get_code);
        passwordInput = (EditText) findViewById(R.id.password_input);
        passwordConfirmInput = (EditText) findViewById(R.id.password_input_two);
        codeInput = (EditText) findViewById(R.id.code_input);
        phoneInput = (EditText) findViewById(R.id.phone_input);
        agreementCheck = (ImageView) findViewById(R.id.is_user_agreement);
        bindButton = (TextView) findViewById(R.id.bind_phone);
        bindButton.setClickable(false);
        // The countdown runs for 60000 ms with 1000 ms ticks. onTick shows the whole seconds left,
        // e.g. 59500 ms shows "(59) ".
        countDownTimer = new CodeCountDownTimer(60000, 1000);

        deleteButton.setVisibility(View.GONE);

        findViewById(R.id.user_agreement).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        findViewById(R.id.is_user_agreement).setOnClickListener(this);
        skipButton.setOnClickListener(this);

        //预设号码
        phoneInput.setText(phone);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        initViews();
        // The watchers are added after initViews has preset the phone text, so that preset fires
        // no watcher. The delete button stays hidden and the bind button stays unclickable until
        // the user edits a field.
        addTextWatchers();
    }

    /**
     * True ends the busy state: it re-runs refreshBindButton, then enables the bind button, the
     * inputs and the delete button, and hides the overlay. False does the reverse. The enable
     * calls after refreshBindButton leave the bind button enabled whatever the inputs hold.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            refreshBindButton();
            loading = false;
            bindButton.setEnabled(true);
            bindButton.setClickable(true);
            phoneInput.setEnabled(true);
            passwordInput.setEnabled(true);
            deleteButton.setEnabled(true);
            loadingLayout.setVisibility(View.GONE);
        } else {
            loading = true;
            bindButton.setEnabled(false);
            bindButton.setClickable(false);
            phoneInput.setEnabled(false);
            passwordInput.setEnabled(false);
            deleteButton.setEnabled(false);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. Clicks on the input fields match no branch and do
        // nothing.
        int id = v.getId();
        if (id == R.id.quit) {
            onBackPressed();
        } else if (id == R.id.del_reg) {
            phoneInput.setText("");
            deleteButton.setVisibility(View.GONE);
        } else if (id == R.id.get_code) {
            if (!canProceed()) {
                return;
            }
            if (!isValidPhone(phoneInput.getText().toString())) {
                Toast.makeText(PhoneBindActivity.this, R.string.correct_phone, Toast.LENGTH_SHORT).show();
            } else {
                // The button is greyed and locked before the request goes out, so repeated taps
                // can't start a second request. requestCode's failure paths unlock it, and on
                // success the countdown's onFinish does.
                getCodeButton.setTextColor(Color.parseColor("#676970"));
                getCodeButton.setClickable(false);
                getCodeButton.setText(R.string.send_in);
                requestCode();
            }
        } else if (id == R.id.bind_phone) {
            if (!canProceed()) {
                return;
            }
            // The same rule as refreshBindButton, checked again at click time so that an enabled
            // button still gets a toast when the inputs are invalid.
            if (!isValidPhone(phoneInput.getText().toString()) || codeInput.getText().toString().equals("")){
                Toast.makeText(activity, R.string.correct_num, Toast.LENGTH_LONG).show();
            } else {
                // The two password fields must match, and two empty fields count as a match.
                // bindPhone sends neither field.
                if (passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
                    bindPhone();
                } else {
                    Toast.makeText(activity, R.string.password_two_no, Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.skip) {
            // Skipping notifies the user manager before closing, just as back does when type is
            // -1.
            CommonApiManager.getUserManager().onUserUpdated();
            finish();
        }
    }

    private boolean canProceed() {
        return true;
    }

    private void addTextWatchers() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete button is visible only while the phone field holds text.
                if (!s.toString().equals("")) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
                refreshBindButton();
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
                refreshBindButton();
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
                refreshBindButton();
            }
        });
    }

    /**
     * Only the length is checked, so any 11 characters pass, including letters. A null argument
     * would throw, but every caller passes getText().toString().
     */
    public static boolean isValidPhone(String phone) {
        return phone.length() == 11;
    }

    /**
     * Called by all three watchers and by setLoading(true). The phone must be exactly 11
     * characters and the code non-empty; the password is not checked.
     */
    private void refreshBindButton() {
        // 验证手机号码、验证码
        if (!isValidPhone(phoneInput.getText().toString()) || codeInput.getText().toString().equals("")){
            bindButton.setEnabled(false);
            bindButton.setClickable(false);
        } else {
            bindButton.setEnabled(true);
            bindButton.setClickable(true);
        }

    }

    /**
     * An inner class, so its callbacks can change getCodeButton directly. Only a successful
     * captcha response starts it.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
            // When the countdown ends, the button unlocks so the user can request a new code.
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setTextColor(Color.parseColor("#676970"));
            getCodeButton.setClickable(false);
            // Integer division truncates, so 1500 ms left shows "(1) ".
            getCodeButton.setText("(" + millisUntilFinished / 1000 + ") ");
        }
    }

    public void requestCode() {
        // The entered phone and the constant 2 are passed to getCaptcha as they stand.
        CommonApiManager.getApiService().getCaptcha(phoneInput.getText().toString(), 2).subscribe(new ResponseObserver<ResponseResult<String>>() {
            @Override
            public void onNext(ResponseResult<String> response) {
                // Only code 0 starts the countdown. Code 1010 and every other non-zero code put
                // the button back to its get-code state with a toast.
                if (response.getCode() == 1010) { // 手机号码不可用
                    getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
                    getCodeButton.setClickable(true);
                    getCodeButton.setText(R.string.get_code);
                    Toast.makeText(PhoneBindActivity.this, R.string.phone_registered, Toast.LENGTH_LONG).show();
                } else if (response.getCode() == 0) { // 发送验证码成功
                    codeSent = true;
                    // Each successful request overwrites the token, so bind always sends the
                    // latest one.
                    sessionToken = response.getData();
                    countDownTimer.start();
                } else {
                    codeSent = true;
                    getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
                    getCodeButton.setClickable(true);
                    getCodeButton.setText(R.string.get_code);
                    Toast.makeText(PhoneBindActivity.this, R.string.correct_phone, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed request also restores the button, so the user can retry at once.
                getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
                getCodeButton.setClickable(true);
                getCodeButton.setText(R.string.get_code);
                Toast.makeText(PhoneBindActivity.this, R.string.code_no, Toast.LENGTH_LONG).show();
                Logger.logStackTrace("PhoneBindActivity loadData onError.", t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                codeDisposable = d;
                Logger.log("PhoneBindActivity loadData onSubscribe.");
            }

            @Override
            public void onComplete() {
                Logger.log("PhoneBindActivity loadData onSubscribe.");
            }
        });
    }

    private void bindPhone() {
        // Shows the overlay and disables the inputs before the request. Both onNext and onError
        // call setLoading(true) to undo this.
        setLoading(false);
        // The two nulls and the 0 are passed to bindAccount as they stand. This subscription isn't
        // stored, so onDestroy can't dispose it.
        CommonApiManager.getUserManager().bindAccount(phoneInput.getText().toString(), null, codeInput.getText().toString(), sessionToken, 0, null).subscribe(new ResponseObserver<ResponseResult>() {
            @Override
            public void onNext(ResponseResult response) {
                setLoading(true);
                switch (response.getCode()) {
                    case 1010: // 手机号码不可用
                        Toast.makeText(PhoneBindActivity.this, R.string.phone_registered, Toast.LENGTH_LONG).show();
                        break;
                    case 1000: // 验证码过期
                        Toast.makeText(PhoneBindActivity.this, R.string.code_past, Toast.LENGTH_LONG).show();
                        break;
                    case 0: // 绑定手机号成功
                        // On success the cached user takes the number typed in the field, not a
                        // value from the response. The manager is then told to update the user,
                        // and the screen closes.
                        User2 user = CommonApiManager.getUserManager().getCurrentUser();
                        user.setMobile(phoneInput.getText().toString());
                        CommonApiManager.getUserManager().updateCurrentUser(user);
                        finish();
                        break;
                    case 1111:// 验证码输入错误
                        Toast.makeText(PhoneBindActivity.this, R.string.email_no, Toast.LENGTH_LONG).show();
                        break;
                    // Any code not listed shows the same toast as code 1111.
                    default:
                        Toast.makeText(PhoneBindActivity.this, R.string.email_no, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable t) {
                // On failure the screen re-enables its controls, shows a toast, and then closes
                // instead of letting the user retry.
                setLoading(true);
                Toast.makeText(PhoneBindActivity.this, R.string.email_no, Toast.LENGTH_LONG).show();
                finish();
                Logger.logStackTrace("PhoneBindActivity loadData onError.", t);
            }

            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("PhoneBindActivity loadData onSubscribe.");
            }

            @Override
            public void onComplete() {
                Logger.log("PhoneBindActivity loadData onSubscribe.");
            }
        });
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its on-screen rectangle.
     * A null or non-EditText view gives false. The comparisons are strict, so a touch on the
     * border counts as outside: a field at (100, 200) that is 300 wide gives true for x = 100.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean isOutside = false;
        if (!(v != null && (v instanceof EditText))) {//如果焦点不是EditText则忽略
            return isOutside;
        }
        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        v.getLocationInWindow(leftTop);
        int u = leftTop[0];//获取左边
        int v2 = leftTop[1];
        int k = v2 + v.getHeight();//获取底部
        int h = u + v.getWidth();  //获取右边
        if (event.getX() > u && event.getX() < h
                && event.getY() > v2 && event.getY() < k) {//点击位置如果在EditText的区域，忽略它，不收起键盘。
            isOutside = false;
        } else {
            isOutside = true;
        }
        return isOutside;
    }

    /**
     * On ACTION_DOWN the keyboard is hidden when the touch lands outside the focused EditText, and
     * then normal dispatch runs. Every other action goes to the window first and falls back to
     * onTouchEvent, as Activity's own dispatch does for them.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    // v is non-null here, because isTouchOutsideEditText returns false for a null
                    // view.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        } else {
            if (getWindow().superDispatchTouchEvent(event)) {
                return true;
            }
            return onTouchEvent(event);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // With type -1 (the skippable mode), leaving by back counts as skipping and notifies the
        // user manager. The finish call after super covers subclasses whose super does not close
        // the screen.
        if (bindType == -1) {
            CommonApiManager.getUserManager().onUserUpdated();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer touch the views. The captcha subscription is
        // disposed so its callbacks don't run after the screen is gone.
        countDownTimer.cancel();
        if (codeDisposable != null) {
            codeDisposable.dispose();
        }
        super.onDestroy();
    }
}
