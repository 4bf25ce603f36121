/*
 * Builds a two-button alert once, in the constructor. show displays it only when DiscountManager's
 * credit-card check returns true. The positive button asks the backend for an application page
 * through AppScoreManager and opens it in a web view, or shows a toast when no page comes back.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lordavia.camerarange.R;
import com.lordavia.camerarange.net.entity.ZhongXinCardH5Result;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.LordaviaWebViewActivity;

import app.discount.DiscountManager;
import app.scoring.AppApi;
import io.reactivex.disposables.Disposable;
import reactive.ResponseObserver;

/**
 * Start-up offer to apply for the partner credit card, shown only while the config offers the
 * card; "apply" opens the application page the server creates for the user.
 */
public class CreditCardDialog {
    private final Activity activity;
    private final AlertDialog dialog;

    public CreditCardDialog(final Activity activity) {
        this.activity = activity;
        // The negative button has no listener, so tapping it only dismisses the dialog.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.credit_card_handle)
                .setMessage(R.string.credit_card_integral)
                .setPositiveButton(R.string.credit_card_handle, (d, which) -> openApplication())
                .setNegativeButton(com.lordavia.commonui.R.string.next_time, null)
                .create();
    }

    public void show() {
        if (DiscountManager.getInstance().isCreditCardApplied()) {
            dialog.show();
        }
    }

    private void openApplication() {
        // Each tap on apply makes a fresh request, and onSubscribe leaves the Disposable unused.
        AppApi.getScoreManager().createCreditCardH5().subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                ResponseResult result = (ResponseResult) o;
                // Only code 0 counts as success. Any other code, missing data or an empty page
                // address ends in the same toast; for example, code 0 with an empty URL shows
                // credit_card_empty.
                ZhongXinCardH5Result card = result.getCode() == 0 ? (ZhongXinCardH5Result) result.getData() : null;
                if (card != null && !TextUtils.isEmpty(card.getH5Url())) {
                    // The button's label is reused as the web page's title.
                    LordaviaWebViewActivity.start(activity, card.getH5Url(), activity.getString(R.string.credit_card_handle));
                } else {
                    Toast.makeText(activity, R.string.credit_card_empty, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request shows the same message as an empty answer, so the user sees no
                // difference between the two.
                Toast.makeText(activity, R.string.credit_card_empty, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
