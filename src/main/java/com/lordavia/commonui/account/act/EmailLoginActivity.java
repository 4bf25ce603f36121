/*
 * Signs a user in with an email address and password, and reports success to the caller through
 * RESULT_OK. onCreate inflates the layout, initViews binds the widgets and click handlers, and
 * addTextWatchers keeps the clear icon and the login button in step with the text. A login click
 * checks the same rule as updateLoginButton, locks the form with setLoading(false) and calls
 * submitLogin. That call's observer either finishes the activity or unlocks the form again with
 * setLoading(true). The register and forgot-password screens are started for a result, and
 * onActivityResult either finishes or pre-fills the email; touches outside the focused EditText
 * hide the soft keyboard.
 */
package com.lordavia.commonui.account.act;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.Logger;

import com.lordavia.commonapi.entiy.LoginingInfo;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;
import com.lordavia.commonui.view.AutoComplete;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

public class EmailLoginActivity extends CommonBaseActivity implements View.OnClickListener {
    private ImageButton clearButton;
    private TextView loginButton;
    private EditText passwordInput;
    private AutoComplete emailInput;

    private LinearLayout progressLayout;

    private boolean inputEnabled = true;

    /**
     * Reused for both the register and forgot-password launches; setClass swaps the target each
     * time and no extras are put on it.
     */
    private Intent intent = new Intent();

    /**
     * Must run after initViews, because both watchers dereference clearButton, loginButton and the
     * input fields.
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
                // The clear icon shows only while the email field holds text, so emptying it by
                // hand or through the icon hides it again.
                if (!s.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // Re-evaluated on every edit so the button follows the rule in updateLoginButton
                // as the user types.
                updateLoginButton();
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
                updateLoginButton();
            }
        });
    }

    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.load);
        clearButton = (ImageButton) findViewById(R.id.del_reg);
        passwordInput = (EditText) findViewById(R.id.password_input);
        emailInput = (AutoComplete) findViewById(R.id.email_input);
        //设置email自动补全的匹配项下拉框的背景为主题中的弹出背景色
        TypedArray attrs = obtainStyledAttributes(new int[]{R.attr.uikitColorPopBg});
        int resourceId = attrs.getResourceId(0, Color.BLACK);
        // TypedArray instances are pooled, so this one is recycled as soon as its single resource
        // id has been read.
        attrs.recycle();
        emailInput.setDropDownBackgroundResource(resourceId);

        loginButton = (TextView) findViewById(R.id.login_tv);
        // Starts unclickable; the watchers enable it once both fields qualify.
        loginButton.setClickable(false);

        //默认清除bar不可见
        clearButton.setVisibility(View.GONE);

        clearButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        emailInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        findViewById(R.id.quit).setOnClickListener(this);
        findViewById(R.id.reg).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
    }

    /**
     * Sends the current email, the current password and the value 3 as a LoginingInfo; onClick
     * locks the form with setLoading(false) before calling this.
     */
    private void submitLogin() {
        final LoginingInfo loginingInfo = new LoginingInfo(emailInput.getText().toString(),
                passwordInput.getText().toString(),3);
        CommonApiManager.getUserManager().login(this, loginingInfo).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("LoginActivity onSubscribe.");
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            @Override
            public void onError(Throwable e) {
                // Any request failure unlocks the form and shows the reg_break message so the user
                // can retry.
                setLoading(true);
                Toast.makeText(EmailLoginActivity.this, R.string.reg_break, Toast.LENGTH_LONG).show();
                Logger.logStackTrace("LoginActivity onError.", e);
            }

            @Override
            public void onComplete() {
                Logger.log("LoginActivity onSubscribe.");
            }

            // Code 0 returns RESULT_OK to the caller and closes; 1111 shows login_no; every other
            // code shows reg_break, and each non-zero code unlocks the form.
            public void handleResult(ResponseResult result) {
                switch (result.getCode()) {
                    case 0:
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case 1111:
                        setLoading(true);
                        Toast.makeText(EmailLoginActivity.this, R.string.login_no, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        setLoading(true);
                        Toast.makeText(EmailLoginActivity.this, R.string.reg_break, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }


    /**
     * Enabled only when the email contains "@" and the password is non-empty: "a@b" with "x"
     * enables it, while "ab" with "x" or "a@b" with "" disables it. No other email format check is
     * done.
     */
    private void updateLoginButton() {
        boolean enable = String.valueOf(emailInput.getText()).contains("@") &&
                !passwordInput.getText().toString().equals("");

        loginButton.setEnabled(enable);
        loginButton.setClickable(enable);
    }

    /**
     * true restores the editable form: the button is recomputed from the current text rather than
     * forced on, the label returns to login and progress is hidden. false disables the button and
     * inputs, shows login_send and makes the progress overlay visible.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            updateLoginButton();
            loginButton.setText(R.string.login);
            emailInput.setEnabled(true);
            passwordInput.setEnabled(true);
            clearButton.setEnabled(true);
            progressLayout.setVisibility(View.GONE);
            inputEnabled = true;
        } else {
            loginButton.setEnabled(false);
            loginButton.setClickable(false);
            loginButton.setText(R.string.login_send);
            emailInput.setEnabled(false);
            passwordInput.setEnabled(false);
            clearButton.setEnabled(false);
            progressLayout.setVisibility(View.VISIBLE);
            inputEnabled = false;
        }
    }

    /**
     * 用于判断当前焦点是否在editText上，不在则让软键盘收回
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        // Only a focused EditText can count as outside; any other view yields false. Bounds use
        // window coordinates with strict comparisons. For a view at (100, 200) sized 300x50, a
        // touch at (50, 220) is outside, (150, 220) is inside, and a touch exactly on an edge such
        // as x = 100 also counts as outside.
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
        // Keyboard hiding is checked once per gesture, on ACTION_DOWN, and the event still goes
        // through normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            /*
             *
	        如果不是落在EditText区域，则需要关闭软键盘
	         */
            if (v != null && isOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 1 is the register screen; a successful registration also ends this screen
            // with RESULT_OK.
            if (requestCode == 1) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 2) {
                    // Request 2 is the forgot-password screen. A non-empty "email" extra replaces
                    // the email field, which fires the watcher and refreshes the button.
                    String email = data.getStringExtra("email");
                    if(!TextUtils.isEmpty(email)) {
                        emailInput.setText(email);
                    }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quit) {
            finish();
        } else if (v.getId() == R.id.del_reg) {
            emailInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.login_tv) {
            // Repeats the updateLoginButton rule, so a request goes out only with an "@" email and
            // a non-empty password; otherwise correct_num is shown.
            boolean isComplete = String.valueOf(emailInput.getText()).contains("@") &&
                    !passwordInput.getText().toString().equals("");
            if (isComplete) {
                // Locking first keeps further clicks from sending a second request while this one
                // is pending.
                setLoading(false);
                submitLogin();
            } else {
                Toast.makeText(this, R.string.correct_num, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.reg) {
            // Request codes 1 and 2 tell onActivityResult which screen is returning.
            intent.setClass(this, EmailRegisterActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.forget) {
            intent.setClass(this, ForgetActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls depend on it.
        setContentView(R.layout.activity_login_email);
        initViews();
        addTextWatchers();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
