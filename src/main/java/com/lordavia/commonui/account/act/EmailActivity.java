/*
 * Binds an email address to the account. The user types into an AutoComplete field with a themed
 * dropdown, and the send button is enabled only while that field is non-empty. Tapping send with
 * an "@" in the text locks the form and calls checkCode with the address. Code 0 swaps the input
 * panel for a sent panel that names the address, while other codes and errors show toasts. Leaving
 * through the back view or email_ok_tv calls onUserUpdated on the user manager before finishing,
 * whereas skip finishes without that call.
 */
package com.lordavia.commonui.account.act;

import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;
import com.lordavia.commonui.view.AutoComplete;

import reactive.ResponseObserver;

import java.io.IOException;

import io.reactivex.disposables.Disposable;
import app.common.Logger;

public class EmailActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * inputLayout and sendLayout are alternate panels; after a successful request only sendLayout
     * is visible.
     */
    private View inputLayout,sendLayout,backView;
    private AutoComplete  emailInput;
    private TextView emailButton, sendEmailText,skipText;
    private LinearLayout loadingLayout;
    private Activity  activity;
    private void initViews() {
        activity = this;
        inputLayout = findViewById(R.id.ll_email_input);
        sendLayout = findViewById(R.id.ll_email_send);
        loadingLayout = findViewById(R.id.load);
        emailInput = findViewById(R.id.email_input);
        backView = findViewById(R.id.back);
        skipText = findViewById(R.id.skip);
        // Resolves the theme's uikitColorPopBg attribute to a resource for the dropdown
        // background. recycle releases the TypedArray once the id has been read.
        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.uikitColorPopBg});
        int resid = typedArray.getResourceId(0, Color.BLACK);
        typedArray.recycle();
        emailInput.setDropDownBackgroundResource(resid);
        emailButton = findViewById(R.id.email_tv);
        // The send button starts unclickable; updateButtonState enables it once text appears.
        emailButton.setClickable(false);
        emailButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        skipText.setOnClickListener(this);
        sendEmailText = findViewById(R.id.send_email_tv);
        findViewById(R.id.email_ok_tv).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skip) {
            finish();
        } else if (v.getId() == R.id.email_ok_tv) {
            onBackPressed();
        } else if (v.getId() == R.id.email_tv) {
            // The only format check is the presence of "@". For example, "a@" is sent, while "abc"
            // only shows email_error.
            if (String.valueOf(emailInput.getText()).contains("@")) {
                // setLoading(false) disables the button and the field and shows the overlay while
                // the request runs.
                setLoading(false);
                requestEmailCode();
            } else {
                Toast.makeText(activity, R.string.email_error, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }
    private void requestEmailCode() {
        final String email = emailInput.getText().toString();
        CommonApiManager.getUserManager().checkCode(email).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("EmailActivity onSubscribe.");
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            public void handleResult(ResponseResult result) {
                // setLoading(true) restores the form and hides the overlay for every response code
                // before the code is examined.
                setLoading(true);
                int code = result.getCode();
                switch (code) {
                    // 1111 and 1302 both show email_registered, and 0 switches to the sent panel.
                    // Any other code falls to emailError.
                    case 1111:
                    case 1302:
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, R.string.email_registered, Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        emailSuccess(email);
                        break;
                    default:
                        emailError();
                        break;
                }
            }

            private void emailError() {
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(activity, R.string.email_no, Toast.LENGTH_LONG).show();
            }

            // The address is formatted into the bind_email_send string so the sent panel shows
            // where the mail went.
            private void emailSuccess(String email) {
                inputLayout.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
                sendEmailText.setText(getString(R.string.bind_email_send, email));
            }

            @Override
            public void onComplete() {
                Logger.log("RegisterActivity loadData onSubscribe.");
            }

            @Override
            public void onError(Throwable e) {
                // Errors also restore the form first. An IOException shows the network-error
                // toast, and anything else shows email_error.
                setLoading(true);
                if (e instanceof IOException) {
                    Toast.makeText(EmailActivity.this, R.string.request_network_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, R.string.email_error, Toast.LENGTH_LONG).show();
                }
                Logger.logStackTrace("EmailActivity onError.", e);
            }
        });
    }
    /**
     * Enabled and clickable both follow whether the field has text; clearing it to an empty string
     * disables the button.
     */
    private void updateButtonState() {
        boolean isEnable = !TextUtils.isEmpty(emailInput.getText().toString());
        emailButton.setEnabled(isEnable);
        emailButton.setClickable(isEnable);
    }
    private void initInput() {
        Intent intent = getIntent();
        intent.getIntExtra("type", -1);
        String email = intent.getStringExtra("email");
        if (!TextUtils.isEmpty(email)) {
            // showSuggestions is a static field, so setting it before setText affects AutoComplete
            // as a whole, not just this screen's view.
            AutoComplete.showSuggestions = false;
            emailInput.setText(email);
        }
        // Moves the cursor to the end of the text; with no prefill the length is 0 and the cursor
        // sits at the start.
        emailInput.setSelection(emailInput.getText().length());
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
    }
    /**
     * true re-derives the button state from the text, labels it email_yes, re-enables the field
     * and hides the overlay. false locks the button and field, labels the button email_send and
     * shows the overlay.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            updateButtonState();
            emailButton.setText(R.string.email_yes);
            emailInput.setEnabled(true);
            loadingLayout.setVisibility(View.GONE);
        } else {
            emailButton.setEnabled(false);
            emailButton.setClickable(false);
            emailButton.setText(R.string.email_send);
            emailInput.setEnabled(false);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same hit test as the edit screen: true only for an EditText when the point lies strictly
     * outside its window rectangle.
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap outside the focused EditText hides the keyboard, and the event is then dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first, and fall back to onTouchEvent only if no view
        // consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        initViews();
        initInput();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonApiManager.getUserManager().onUserUpdated();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
