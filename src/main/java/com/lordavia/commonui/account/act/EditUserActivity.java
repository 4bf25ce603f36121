/*
 * Edits the signed-in user's display name. initViews loads the current user and wires the views.
 * initInput fills the field from the "value" extra and keeps the length counter and confirm button
 * in sync with typing. Confirming sends the text through updateUserInfo. The response code picks a
 * toast, and on success the cached user gets the new name, is stored back as the current user, and
 * the screen closes. A tap outside the focused EditText hides the keyboard.
 */
package com.lordavia.commonui.account.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;

import reactive.ResponseObserver;

import java.io.IOException;

import io.reactivex.disposables.Disposable;
import app.common.Logger;

public class EditUserActivity extends CommonBaseActivity implements View.OnClickListener{
    private User2 user;
    private EditText inputEdit;
    private ImageButton delButton;
    private TextView astrictText, okButton;
    private LinearLayout loadingLayout;
    /**
     * Text received in the "value" extra. Confirm stays disabled while the input equals it, so an
     * unchanged name cannot be submitted.
     */
    private String originalValue;
    /**
     * Held so the anonymous observer can use it as the Context for toasts.
     */
    private Activity activity;
    private void initViews() {
        activity=this;
        // May be null, in which case the confirm click sends nothing.
        user = CommonApiManager.getUserManager().getCurrentUser();
        astrictText = findViewById(R.id.astrict);
        inputEdit = findViewById(R.id.input);
        loadingLayout = findViewById(R.id.load);
        okButton = findViewById(R.id.ok);
        delButton = findViewById(R.id.del_reg);
        delButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }
    private void initInput() {
        Intent intent = getIntent();
        intent.getIntExtra("type", -1);
        originalValue = intent.getStringExtra("value");
        if (!TextUtils.isEmpty(originalValue)) {
            inputEdit.setText(originalValue);
            // Puts the cursor after the prefilled text.
            inputEdit.setSelection(originalValue.length());
        }
        // Counter text is the current length over 25; for example, "Bob" shows "3/25".
        astrictText.setText(String.valueOf(inputEdit.getText()).length()+"/25");
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                astrictText.setText(String.valueOf(inputEdit.getText()).length()+"/25");
                updateConfirmState();
            }
        });
    }
    /**
     * An empty input disables confirm and hides the clear button, and a non-empty one enables
     * both. A match with originalValue then disables confirm again: with original "Bob", typing
     * "Bo" enables it and retyping "Bob" disables it.
     */
    private void updateConfirmState() {
        String input = String.valueOf(inputEdit.getText());
        if (TextUtils.isEmpty(input)) {
            okButton.setEnabled(false);
            delButton.setVisibility(View.GONE);
        } else {
            okButton.setEnabled(true);
            delButton.setVisibility(View.VISIBLE);
        }
        if (originalValue != null && originalValue.equals(input)) {
            okButton.setEnabled(false);
        }
    }
    /**
     * 点击其他地方隐藏软键盘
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
        // Only ACTION_DOWN is checked for hiding the keyboard, and the event still goes to super
        // afterwards so the tapped view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && isOutsideEditText(v, ev)) {
                //点击非EditText区域，隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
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
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.del_reg) {
            // Clears the text and sets the empty-input state directly rather than waiting for the
            // text watcher.
            delButton.setVisibility(View.GONE);
            inputEdit.setText("");
            okButton.setEnabled(false);
        } else if (v.getId() == R.id.ok) {
            // Input longer than 128 characters is rejected with a toast before any request is
            // made.
            if(String.valueOf(inputEdit.getText()).length()>128){
                Toast.makeText(this,R.string.name_too_long,Toast.LENGTH_LONG).show();
                return;
            }
            if(user!=null){
                // Only the name changes. The user's current gender is passed back unchanged, and
                // the other fields are null.
                submitUpdate(null,String.valueOf(inputEdit.getText()),null,user.getE_sex(),null);
            }
        }
    }
    private void submitUpdate(String code, final String newName, String newLocation, int gender, String newAvatar) {
        // The loading overlay stays up until a handled response code, onComplete or onError hides
        // it.
        loadingLayout.setVisibility(View.VISIBLE);
        CommonApiManager.getUserManager().updateUserInfo(code, null, newName, newLocation, gender, newAvatar).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("EditUserActivity onSubscribe.");
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            // Code 0 means success. 1111 and 4444 show user_no, and 1010 shows email_registered.
            // Any other code shows no toast and leaves the screen open.
            public void handleResult(ResponseResult result){
                int code = result.getCode();
                switch (code){
                    case 1111:
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, R.string.user_no, Toast.LENGTH_SHORT).show();
                        break;
                    case 4444:
                        Toast.makeText(activity, R.string.user_no, Toast.LENGTH_SHORT).show();
                        break;
                    case 1010:
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, R.string.email_registered, Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(activity, R.string.user_yes, Toast.LENGTH_SHORT).show();
                        // Updates the in-memory user and then pushes it to the user manager, so
                        // that later reads of the current user see the new name before the screen
                        // closes.
                        user.setE_name(newName);
                        CommonApiManager.getUserManager().updateCurrentUser(user);
                        finish();
                        break;
                }
            }

            @Override
            public void onComplete() {
                Logger.log("EditUserActivity onSubscribe.");
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loadingLayout.setVisibility(View.GONE);
                Logger.logStackTrace("EditUserActivity onError.", e);
                // Only an IOException gets a network-error toast; other failures are only logged.
                if (e instanceof IOException) {
                    Toast.makeText(EditUserActivity.this, R.string.request_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user);
        initViews();
        initInput();
    }
}
