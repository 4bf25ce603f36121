/*
 * Registers an account with an email address, an emailed verification code and a password, then
 * returns RESULT_OK to the caller. Tapping get_code sends a validation email through requestCode.
 * A successful reply stores the server's verifyToken and starts CodeCountDownTimer, which keeps
 * that button locked for 60 seconds while it shows the seconds left. Text watchers enable the
 * register button only when the email contains "@" and the password and code are non-empty.
 * register() then sends the email, password, code and verifyToken together, with setLoading
 * switching the form between busy and editable around the request; onDestroy cancels the timer,
 * and touches outside the focused EditText hide the soft keyboard.
 */
package com.lordavia.commonui.account.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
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

import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;
import com.lordavia.commonui.view.AutoComplete;

import reactive.ResponseObserver;

import java.util.Locale;

import io.reactivex.disposables.Disposable;

public class EmailRegisterActivity extends CommonBaseActivity implements View.OnClickListener {

    /**
     * Set in initViews and used by the email link listener in onCreate to build its Intent.
     */
    private Activity activity;

    private ImageView agreementIcon;
    private ImageButton clearButton;
    private TextView registerButton;
    private TextView getCodeButton;
    private AutoComplete emailInput;
    private EditText passwordInput, codeInput, passwordTwoInput;
    /**
     * Created in initViews; started only after a successful code request and cancelled in
     * onDestroy.
     */
    private CodeCountDownTimer countDownTimer;
    private LinearLayout progressLayout;

    private SharedPreferences prefs;

    private boolean codeSent = false;
    private int count = 0;
    /**
     * Read by onBackPressed, which ignores back presses while it is false; setLoading writes it.
     */
    private boolean idle = true;
    /**
     * Null until requestCode gets a reply other than 4444, then passed unchanged into the register
     * request.
     */
    private String verifyToken;
    /**
     * Starts true and flips with each tap on is_user_agreement, choosing which icon image is
     * shown.
     */
    private boolean agreementAccepted = true;

    /**
     * Both the code request and the registration return early when this is false; here it returns
     * true, so both proceed.
     */
    private boolean canProceed() {
        return true;
    }

    /**
     * Each watcher recalculates updateRegisterButton, and the email watcher also shows the clear
     * icon while the field is non-empty. passwordTwoInput has no watcher, so its match is checked
     * only on click.
     */
    private void addTextWatchers() {
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                updateRegisterButton();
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
    }

    private void initViews() {
        activity = this;
        progressLayout = (LinearLayout) findViewById(R.id.load);
        clearButton = (ImageButton) findViewById(R.id.del_reg);
        getCodeButton = (TextView) findViewById(R.id.get_code);
        passwordInput = (EditText) findViewById(R.id.password_input);
        passwordTwoInput = (EditText) findViewById(R.id.password_input_two);
        codeInput = (EditText) findViewById(R.id.code_input);
        emailInput = (AutoComplete) findViewById(R.id.email_input);
        //设置email自动补全的匹配项下拉框的背景为主题中的弹出背景色
        TypedArray attrs = obtainStyledAttributes(new int[]{R.attr.uikitColorPopBg});
        int resourceId = attrs.getResourceId(0, Color.BLACK);
        attrs.recycle();
        emailInput.setDropDownBackgroundResource(resourceId);

        agreementIcon = (ImageView) findViewById(R.id.is_user_agreement);
        registerButton = (TextView) findViewById(R.id.register_tv);
        registerButton.setClickable(false);

        // 60000 ms in total with 1000 ms ticks, so the code button stays locked for one minute
        // after each successful send.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        //默认清除bar不可见
        clearButton.setVisibility(View.GONE);

        findViewById(R.id.user_agreement).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        emailInput.setOnClickListener(this);
        codeInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.is_user_agreement).setOnClickListener(this);
    }

    /**
     * true unlocks the form: the button is recomputed from the current text, the label returns to
     * register and progress is hidden. false disables the button, email, password and clear icon,
     * shows register_send and the progress overlay. Each branch also writes idle, which
     * onBackPressed reads.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            updateRegisterButton();
            idle = false;
            registerButton.setText(R.string.register);
            emailInput.setEnabled(true);
            passwordInput.setEnabled(true);
            clearButton.setEnabled(true);
            progressLayout.setVisibility(View.GONE);
        } else {
            idle = true;
            registerButton.setEnabled(false);
            registerButton.setClickable(false);
            registerButton.setText(R.string.register_send);
            emailInput.setEnabled(false);
            passwordInput.setEnabled(false);
            clearButton.setEnabled(false);
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Submits the email, password and code, the verifyToken from the last successful code request,
     * and the value 3; onClick has already locked the form before this runs.
     */
    private void register() {
        CommonApiManager.getUserManager().loginWithAccount(this, emailInput.getText().toString(),
                passwordInput.getText().toString(),
                codeInput.getText().toString(), verifyToken, 3).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("RegisterActivity loadData onSubscribe.");
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request unlocks the form and shows reg_no.
                setLoading(true);
                Toast.makeText(EmailRegisterActivity.this, R.string.reg_no, Toast.LENGTH_LONG).show();
                Logger.logStackTrace("RegisterActivity loadData onError.", e);
            }

            @Override
            public void onComplete() {
                Logger.log("RegisterActivity loadData onSubscribe.");
            }

            public void handleResult(ResponseResult result) {
                // Unlocking runs first, so the form is editable again whatever code comes back.
                setLoading(true);
                switch (result.getCode()) {
                    // Code 0 returns RESULT_OK and closes; 1000 and 1111 both show code_past; 4444
                    // shows the server's message text; any other code shows nothing.
                    case 0:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 1000:
                        Toast.makeText(EmailRegisterActivity.this, R.string.code_past, Toast.LENGTH_LONG).show();
                        break;
                    case 1111:
                        Toast.makeText(EmailRegisterActivity.this, R.string.code_past, Toast.LENGTH_LONG).show();
                        break;
                    case 4444:
                        Toast.makeText(EmailRegisterActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }


    /**
     * Enabled only with an "@" in the email and a non-empty password and code: "a@b", "pw", "123"
     * enables it, while an empty code disables it. The confirmation password plays no part here.
     */
    private void updateRegisterButton() {
        if (String.valueOf(emailInput.getText()).contains("@") &&
                !passwordInput.getText().toString().equals("")
                && !codeInput.getText().toString().equals("")) {
            registerButton.setEnabled(true);
            registerButton.setClickable(true);
        } else {
            registerButton.setEnabled(false);
            registerButton.setClickable(false);
        }

    }

    /**
     * Chooses the mail language from the default locale: zh with CN sends "cn", zh with TW sends
     * "tr", and every other locale, including zh with any other country, sends "en".
     */
    public void requestCode() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String langCode = "en";// 默认为英文
        if (country.equals("CN") && language.equals("zh")) {
            langCode = "cn"; // 中国大陆
        } else if (country.equals("TW") && language.equals("zh")) {
            langCode = "tr"; // 台湾地区
        }
        CommonApiManager.getApiService().sendValidationEmail(emailInput.getText().toString(), langCode).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("RegisterActivity loadData onSubscribe.");
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the button gets back the color, clickability and get_code text it has
                // when usable, so the user can ask again.
                getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
                getCodeButton.setClickable(true);
                getCodeButton.setText(R.string.get_code);
                Toast.makeText(EmailRegisterActivity.this, R.string.code_no_email, Toast.LENGTH_LONG).show();
                Logger.logStackTrace("RegisterActivity loadData onError.", e);
            }

            @Override
            public void onComplete() {
                Logger.log("RegisterActivity loadData onSubscribe.");
            }

            public void handleResult(ResponseResult result) {
                int code = result.getCode();
                // A 4444 reply is treated as a refusal: the button is restored and the server's
                // message is shown.
                if (code == 4444) {
                    getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
                    getCodeButton.setClickable(true);
                    getCodeButton.setText(R.string.get_code);
                    Toast.makeText(EmailRegisterActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                } else {
                    // Any other code counts as sent; from here the timer drives the button until
                    // onFinish reopens it.
                    codeSent = true;
                    // 这里使用服务器返回的token
                    verifyToken = (String) result.getData();
                    countDownTimer.start();
                }
            }
        });
    }

    /**
     * 用于判断当前焦点是否在editText上，不在则让软键盘收回
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Same bounds test as the login screen: only a focused EditText can be outside, and edges
        // count as outside. For a view at (0, 100) sized 200x40, a touch at (50, 120) is inside
        // and (50, 150) is outside.
        boolean isOutside = false;
        if (v != null && v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                isOutside = false;
            } else {
                isOutside = true;
            }
        }
        return isOutside;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Keyboard hiding is checked only on ACTION_DOWN, and the event still goes through normal
        // dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && isOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go straight to the window and fall back to the activity's onTouchEvent
        // when no view consumes them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while idle is false.
        if (!idle) {
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quit) {  //返回
            finish();
        } else if (v.getId() == R.id.del_reg) { //点x后清楚里面内容
            emailInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.get_code) {  //点击获取验证码
            if (!canProceed()) return;
            // A code is requested only for an email containing "@". The button is locked and shows
            // send_in before the request so it cannot be tapped twice.
            if (String.valueOf(emailInput.getText()).contains("@")) {
                getCodeButton.setTextColor(Color.parseColor("#676970"));
                getCodeButton.setClickable(false);
                getCodeButton.setText(R.string.send_in);
                requestCode();
            } else {
                Toast.makeText(this, R.string.email_error, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.register_tv) {  //点击注册
            if (!canProceed()) return;
            // On top of the button rule, both password fields must match exactly; a mismatch shows
            // password_two_no and nothing is sent.
            boolean isComplete = String.valueOf(emailInput.getText()).contains("@") &&
                    !passwordInput.getText().toString().equals("")
                    && !codeInput.getText().toString().equals("");
            if (isComplete) {
                if (passwordInput.getText().toString().equals(passwordTwoInput.getText().toString())) {
                    // Locking before register() keeps a second submission from starting while the
                    // request runs.
                    setLoading(false);
                    register();
                } else {
                    Toast.makeText(this, R.string.password_two_no, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.correct_num, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.login) {  //直接关闭界面
            finish();
        } else if (v.getId() == R.id.is_user_agreement) {  //我通过用户协议
            // Each tap flips the flag and swaps between the two icon drawables.
            if (agreementAccepted) {
                agreementAccepted = false;
                agreementIcon.setImageResource(R.drawable.sex_false);
            } else {
                agreementIcon.setImageResource(R.drawable.sex_true);
                agreementAccepted = true;
            }
        }
    }

    /**
     * 这是一个60秒的cd,用来规定获取验证码的时间间隔为60秒
     * 答应秒的时候获取验证码按钮内容会变成（59）这样的格式
     */
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * millisInFuture is the whole lockout span and countDownInterval the spacing between
         * onTick calls.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Recoloring and locking on every tick keeps the button unusable for the whole
            // countdown.
            getCodeButton.setTextColor(Color.parseColor("#676970"));
            getCodeButton.setClickable(false);
            // l is the remaining time in milliseconds; integer division shows whole seconds, so
            // 59000 and 59400 both read "(59) ".
            getCodeButton.setText("(" + l / 1000 + ") ");
        }

        @Override
        public void onFinish() {
            // When the countdown ends the button is reopened with a retry label.
            getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
            getCodeButton.setText("重新获取");
            getCodeButton.setClickable(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email);
        prefs = getSharedPreferences("User", Context.MODE_PRIVATE);
        // initViews must come before addTextWatchers and the email link listener, which use fields
        // it sets, including activity.
        initViews();

        addTextWatchers();

        findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens EmailActivity without waiting for a result.
                Intent intent = new Intent(activity, EmailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish from changing getCodeButton after the screen
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
