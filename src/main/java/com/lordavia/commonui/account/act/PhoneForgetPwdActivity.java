/*
 * Runs the reset form in two requests. initViews wires the views and one TextWatcher that keeps
 * the clear and submit buttons in step with the inputs. A get-code tap checks the number, greys
 * the button and calls requestCode, whose success stores verifyToken and starts the 60 s
 * CodeCountDownTimer. A submit tap checks the form, locks it with setLoading(false) and calls
 * resetPassword, whose answer unlocks it again. Both requests register in one CompositeDisposable,
 * which onDestroy disposes before cancelling the timer.
 */
package com.lordavia.commonui.account.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import reactive.ResponseObserver;

/**
 * Resets the password of a phone account: an SMS code (get_captcha type 1) and the new password
 * twice go to forget_password. Success finishes with RESULT_OK and the phone number in the
 * "phone" extra, which the login screen prefills.
 */
public class PhoneForgetPwdActivity extends CommonBaseActivity implements View.OnClickListener {
    private EditText phoneInput, codeInput, passwordInput, passwordTwoInput;
    private TextView getCodeButton, submitButton;
    private ImageButton clearButton;
    private LinearLayout loadLayout;
    private CodeCountDownTimer countDownTimer;
    /**
     * Collects each request's Disposable so onDestroy can drop them all, and no callback runs
     * against the views of a destroyed screen.
     */
    private final CompositeDisposable requests = new CompositeDisposable();
    /**
     * Null until a code request succeeds; forget_password sends whatever is here.
     */
    private String verifyToken;

    private void initViews() {
        loadLayout = findViewById(R.id.load);
        clearButton = findViewById(R.id.del_reg);
        phoneInput = findViewById(R.id.phone_input);
        getCodeButton = findViewById(R.id.get_code);
        codeInput = findViewById(R.id.code_input);
        passwordInput = findViewById(R.id.password_input);
        passwordTwoInput = findViewById(R.id.password_input_two);
        submitButton = findViewById(R.id.forget_tv);
        // Submit starts unclickable; the watcher's updateSubmitButton turns it on once isComplete
        // holds.
        submitButton.setClickable(false);
        clearButton.setVisibility(View.GONE);
        // 60000 ms in total with 1000 ms ticks, shown by onTick as whole seconds left.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        findViewById(R.id.back).setOnClickListener(this);
        clearButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // One watcher serves three fields, so any edit re-checks both buttons. The confirm field
        // is not watched and is compared with the password only on submit.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads phoneInput whichever field changed, since the shared watcher does not know
                // its source.
                clearButton.setVisibility(phoneInput.getText().length() > 0 ? View.VISIBLE : View.GONE);
                updateSubmitButton();
            }
        };
        phoneInput.addTextChangedListener(watcher);
        codeInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);
    }

    /**
     * Only the length is checked, as on the other phone screens.
     */
    public static boolean isValidPhone(String phone) {
        return phone.length() == 11;
    }

    private boolean isComplete() {
        // Complete means an 11-character phone and a non-empty code and password. Neither the
        // confirm field nor verifyToken counts here.
        return isValidPhone(phoneInput.getText().toString()) && !codeInput.getText().toString().equals("")
                && !passwordInput.getText().toString().equals("");
    }

    private void updateSubmitButton() {
        submitButton.setEnabled(isComplete());
        submitButton.setClickable(isComplete());
    }

    /**
     * true ends the busy state and re-evaluates the submit button; false locks the form and shows
     * the overlay.
     */
    private void setLoading(boolean isLoading) {
        // Despite its name, true is the idle state: the button follows isComplete again, gets its
        // normal label, and the overlay hides.
        if (isLoading) {
            updateSubmitButton();
            submitButton.setText(R.string.submit);
            loadLayout.setVisibility(View.GONE);
        } else {
            // Disables submit directly rather than through isComplete, so a second submit cannot
            // start while the request runs.
            submitButton.setEnabled(false);
            submitButton.setClickable(false);
            submitButton.setText(R.string.submit_send);
            loadLayout.setVisibility(View.VISIBLE);
        }
        // One flag enables or disables the phone field, password field and clear button together.
        phoneInput.setEnabled(isLoading);
        passwordInput.setEnabled(isLoading);
        clearButton.setEnabled(isLoading);
    }

    private void restoreCodeButton() {
        getCodeButton.setTextColor(Color.parseColor("#FFBE32"));
        getCodeButton.setClickable(true);
        getCodeButton.setText(R.string.get_code);
    }

    private void requestCode() {
        // onClick has already greyed the button, so each branch below except success must call
        // restoreCodeButton to make it usable again.
        CommonApiManager.getApiService().getCaptcha(phoneInput.getText().toString(), 1).subscribe(new ResponseObserver<ResponseResult<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                requests.add(d);
                Logger.log("PhoneForgetPwdActivity requestCode onSubscribe.");
            }

            @Override
            public void onNext(ResponseResult<String> result) {
                // 0 starts the 60 s cooldown with the server's token; 1010 means no account has
                // this number.
                if (result.getCode() == 0) {
                    // Kept for forget_password; a later successful request replaces it.
                    verifyToken = result.getData();
                    // The timer holds the button locked and restores it in onFinish.
                    countDownTimer.start();
                } else if (result.getCode() == 1010) {
                    restoreCodeButton();
                    Toast.makeText(PhoneForgetPwdActivity.this, R.string.phone_not_register, Toast.LENGTH_LONG).show();
                } else {
                    // Any other code is shown as an invalid phone number.
                    restoreCodeButton();
                    Toast.makeText(PhoneForgetPwdActivity.this, R.string.correct_phone, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a failed request the button comes back at once, with no cooldown.
                restoreCodeButton();
                Toast.makeText(PhoneForgetPwdActivity.this, R.string.code_no, Toast.LENGTH_LONG).show();
                Logger.logStackTrace("PhoneForgetPwdActivity requestCode onError.", e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void resetPassword() {
        // Read before the call, so the result extra holds the number that was submitted.
        final String phone = phoneInput.getText().toString();
        CommonApiManager.getApiService().forgetPassword(phone, codeInput.getText().toString(), verifyToken, passwordInput.getText().toString()).subscribe(new ResponseObserver<ResponseResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                requests.add(d);
                Logger.log("PhoneForgetPwdActivity resetPassword onSubscribe.");
            }

            @Override
            public void onNext(ResponseResult result) {
                // Every answer first leaves the busy state, so the form is usable again whether or
                // not the reset worked.
                setLoading(true);
                switch (result.getCode()) {
                    case 0:
                        Toast.makeText(PhoneForgetPwdActivity.this, R.string.update_pwd_success, Toast.LENGTH_LONG).show();
                        // setResult comes before finish, so the caller receives RESULT_OK with the
                        // "phone" extra.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("phone", phone));
                        finish();
                        break;
                    case 1000:
                        Toast.makeText(PhoneForgetPwdActivity.this, R.string.code_past, Toast.LENGTH_LONG).show();
                        break;
                    case 1111:
                        Toast.makeText(PhoneForgetPwdActivity.this, R.string.phone_not_register, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        // Unknown codes show the server's msg when it has text, else a generic
                        // message.
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            Toast.makeText(PhoneForgetPwdActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PhoneForgetPwdActivity.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                        }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failure unlocks the form without setting a result, so the user can try again.
                setLoading(true);
                Toast.makeText(PhoneForgetPwdActivity.this, R.string.reg_break, Toast.LENGTH_LONG).show();
                Logger.logStackTrace("PhoneForgetPwdActivity resetPassword onError.", e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.del_reg) {
            phoneInput.setText("");
        } else if (v.getId() == R.id.get_code) {
            // The length is checked here too, because the button stays clickable whatever the
            // field holds.
            if (isValidPhone(phoneInput.getText().toString())) {
                // Greys and locks the button before sending, so repeated taps cannot send twice.
                // requestCode's callbacks or the timer restore it.
                getCodeButton.setTextColor(Color.parseColor("#676970"));
                getCodeButton.setClickable(false);
                getCodeButton.setText(R.string.send_in);
                requestCode();
            } else {
                Toast.makeText(this, R.string.correct_phone, Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.forget_tv) {
            // Completeness is checked first, so the mismatch message only appears for a form that
            // is otherwise filled.
            if (!isComplete()) {
                Toast.makeText(this, R.string.correct_num, Toast.LENGTH_LONG).show();
            } else if (!passwordInput.getText().toString().equals(passwordTwoInput.getText().toString())) {
                Toast.makeText(this, R.string.password_two_no, Toast.LENGTH_LONG).show();
            } else {
                // Locks the form before sending, so the overlay is up before any answer can
                // arrive.
                setLoading(false);
                resetPassword();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the focused field hides the keyboard, as on the other account screens.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                // Tests the touch against the field's box in window coordinates. The comparisons
                // are strict, so a touch exactly on the edge counts as outside.
                if (!(ev.getX() > l[0] && ev.getX() < l[0] + v.getWidth() && ev.getY() > l[1] && ev.getY() < l[1] + v.getHeight())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        // Always passes the event on, so the touch still reaches its target after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or findViewById would find none of the views.
        setContentView(R.layout.activity_phone_forget_pwd);
        setTitleRes(R.string.forget);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending requests and stops the timer before the views go, so neither
        // touches them afterwards.
        requests.dispose();
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks can reach getCodeButton and restoreCodeButton.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick re-applies the grey, unclickable state, holding the lock for the whole
            // cooldown.
            getCodeButton.setTextColor(Color.parseColor("#676970"));
            getCodeButton.setClickable(false);
            // Example: 45300 ms left gives 45300 / 1000 = 45 by integer division, shown as "(45)
            // ".
            getCodeButton.setText("(" + millisUntilFinished / 1000 + ") ");
        }

        @Override
        public void onFinish() {
            // Restores the button after the cooldown; verifyToken is kept, so an earlier code's
            // token stays usable for submit.
            restoreCodeButton();
        }
    }
}
