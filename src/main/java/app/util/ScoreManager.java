/*
 * Keeps the signed-in user's score summary and the server's list of scoring rules, and grants
 * points for binding a phone, signing in, sharing and watching an incentive ad. Each reward method
 * asks the server to add points for one rule id. On success it looks up that rule's score in the
 * cached list, shows a dialog with it and broadcasts integralAction; the bind-phone and ad rewards
 * then also refresh the summary. The rule list must first be filled by loadRules, which
 * parseOtherData also calls. Otherwise a successful reward shows no dialog and sends no broadcast.
 * parseOtherData sets the summary from user data, and each successful fetchScoreAll reply replaces
 * it.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.lordavia.camerarange.R;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.ScoreAll;
import com.lordavia.commonapi.entiy.ScoreRule;

import java.util.HashMap;
import java.util.List;

import app.common.BroadcastHelper;
import app.scoring.AppApi;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import loading.LoadingDialog;
import reactive.ResponseObserver;

public class ScoreManager {
    private static ScoreManager instance;
    /**
     * Action of the broadcast sent after each reward that finds its rule.
     */
    public static final String integralAction = BroadcastHelper.packageName + ".ACTION_INTEGRAL";
    private ScoreAll scoreAll = null;
    /**
     * True while a rule request is in flight, so overlapping loadRules calls do not start a second
     * one.
     */
    private boolean loading;
    private List ruleList = null;
    /**
     * Rule-load retries made since the last reset; loadRules caps it at three.
     */
    private int retryCount = 0;

    private ScoreManager() {
    }

    /**
     * Double-checked creation: only a caller that still finds instance null while holding the
     * class lock constructs it.
     */
    public static ScoreManager getInstance() {
        if (instance == null) {
            synchronized (ScoreManager.class) {
                if (instance == null) {
                    instance = new ScoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike rewardSignIn and rewardSharing, this does not check login first; the server reply
     * decides. A success also refreshes the summary so getScore reflects the new points.
     */
    public void rewardBindPhone(Activity activity) {
        AppApi.getScoreManager().addScore("RULE_BIND_PHONE").subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            public void handleResult(ResponseResult result) {
                if (result.getCode() == 0) {
                    ScoreRule rule = findRule("RULE_BIND_PHONE");
                    if (rule != null) {
                        int score = rule.getRule_score();
                        showRewardDialog(activity, com.lordavia.commonui.R.string.phone_bind, R.string.bind_success, score);
                        BroadcastHelper.sendBroadcast2(new Intent(integralAction));
                        refreshScore();
                    }
                }
            }


            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    public void rewardSignIn(Activity activity, LoadingDialog loadingDialog) {
        if (!AppApi.getScoreManager().isLoggedIn()) {
            return;
        }
        // The request is sent only when the summary is loaded and its sign-in used count is below
        // 1. Otherwise the method returns without dismissing loadingDialog.
        if (scoreAll != null && scoreAll.getSign_in().getUsed() < 1) {
            AppApi.getScoreManager().addScore("RULE_SIGN_IN").subscribe(new ResponseObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    handleResult((ResponseResult) o);
                }

                public void handleResult(ResponseResult o) {
                    if (o.getCode() == 0) {
                        ScoreRule rule = findRule("RULE_SIGN_IN");
                        if (rule != null) {
                            int score = rule.getRule_score();
                            showRewardDialog(activity, R.string.score_dialog_success, R.string.score_dialog_title, score);
                            BroadcastHelper.sendBroadcast2(new Intent(integralAction));
                        }
                    }
                    // Dismissed whatever the result code, and again in onError, so the dialog
                    // closes on every reply path.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(activity, com.lordavia.commonui.R.string.network_error, Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    public ScoreAll getScoreAll() {
        return scoreAll;
    }

    /**
     * Linear search by rule id. Returns null when the rules have not loaded or no rule matches,
     * and callers then show no reward.
     */
    public ScoreRule findRule(String ruleId) {
        if (ruleList != null && ruleList.size() > 0) {
            for (ScoreRule rule : (List<ScoreRule>) ruleList) {
                if (rule.getRule_id().equals(ruleId)) {
                    return rule;
                }
            }
        }
        return null;
    }

    public int getScore() {
        if (scoreAll != null) {
            return scoreAll.getScore();
        }
        return 0;
    }

    /**
     * Returns the request without starting it. The map step stores the summary when the code is 0,
     * so the field changes only once something subscribes.
     */
    public Observable fetchScoreAll() {
        return AppApi.getScoreManager().getScoreAll().map(new Function() {
            @Override
            public Object apply(Object o) {
                return mapResult((ResponseResult) o);
            }

            public ResponseResult mapResult(ResponseResult result) {
                if (result.getCode() == 0) {
                    scoreAll = (ScoreAll) result.getData();
                }
                return result;
            }
        });
    }

    /**
     * Does nothing when logged out. The reply handler ignores the result, because the update
     * happens in the map step inside fetchScoreAll.
     */
    public void refreshScore() {
        if (AppApi.getScoreManager().isLoggedIn()) {
            ScoreManager.getInstance().fetchScoreAll().subscribe(new ResponseObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    handleResult((ResponseResult) o);
                }

                public void handleResult(ResponseResult o) {
                    if (o.getCode() != 0) {
                        return;
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * Stops once rules are cached and runs at most one request at a time.
     */
    public void loadRules() {
        if (ruleList != null) {
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        AppApi.getScoreRequests().getScoreRules().subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            public void handleResult(ResponseResult result) {
                // Stores the data whatever the result code. If the data is null, ruleList stays
                // null and a later loadRules call requests again.
                List list = (List) result.getData();
                ruleList = list;
                loading = false;
            }

            @Override
            public void onComplete() {
                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                // Retry up to three times, five seconds apart
                if (retryCount < 3) {
                    // Example: failures with retryCount 0, 1 and 2 each schedule another attempt,
                    // raising it to 3. The fourth failure resets it to 0 and schedules nothing.
                    retryCount++;
                    // The Handler binds to the calling thread's Looper, so this callback must run
                    // on a thread that has one.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            loadRules();
                        }
                    }, 5000);
                    // Cleared before the delay ends so the in-flight check does not turn away the
                    // scheduled loadRules call.
                    loading = false;
                } else {
                    // Reset once three retries have been used up. The loading flag is cleared
                    // so that a later loadRules call can try again.
                    retryCount = 0;
                    loading = false;
                }
            }
        });
    }

    /**
     * Needs a current user. It starts loading rules in the background, then rebuilds the summary
     * from the user's other_data map by a Gson round trip, so ScoreAll is filled from whichever
     * map keys match its JSON field names.
     */
    public void parseOtherData() {
        if (AppApi.getScoreManager().getCurrentUser() == null) {
            return;
        }
        loadRules();
        HashMap<String, Object> hashMap = AppApi.getScoreManager().getCurrentUser().getOther_data();
        Gson gson = new Gson();
        String json = gson.toJson(hashMap);
        scoreAll = gson.fromJson(json, ScoreAll.class);
    }

    /**
     * Checks login first; unlike the bind-phone and ad rewards, it does not refresh the summary
     * afterwards.
     */
    public void rewardSharing(Activity activity) {
        if (!AppApi.getScoreManager().isLoggedIn()) {
            return;
        }
        AppApi.getScoreManager().addScore("RULE_SHARING").subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            public void handleResult(ResponseResult o) {
                if (o.getCode() == 0) {
                    ScoreRule rule = findRule("RULE_SHARING");
                    if (rule != null) {
                        int score = rule.getRule_score();
                        showRewardDialog(activity, R.string.share_success, R.string.sharing_success, score);
                        BroadcastHelper.sendBroadcast2(new Intent(integralAction));
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Skipped for a destroyed activity, whose window can no longer host a dialog. The result text
     * goes to tv_head, the title to tv_title, and the score is formatted into score_dialog_score.
     * The dialog is not cancelable, so only the close button dismisses it.
     */
    public void showRewardDialog(Activity activity, int result, int title, int score) {
        if (activity.isDestroyed()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.ScoreDialog);
        View root = View.inflate(activity, R.layout.dialog_sign_in, null);
        builder.setView(root);
        builder.setCancelable(false);
        ImageView closeBtn = root.findViewById(R.id.score_dialog_sign_in_close);
        TextView titleText = root.findViewById(R.id.tv_title);
        TextView headText = root.findViewById(R.id.tv_head);
        TextView scoreText = root.findViewById(R.id.tv_score);
        titleText.setText(title);
        headText.setText(result);
        scoreText.setText(activity.getString(R.string.score_dialog_score, score));
        AlertDialog dialog = builder.create();
        dialog.show();
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Does not check login first. As in rewardBindPhone, a success also refreshes the summary.
     */
    public void rewardIncentiveAd(Activity activity) {
        AppApi.getScoreManager().addScore("RULE_INCENTIVE_AD").subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            public void handleResult(ResponseResult result) {
                if (result.getCode() == 0) {
                    ScoreRule rule = findRule("RULE_INCENTIVE_AD");
                    if (rule != null) {
                        int score = rule.getRule_score();
                        showRewardDialog(activity, R.string.look_ad, R.string.look_ad_success, score);
                        BroadcastHelper.sendBroadcast2(new Intent(integralAction));
                        refreshScore();
                    }
                }
            }


            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }
}
