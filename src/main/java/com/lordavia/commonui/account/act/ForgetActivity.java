/*
 * Lets a user request a password-reset message for an email address and, once that succeeds, hands
 * the address back to the caller. Edits to the email field drive the clear button and the submit
 * button's enabled state. Submitting locks the form through setLoading(false), and requestReset
 * sends the address and unlocks the form again from whichever callback arrives. A success code
 * swaps the input panel for a confirmation panel, from which the back or confirm action returns
 * RESULT_OK with the typed text. The idle flag blocks the back key while a request is pending, and
 * the stored Disposable lets onDestroy cancel the request.
 */
package com.lordavia.commonui.account.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.common.Logger;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

public class ForgetActivity extends CommonBaseActivity implements View.OnClickListener {

    private AppCompatAutoCompleteTextView emailInput;
    private TextView forgetButton;
    private ImageButton clearButton;
    private ImageButton backButton;
    private View inputLayout;
    private LinearLayout okEmailLayout;
    private TextView yesEmailTv;
    private LinearLayout loadLayout;
    private TextView emailOkTv;
    /**
     * True while no reset request is pending; setLoading flips it, and onBackPressed ignores the
     * back key while it is false.
     */
    private boolean idle=true;
    private SharedPreferences preferences;
    /**
     * Handle to the running reset request. It is saved in onSubscribe so that onDestroy can
     * dispose it, which stops callbacks from reaching the views of a destroyed screen.
     */
    private Disposable resetDisposable;

    /**
     * Sends the current field text to the reset endpoint. The caller has already locked the form,
     * and both onNext and onError run setLoading(true) to unlock it.
     */
    private void requestReset() {
        CommonApiManager.getApiService().sendResetEmail(emailInput.getText().toString()).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                resetDisposable = d;
                Logger.log("RegisterActivity onSubscribe.");
            }

            @Override
            public void onNext(Object o) {
                // Each emission is treated as a ResponseResult; any other type would fail this
                // cast.
                handleResponse((ResponseResult) o);
            }


            public void handleResponse(ResponseResult responseResult) {
                // Unlocks the form first, whatever the code. Codes other than 0 and 1111 only
                // unlock, with no message shown.
                setLoading(true);
                int code = responseResult.getCode();
                switch (code) {
                    case 0://成功
                        inputLayout.setVisibility(View.GONE);
                        // The typed address is wrapped in a colored font tag and substituted into
                        // forget_yes. Html.fromHtml then parses the result, so the address shows
                        // highlighted inside the confirmation sentence.
                        String s = getResources().getString(R.string.forget_yes, "<font color=\"#FF4081\">" + emailInput.getText().toString() + "</font>");
                        yesEmailTv.setText(Html.fromHtml(s));
                        okEmailLayout.setVisibility(View.VISIBLE);
                        break;
                    case 1111:
                        Toast.makeText(ForgetActivity.this, R.string.forget_break, Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onComplete() {
                Logger.log("RegisterActivity onSubscribe.");
            }

            @Override
            public void onError(Throwable e) {
                // A transport or stream failure unlocks the form so the user can retry.
                setLoading(true);
                //提示
                Toast.makeText(ForgetActivity.this, R.string.forget_break, Toast.LENGTH_LONG).show();
                Logger.logStackTrace("RegisterActivity onError.", e);
            }
        });
    }

    /**
     * Shows the clear button only while the field has text, and re-checks the submit button after
     * every edit.
     */
    private void watchEmailInput() {
        emailInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                updateSubmitButton();
            }
        });
    }

    /**
     * Looks up the views, hides the confirmation panel and the clear button, starts the submit
     * button as unclickable and routes clicks to onClick. Must run after setContentView, because
     * every lookup depends on that layout.
     */
    private void initViews() {
        backButton = findViewById(R.id.back);
        clearButton = findViewById(R.id.del_reg);
        emailOkTv = findViewById(R.id.email_ok_tv);
        yesEmailTv = findViewById(R.id.yes_email);
        inputLayout = findViewById(R.id.ll_input);
        okEmailLayout = findViewById(R.id.ok_email);
        okEmailLayout.setVisibility(View.GONE);
        loadLayout = findViewById(R.id.load);
        emailInput = findViewById(R.id.email_input);
        // Resolves the theme attribute uikitColorPopBg to a resource id for the autocomplete
        // drop-down background. The TypedArray is recycled as soon as the id is read.
        TypedArray attrs = this.obtainStyledAttributes(new int[]{R.attr.uikitColorPopBg});
        int colorResId = attrs.getResourceId(0, android.graphics.Color.BLACK);
        attrs.recycle();
        emailInput.setDropDownBackgroundResource(colorResId);
        forgetButton = findViewById(R.id.forget_tv);
        forgetButton.setClickable(false);
        clearButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        emailOkTv.setOnClickListener(this);
        emailInput.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    //根据loading状态显示界面
    private void setLoading(boolean loading) {
        // Passing true restores the editable, idle state and passing false locks the form while a
        // request runs. On unlock, the submit button's state is worked out again from the text
        // rather than simply enabled.
        if (loading) {
            updateSubmitButton();
            forgetButton.setText(R.string.submit);
            emailInput.setEnabled(true);
            clearButton.setEnabled(true);
            loadLayout.setVisibility(View.GONE);
            idle = true;
        } else {
            forgetButton.setEnabled(false);
            forgetButton.setClickable(false);
            forgetButton.setText(R.string.submit_send);
            emailInput.setEnabled(false);
            clearButton.setEnabled(false);
            loadLayout.setVisibility(View.VISIBLE);
            idle = false;
        }
    }

    /**
     * The button is enabled and clickable exactly when the field is non-empty, so an empty address
     * cannot be submitted by tapping.
     */
    private void updateSubmitButton() {
        boolean enabled = !TextUtils.isEmpty(emailInput.getText().toString());
        if (enabled) {
            forgetButton.setEnabled(true);
            forgetButton.setClickable(true);
        } else {
            forgetButton.setEnabled(false);
            forgetButton.setClickable(false);
        }
    }

    /**
     * Returns true only when a focused EditText exists and the touch falls outside its rectangle
     * in window coordinates. The bounds are strict, so a touch on the border counts as outside.
     * For example, a field at (40,200) sized 300x60 spans x 40 to 340 and y 200 to 260: (100,230)
     * returns false and (100,300) returns true.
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
        // On each initial press, hides the soft keyboard if the press landed away from the focused
        // text field, then hands the event to the normal dispatch.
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
    protected void onDestroy() {
        if (resetDisposable != null) {
            resetDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key does nothing while a reset request is pending.
        if (!idle) {
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // The typed address is returned, under the key phone, only after a successful request;
            // otherwise the screen closes with no result set.
            if (okEmailLayout.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent().putExtra("phone", emailInput.getText().toString());
                setResult(Activity.RESULT_OK, intent);

            }
            finish();

        } else if (v.getId() == R.id.del_reg) {
            emailInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (v.getId() == R.id.forget_tv) {
            // Checks for an empty field again on click, as well as through the button state.
            if (TextUtils.isEmpty(emailInput.getText().toString())) {
                Toast.makeText(this, R.string.correct_num, Toast.LENGTH_LONG).show();
            } else {
                setLoading(false);
                requestReset();
            }
        } else if (v.getId() == R.id.email_ok_tv) {
            // The confirmation action returns the address under the key email and closes the
            // screen.
            String phone = emailInput.getText().toString();

            Intent intent = new Intent().putExtra("email", phone);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        // initViews must run before watchEmailInput, whose listener uses the views it looks up.
        initViews();
        setTitleRes(R.string.forget);
        preferences = getSharedPreferences("User", MODE_PRIVATE);
        watchEmailInput();

    }
}
