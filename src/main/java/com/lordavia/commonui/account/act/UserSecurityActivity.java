/*
 * Lets the signed-in user delete their account. onCreate sets the layout and calls initViews,
 * which wires the back and delete buttons and hides delete when there is no current user. Tapping
 * delete opens a confirmation dialog and then a second warning dialog. Only the warning's OK
 * button calls requestWriteOff, which shows the loading view and asks the server to destroy the
 * account. On a zero result code it logs out locally and closes the screen.
 */
package com.lordavia.commonui.account.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;

import dialog.ConfirmDialog;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

/**
 * 用户安全
 */
public class UserSecurityActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Loading overlay found in initViews. requestWriteOff shows it before the request, and both
     * the response path and the error path hide it again.
     */
    private View loadingView;

    /**
     * Sends the account-destroy request. The activity finishes only when the server answers with
     * code 0; on any other answer it stays open and shows a failure toast.
     */
    private void requestWriteOff() {
        loadingView.setVisibility(View.VISIBLE);
        CommonApiManager.getUserManager().destroyAccount().subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object value) {
                onResponseResult((ResponseResult) value);
            }

            public void onResponseResult(ResponseResult baseResponse) {
                // Local logout follows only a successful server-side deletion, so a rejected
                // request leaves the user signed in. Any non-zero code takes the failure branch.
                if (baseResponse.getCode() == 0) {
                    CommonApiManager.getUserManager().logout();
                    Toast.makeText(UserSecurityActivity.this, R.string.write_off_yes, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(UserSecurityActivity.this, R.string.write_off_no, Toast.LENGTH_LONG).show();
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loadingView.setVisibility(View.GONE);
                Toast.makeText(UserSecurityActivity.this, R.string.write_off_no, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        View deleteAccountView = findViewById(R.id.delete_account);
        deleteAccountView.setOnClickListener(this);

        // With no current user there is no account to remove, so the delete entry is hidden. Its
        // click listener stays attached, but a GONE view cannot be tapped.
        if (CommonApiManager.getUserManager().getCurrentUser() == null) {
            deleteAccountView.setVisibility(View.GONE);
        }

        loadingView = findViewById(R.id.load);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.delete_account) {
            Dialog confirmDialog = new ConfirmDialog(this, getResources().getString(R.string.is_write_off), new ConfirmDialog.ConfirmDialogCallback() {

                @Override
                public void onConfirm() {
                    // This stronger warning appears only after the first dialog is confirmed. The
                    // buttons swap their usual roles: the positive button is labelled cancel and
                    // only dismisses, while the negative button, labelled OK, starts the deletion.
                    new AlertDialog.Builder(UserSecurityActivity.this, R.style.uikit_warm_dialog_theme)
                            .setTitle(Html.fromHtml("<font color=\"#E62121\">" + getString(R.string.warning) + "</font>"))
                            .setMessage(Html.fromHtml("<font color=\"#696868\">" + getString(R.string.warning_write_off) + "</font>"))
                            .setIcon(R.drawable.warning)
                            .setPositiveButton(
                                    Html.fromHtml("<font color=\"#056de8\">" + getString(R.string.cancel) + "</font>"),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }
                            ).setNegativeButton(
                            Html.fromHtml("<font color=\"#696868\">" + getString(R.string.ok) + "</font>"),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestWriteOff();
                                }

                            }).create().show();
                }

                @Override
                public void onCancel() {
                }
            });
            // Tapping outside dismisses the first dialog without going on to the warning.
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_security);
        setTitleRes(R.string.user_security);
        initViews();
    }

}
