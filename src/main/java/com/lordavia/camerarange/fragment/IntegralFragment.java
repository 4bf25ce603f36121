/*
 * Runs the points screen: it shows the user's point balance and daily sign-in progress, offers
 * ways to earn points (sign-in, sharing, rewarded ads, a credit card offer), and lets points be
 * spent to unlock measurement features. onCreateView inflates the layout once, and initViews wires
 * every click to onClick and fills the reward and cost labels from ScoreManager rules, with fixed
 * fallback numbers. refreshScoreInfo paints whatever ScoreAll is cached in ScoreManager, and
 * loadScoreData fetches a fresh copy and repaints on success. Spending goes through a confirm
 * dialog that maps the feature label to a rule key, exchanges on the server, bumps the local
 * MeasureCounter and reloads. The credit card path opens a web page for a result, then polls the
 * order status on a two-second delay, up to three times.
 */
package com.lordavia.camerarange.fragment;

import app.discount.DiscountManager;

import loading.LoadingDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.IntegralHistoryActivity;
import com.lordavia.camerarange.MainActivity;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.ScoreRuleActivity;
import com.lordavia.camerarange.net.entity.ZhongXinCardH5Result;
import com.lordavia.camerarange.net.entity.ZhongXinCardStatusResult;
import com.lordavia.common.MyApp;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.ScoreAll;
import com.lordavia.commonapi.entiy.ScoreRule;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.vip.act.BeComeVipActivity;

import app.ads.RewardAd;
import app.ads.AdBase;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

import app.scoring.AppApi;

import app.util.MeasureCounter;
import app.util.ScoreManager;

import app.consent.BillingUtils;

import share.ShareHelper;

import app.common.Logger;

/**
 * Implements View.OnClickListener so that a single onClick method handles every tappable view,
 * dispatching on the view id.
 */
public class IntegralFragment extends Fragment implements View.OnClickListener {

    /**
     * Comes from the constructor or from onCreate. It is used for sharing, switching tabs, the
     * ad-free check and starting the VIP screen.
     */
    private MainActivity mainActivity;
    /**
     * Kept across onCreateView calls, so the view hierarchy is inflated only once per fragment
     * instance.
     */
    private View rootView;
    private LinearLayout buyVipLayout;
    private TextView becomeVipView;
    private LinearLayout creditCardLayout;
    private LoadingDialog loadingDialog;
    /**
     * Base request code. The credit card web page is started with 47 + 113 = 160, and
     * onActivityResult matches that same sum, so both places must use the same offset.
     */
    private int requestCode = 47;

    /**
     * The fragment framework needs a no-arg constructor to re-create the fragment. mainActivity is
     * then taken from the host in onCreate.
     */
    public IntegralFragment() {
    }

    /**
     * Lets the host pass itself in directly, so the field is set before onCreate runs.
     */
    public IntegralFragment(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value passed through the constructor is kept. The instanceof check leaves the field
        // null, instead of failing, when the host is some other activity type.
        if (mainActivity == null && getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the same inflated view. initViews still runs every time, re-binding
        // listeners and re-reading the rule values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_integral, container, false);
        }
        // initViews paints the cached data at once; loadScoreData then replaces it with server
        // data when the user is logged in.
        initViews();
        loadScoreData();
        return rootView;
    }

    /**
     * Looks up every view, attaches this fragment as the click listener, sets the visibility of
     * the optional rows, and fills each label with a rule's point value before the first paint.
     */
    private void initViews() {
        rootView.findViewById(R.id.score_history).setOnClickListener(this);
        ruleView = rootView.findViewById(R.id.score_rule);
        ruleView.setOnClickListener(this);
        signInView = rootView.findViewById(R.id.score_sign_in_click);
        signInView.setOnClickListener(this);
        shareAppView = rootView.findViewById(R.id.score_go_share_app);
        shareHistoryView = rootView.findViewById(R.id.score_go_share_history);
        adView = rootView.findViewById(R.id.score_go_ad);

        shareAppCountView = rootView.findViewById(R.id.score_go_share_app_count);
        shareHistoryCountView = rootView.findViewById(R.id.score_go_share_history_count);
        adCountView = rootView.findViewById(R.id.score_go_ad_count);

        useArView = rootView.findViewById(R.id.score_use_ar);
        useGangjinView = rootView.findViewById(R.id.score_use_aigangjin);
        usePictureView = rootView.findViewById(R.id.score_use_picture_calibration);
        useQianziView = rootView.findViewById(R.id.score_use_aiqianzi);
        useDistanceView = rootView.findViewById(R.id.score_use_distance);
        useHeightView = rootView.findViewById(R.id.score_use_height);

        scoreView = rootView.findViewById(R.id.score_score);
        dayView = rootView.findViewById(R.id.score_day);
        shareAppLayout = rootView.findViewById(R.id.ll_share_app);
        buyVipLayout = rootView.findViewById(R.id.ll_buy_vip);
        becomeVipView = rootView.findViewById(R.id.tv_become_vip);
        creditCardLayout = rootView.findViewById(R.id.ll_credit_card);

        // The share-app row is always hidden here, although its button still gets a listener
        // below.
        shareAppLayout.setVisibility(View.GONE);
        becomeVipView.setOnClickListener(this);
        shareAppView.setOnClickListener(this);
        shareHistoryView.setOnClickListener(this);
        adView.setOnClickListener(this);
        useArView.setOnClickListener(this);
        useGangjinView.setOnClickListener(this);
        usePictureView.setOnClickListener(this);
        useQianziView.setOnClickListener(this);
        useHeightView.setOnClickListener(this);
        useDistanceView.setOnClickListener(this);
        rootView.findViewById(R.id.score_go_credit_card).setOnClickListener(this);

        // The && short-circuit means getCurrentUser is only called for a logged-in user. The
        // buy-VIP row is hidden for a logged-in VIP or an ad-free purchase.
        if ((AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().getCurrentUser().isVip()) || BillingUtils.isAdFree(mainActivity)) {
            buyVipLayout.setVisibility(View.GONE);
        }
        // The credit card row stays visible only when DiscountManager reports the offer as
        // applied.
        if (!DiscountManager.getInstance().isCreditCardApplied()) {
            creditCardLayout.setVisibility(View.GONE);
        }
        // Each label shows the server rule's score, or a fixed fallback when the rule is not
        // loaded. For example, with no RULE_CREDIT_CARD rule the label reads 1000.
        ScoreRule creditCardRule = ScoreManager.getInstance().findRule("RULE_CREDIT_CARD");
        ((TextView) rootView.findViewById(R.id.tv_credit_card_integral)).setText(getString(R.string.score_get_number, creditCardRule != null ? creditCardRule.getRule_score() : 1000));

        // The share-history reward comes from RULE_SHARING. The share-app reward is always the
        // literal 20.
        ScoreRule shareRule = ScoreManager.getInstance().findRule("RULE_SHARING");
        ((TextView) rootView.findViewById(R.id.tv_share_history)).setText(getString(R.string.score_get_number, shareRule != null ? shareRule.getRule_score() : 20));
        ((TextView) rootView.findViewById(R.id.tv_share_app)).setText(getString(R.string.score_get_number, 20));

        ScoreRule adRule = ScoreManager.getInstance().findRule("RULE_INCENTIVE_AD");
        ((TextView) rootView.findViewById(R.id.tv_look_ad_integral)).setText(getString(R.string.score_get_number, adRule != null ? adRule.getRule_score() : 35));

        // Cost labels use the score_used_number format, while the earning labels above use
        // score_get_number. Fallbacks are 20 for AR, distance and height, 30 for the two AI
        // features, and 10 for picture calibration.
        ScoreRule arRule = ScoreManager.getInstance().findRule("RULE_AR_DISTANCE");
        ((TextView) rootView.findViewById(R.id.tv_score_ar)).setText(getString(R.string.score_used_number, arRule != null ? arRule.getRule_score() : 20));
        ScoreRule gangjinRule = ScoreManager.getInstance().findRule("RULE_AI_GANGJIN");
        ((TextView) rootView.findViewById(R.id.tv_score_gangjin)).setText(getString(R.string.score_used_number, gangjinRule != null ? gangjinRule.getRule_score() : 30));
        ScoreRule qianziRule = ScoreManager.getInstance().findRule("RULE_AI_QIANZI");
        ((TextView) rootView.findViewById(R.id.tv_score_qianzi)).setText(getString(R.string.score_used_number, qianziRule != null ? qianziRule.getRule_score() : 30));
        ScoreRule distanceRule = ScoreManager.getInstance().findRule("RULE_DISTANCE_MEASUREMENT");
        ((TextView) rootView.findViewById(R.id.tv_score_distance)).setText(getString(R.string.score_used_number, distanceRule != null ? distanceRule.getRule_score() : 20));
        ScoreRule heightRule = ScoreManager.getInstance().findRule("RULE_HEIGHT_MEASUREMENT");
        ((TextView) rootView.findViewById(R.id.tv_score_height)).setText(getString(R.string.score_used_number, heightRule != null ? heightRule.getRule_score() : 20));
        ScoreRule pictureRule = ScoreManager.getInstance().findRule("RULE_PICTURE_CALIBRATION");
        ((TextView) rootView.findViewById(R.id.tv_score_picture)).setText(getString(R.string.score_used_number, pictureRule != null ? pictureRule.getRule_score() : 10));
        // Paints the cached score state right after the labels are set.
        refreshScoreInfo();
    }

    /**
     * These views are bound in initViews, so they are null until the first onCreateView.
     * refreshScoreInfo assumes they are set.
     */
    private TextView scoreView;
    private TextView dayView;
    private TextView ruleView;
    private TextView signInView;
    private TextView shareAppView;
    private TextView shareHistoryView;
    private TextView adView;

    private TextView shareAppCountView;
    private TextView shareHistoryCountView;
    private TextView adCountView;

    private TextView useArView;
    private TextView useGangjinView;
    private TextView usePictureView;
    private TextView useQianziView;
    private TextView useDistanceView;
    private TextView useHeightView;
    private LinearLayout shareAppLayout;

    /**
     * Paints balance, counters and button states from the ScoreAll cached in ScoreManager. If
     * nothing has been fetched yet, it returns and the views keep their layout defaults.
     */
    private void refreshScoreInfo() {
        ScoreAll scoreAll = ScoreManager.getInstance().getScoreAll();
        if (scoreAll == null) {
            return;
        }
        // Counters read "used/limit". For example, 2 sign-ins used out of 7 shows "2/7".
        scoreView.setText(scoreAll.getScore() + "");
        dayView.setText(scoreAll.getSign_in().getUsed() + "/" + scoreAll.getSign_in().getNum());
        adCountView.setText(scoreAll.getIncentive_ad().getUsed() + "/" + scoreAll.getIncentive_ad().getNum());
        shareHistoryCountView.setText(scoreAll.getSharing().getUsed() + "/" + scoreAll.getSharing().getNum());

        // Sign-in is disabled once the used count reaches the limit, for example 1 of 1. Below the
        // limit, the label and the enabled state are restored.
        if (scoreAll.getSign_in().getUsed() >= scoreAll.getSign_in().getNum()) {
            signInView.setText(R.string.score_alsign_in);
            signInView.setEnabled(false);
        } else {
            signInView.setText(R.string.score_sign_in);
            signInView.setEnabled(true);
        }

        // Share history is only switched to the received style here; this method has no branch
        // that restores the original style.
        if (scoreAll.getSharing().getUsed() >= scoreAll.getSharing().getNum()) {
            shareHistoryView.setText(getString(R.string.score_go_have_received));
            shareHistoryView.setBackgroundResource(R.drawable.score_text_already);
            shareHistoryView.setTextColor(0xffffffff);
            shareHistoryView.setEnabled(false);
        }

        //没有激励广告策略，去掉广告观看按钮
        AdStrategy strategy = AdsManager.getInstance().findStrategy("reward");
        // The watch-ads group is hidden when there is no "reward" strategy, when that strategy is
        // not set to show, or on secondary-market and mainland builds.
        if (strategy == null || !strategy.isShow() || MyApp.isSecondaryMarket() || MyApp.isMainlandBuild()) {
            rootView.findViewById(R.id.watch_ads_group).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.watch_ads_group).setVisibility(View.VISIBLE);
            // Even when the group is shown, its used/limit counter stays hidden.
            adCountView.setVisibility(View.GONE);
        }

        // For VIPs, every feature button reads the VIP word and is disabled. The early return
        // skips the per-feature counters below.
        if (AppApi.getScoreManager().isVip()) {
            useGangjinView.setText(R.string.vip_word);
            useQianziView.setText(R.string.vip_word);
            useDistanceView.setText(R.string.vip_word);
            useHeightView.setText(R.string.vip_word);
            useArView.setText(R.string.vip_word);
            usePictureView.setText(R.string.vip_word);
            useGangjinView.setEnabled(false);
            useQianziView.setEnabled(false);
            useDistanceView.setEnabled(false);
            useHeightView.setEnabled(false);
            useArView.setEnabled(false);
            usePictureView.setEnabled(false);
            return;
        } else {
            // Re-enables the buttons, because an earlier VIP pass may have disabled them on this
            // same view tree.
            useGangjinView.setEnabled(true);
            useQianziView.setEnabled(true);
            useDistanceView.setEnabled(true);
            useHeightView.setEnabled(true);
            useArView.setEnabled(true);
            usePictureView.setEnabled(true);
        }

        // These are local unlock counts, raised by createExchangeCallback after a successful
        // exchange.
        int arCount = MeasureCounter.getArCount();
        int aiGangjinCount = MeasureCounter.getAiGangjinCount();
        int aiQianziCount = MeasureCounter.getAiQianziCount();
        int distanceCount = MeasureCounter.getDistanceCount();
        int heightCount = MeasureCounter.getHeightCount();
        int pictureCount = MeasureCounter.getPictureCount();

        // Each button first shows its count followed by the unit string, for example 3 followed by
        // the unit for three AR uses.
        useArView.setText(arCount + getString(R.string.score_word_unit));
        useGangjinView.setText(aiGangjinCount + getString(R.string.score_word_unit));
        useQianziView.setText(aiQianziCount + getString(R.string.score_word_unit));
        useDistanceView.setText(distanceCount + getString(R.string.score_word_unit));
        useHeightView.setText(heightCount + getString(R.string.score_word_unit));
        usePictureView.setText(pictureCount + getString(R.string.score_word_unit));
        // A count of zero overrides the text set above with the get-skill prompt, so these checks
        // must run after the count text is set.
        if (aiGangjinCount == 0) {
            useGangjinView.setText(getString(R.string.score_get_skill));
        }
        if (aiQianziCount == 0) {
            useQianziView.setText(getString(R.string.score_get_skill));
        }
        if (distanceCount == 0) {
            useDistanceView.setText(getString(R.string.score_get_skill));
        }
        if (heightCount == 0) {
            useHeightView.setText(getString(R.string.score_get_skill));
        }
        if (arCount == 0) {
            useArView.setText(getString(R.string.score_get_skill));
        }
        if (pictureCount == 0) {
            usePictureView.setText(getString(R.string.score_get_skill));
        }
    }

    /**
     * Set by the loading dialog's cancel listener and cleared before each ad request. onAdLoaded
     * reads it to decide whether to show the ad.
     */
    private boolean dialogCanceled;

    private void showRewardAd() {
        // The loading dialog is shared by sign-in, reward ads and the credit card flow. The
        // outside-touch setting is applied only when this method is the first to create it; the
        // cancel listener is attached on every call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogCanceled = true;
            }
        });
        // Cleared before show, so a cancel left over from an earlier attempt does not suppress
        // this ad.
        dialogCanceled = false;
        loadingDialog.show();

        // The slot controller is built from the "reward" strategy and reports back through
        // AdListener2.
        AdSlotController controller = AdControllerFactory.create(AdsManager.getInstance().findStrategy("reward"));
        controller.setListener(new AdSlotController.AdListener2() {
            @Override
            public void onAdLoaded(AdBase ad) {
                if (ad instanceof RewardAd) {
                    final RewardAd rewardAd = (RewardAd) ad;
                    // The loaded ad's callback is a second controller made from the same "reward"
                    // strategy.
                    rewardAd.setCallback(AdControllerFactory.create(AdsManager.getInstance().findStrategy("reward")));
                    ad.addListener(new RewardAd.RewardListener() {
                        @Override
                        public void onAdShown() {
                        }

                        @Override
                        public void onAdClicked() {
                        }

                        @Override
                        public void onAdLoaded() {
                            // The dialog is dismissed in every case; if the user cancelled while
                            // the ad was loading, the ad is not shown.
                            loadingDialog.dismiss();
                            if(dialogCanceled){
                                return;
                            }
                            rewardAd.showAd(getActivity());
                        }

                        @Override
                        public void onRewardEarned() {
                            // Credits the ad reward through ScoreManager. Outside mainland builds,
                            // it also runs the discount check for the ad-reward entry.
                            ScoreManager.getInstance().rewardIncentiveAd(getActivity());
                            if(!MyApp.isMainlandBuild()){
                                DiscountManager.getInstance().checkDiscount(getActivity(), "ENTRY_AD_REWARD", null);
                            }
                        }

                        @Override
                        public void onVideoError(String msg) {
                            // A video error and an ad error both toast and dismiss the dialog;
                            // only the video error is also logged.
                            Toast.makeText(getActivity(), com.lordavia.commonui.R.string.ad_load_faild, Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                            Logger.log("激励广告 onShowAdError" + msg);
                        }

                        @Override
                        public void onAdError(String error) {
                            Toast.makeText(getActivity(), com.lordavia.commonui.R.string.ad_load_faild, Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onAdFailed() {
                // Fires when the controller gets no ad at all; it dismisses the dialog so the
                // screen is not left blocked.
                Toast.makeText(getActivity(), com.lordavia.commonui.R.string.ad_load_faild, Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
        // The ad is requested against the watch-ads group view.
        controller.show(rootView.findViewById(R.id.watch_ads_group));
    }

    /**
     * score is the cost compared against the cached balance. name is the localized feature label,
     * which the confirm handler maps back to a rule key.
     */
    private void showUseScoreDialog(final int score, final String name) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Sign_In_dialog);
        View dialogview = View.inflate(getActivity(), R.layout.dialog_use_score, null);
        builder.setView(dialogview);
        // The dialog cannot be cancelled, so it closes only through the close button or the
        // confirm paths that dismiss it.
        builder.setCancelable(false);
        ((TextView) dialogview.findViewById(R.id.score_use_number)).setText(R.string.score_use_dialog_tip);
        final View confirmView = dialogview.findViewById(R.id.score_use_dialog_confirm);
        final View closeView = dialogview.findViewById(R.id.score_use_dialog_close);
        final AlertDialog dialog = builder.create();
        dialog.show();

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the cached balance rather than fetching a new one. With no cached data,
                // nothing happens and the dialog stays open.
                ScoreAll scoreAll = ScoreManager.getInstance().getScoreAll();
                if (scoreAll == null) {
                    return;
                }
                // For example, with a balance of 25 and a cost of 30, the lack-of-points toast
                // shows and the dialog closes without a request.
                if (scoreAll.getScore() >= score) {
                    // Label-to-rule mapping. The rule keys are the same ones initViews reads for
                    // the cost labels.
                    if (name.equals(getString(R.string.score_use_ar))) {
                        AppApi.getScoreManager().exchangeScore("RULE_AR_DISTANCE").subscribe(createExchangeCallback(name));
                    } else if (name.equals(getString(R.string.score_use_ai_gangjin))) {
                        AppApi.getScoreManager().exchangeScore("RULE_AI_GANGJIN").subscribe(createExchangeCallback(name));
                    } else if (name.equals(getString(R.string.score_use_ai_qianzi))) {
                        AppApi.getScoreManager().exchangeScore("RULE_AI_QIANZI").subscribe(createExchangeCallback(name));
                    } else if (name.equals(getString(R.string.score_use_distance))) {
                        AppApi.getScoreManager().exchangeScore("RULE_DISTANCE_MEASUREMENT").subscribe(createExchangeCallback(name));
                    } else if (name.equals(getString(R.string.score_use_height))) {
                        AppApi.getScoreManager().exchangeScore("RULE_HEIGHT_MEASUREMENT").subscribe(createExchangeCallback(name));
                    } else if (name.equals(getString(R.string.score_use_picture))) {
                        AppApi.getScoreManager().exchangeScore("RULE_PICTURE_CALIBRATION").subscribe(createExchangeCallback(name));
                    } else {
                        // A label that matches no feature shows a toast and returns early, which
                        // leaves the dialog open.
                        Toast.makeText(getActivity(), getString(R.string.share_wx_default), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.score_lack_score), Toast.LENGTH_SHORT).show();
                }
                // Reached both after an exchange request is subscribed and after the
                // insufficient-points toast. The dialog closes before the server replies.
                dialog.dismiss();
            }
        });
    }

    /**
     * The name picks which local counter to increment, so these comparisons must stay in step with
     * the ones in showUseScoreDialog. A non-zero code changes nothing and shows nothing; a network
     * error changes nothing and shows a toast.
     */
    private ResponseObserver<ResponseResult> createExchangeCallback(final String name) {
        return new ResponseObserver<ResponseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ResponseResult responseResult) {
                // On code 0, the matching local counter is raised by one, then loadScoreData
                // refreshes the balance and repaints through refreshScoreInfo.
                if (responseResult.getCode() == 0) {
                    if (name.equals(getString(R.string.score_use_ar))) {
                        MeasureCounter.addAr(1);
                    } else if (name.equals(getString(R.string.score_use_ai_gangjin))) {
                        MeasureCounter.addAiGangjin(1);
                    } else if (name.equals(getString(R.string.score_use_ai_qianzi))) {
                        MeasureCounter.addAiQianzi(1);
                    } else if (name.equals(getString(R.string.score_use_distance))) {
                        MeasureCounter.addDistance(1);
                    } else if (name.equals(getString(R.string.score_use_height))) {
                        MeasureCounter.addHeight(1);
                    } else if (name.equals(getString(R.string.score_use_picture))) {
                        MeasureCounter.addPicture(1);
                    }
                    Toast.makeText(getActivity(), getString(R.string.exchange_success), Toast.LENGTH_SHORT).show();
                    loadScoreData();
                }
            }


            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(getActivity(), com.lordavia.commonui.R.string.request_network_error, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Dispatches on the tapped view's id. Ids not listed here do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.score_rule) {
            startActivity(new Intent(getActivity(), ScoreRuleActivity.class));
        } else if (view.getId() == R.id.score_history) {
            startActivity(new Intent(getActivity(), IntegralHistoryActivity.class));
        } else if (view.getId() == R.id.score_sign_in_click) {
            // Sign-in reuses or creates the shared loading dialog, shows it, and hands it to
            // ScoreManager.rewardSignIn along with the activity.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.show();
            ScoreManager.getInstance().rewardSignIn(getActivity(), loadingDialog);
        } else if (view.getId() == R.id.score_go_share_app) {
            // Sharing uses the host activity, not getActivity().
            ShareHelper.shareApp(mainActivity);
        } else if (view.getId() == R.id.score_go_share_history) {
            // Sharing history is done from the host's tab at index 1, so this only switches tabs.
            mainActivity.goToTab(1);
        } else if (view.getId() == R.id.score_go_ad) {
            showRewardAd();
        } else if (view.getId() == R.id.score_use_ar) {
            // AR, AI qianzi and picture calibration pass literal costs, while the other features
            // read their cost through ruleCost.
            showUseScoreDialog(20, getString(R.string.score_use_ar));
        } else if (view.getId() == R.id.score_use_aigangjin) {
            showUseScoreDialog(ruleCost("RULE_AI_GANGJIN", 30), getString(R.string.score_use_ai_gangjin));
        } else if (view.getId() == R.id.score_use_aiqianzi) {
            showUseScoreDialog(30, getString(R.string.score_use_ai_qianzi));
        } else if (view.getId() == R.id.score_use_distance) {
            showUseScoreDialog(ruleCost("RULE_DISTANCE_MEASUREMENT", 20), getString(R.string.score_use_distance));
        } else if (view.getId() == R.id.score_use_height) {
            showUseScoreDialog(ruleCost("RULE_HEIGHT_MEASUREMENT", 20), getString(R.string.score_use_height));
        } else if (view.getId() == R.id.score_go_credit_card) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.show();
            // Asks the server for a credit card web link. The loading dialog is dismissed on every
            // reply or error path below.
            AppApi.getScoreManager().createCreditCardH5().subscribe(new ResponseObserver<ResponseResult>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(ResponseResult responseResult) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (responseResult.getCode() == 0) {
                        // The order id is stored before it is validated. Both the URL and the
                        // order id must be non-empty before the page opens.
                        cardOrderId = ((ZhongXinCardH5Result) responseResult.getData()).getOrderId();
                        if (TextUtils.isEmpty(((ZhongXinCardH5Result) responseResult.getData()).getH5Url())
                                || TextUtils.isEmpty(cardOrderId)) {
                            Toast.makeText(getActivity(), R.string.credit_card_empty, Toast.LENGTH_LONG).show();
                            return;
                        }
                        Intent intent = new Intent(getActivity(), LordaviaWebViewActivity.class);
                        intent.putExtra("EXTRA_URL", ((ZhongXinCardH5Result) responseResult.getData()).getH5Url())
                                .putExtra("EXTRA_TITLE", getActivity().getString(R.string.credit_card_handle))
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Started for a result so that onActivityResult can begin polling the
                        // order status when the page returns.
                        startActivityForResult(intent, requestCode + 113);
                    } else {
                        Toast.makeText(getActivity(), R.string.load_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), R.string.load_fail, Toast.LENGTH_SHORT).show();
                }


                @Override
                public void onComplete() {

                }
            });
        } else if (view.getId() == R.id.tv_become_vip) {
            startActivity(new Intent(mainActivity, BeComeVipActivity.class));
        } else if (view.getId() == R.id.score_use_picture_calibration) {
            showUseScoreDialog(10, getString(R.string.score_use_picture));
        }
    }

    /**
     * Returns the rule's score, or the fallback when the rule is not found. For example,
     * ruleCost("RULE_HEIGHT_MEASUREMENT", 20) gives 20 with no rules loaded.
     */
    private int ruleCost(String rule, int fallback) {
        ScoreRule scoreRule = ScoreManager.getInstance().findRule(rule);
        return scoreRule != null ? scoreRule.getRule_score() : fallback;
    }

    /**
     * Order id from the last credit card link request. onActivityResult and each status poll read
     * it.
     */
    private String cardOrderId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resets the poll count, so each return from the web page gets a fresh run of up to three
        // status checks.
        if (requestCode == this.requestCode + 113) {
            creditCardCheckCount = 0;
            if (TextUtils.isEmpty(cardOrderId)) {
                Toast.makeText(getActivity(), R.string.credit_card_empty, Toast.LENGTH_LONG).show();
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity());
            }
            loadingDialog.show();
            // The first status check runs 2000 ms later on a Handler bound to this thread's
            // looper, while the loading dialog stays up.
            new Handler().postDelayed(() -> checkCreditCardStatus(), 2000);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            if (data.getBooleanExtra("LOOK", false)) {
                Toast.makeText(getActivity(), "获得积分", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Public so other code can trigger a refresh. It fetches ScoreAll when logged in and repaints
     * on code 0; logged-out users get no request and no change.
     */
    public void loadScoreData() {
        if (AppApi.getScoreManager().isLoggedIn()) {
            ScoreManager.getInstance().fetchScoreAll().subscribe(new ResponseObserver<ResponseResult>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                }

                @Override
                public void onNext(ResponseResult responseResult) {
                    if (responseResult.getCode() == 0) {
                        // Skips painting when the fragment is detached or the activity is
                        // finishing, since the reply can arrive after the screen is gone.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        refreshScoreInfo();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Toast.makeText(getActivity(), com.lordavia.commonui.R.string.request_network_error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Counts status replies in the current polling run; onActivityResult resets it to zero.
     */
    private int creditCardCheckCount;
    /**
     * Polls the order status. Status 3 with code 0 dismisses the dialog, shows the reward dialog
     * and reloads points; any other reply schedules another check, up to three replies in total.
     */
    private void checkCreditCardStatus() {
        AppApi.getScoreManager().getCreditCardStatus(cardOrderId).subscribe(new ResponseObserver<ResponseResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(ResponseResult responseResult) {
                // If the fragment is detached, polling stops without touching the dialog or the
                // counter.
                if(getActivity() == null){
                    return;
                }
                // Raised before the success test, so every reply counts toward the limit.
                creditCardCheckCount++;
                //3 办理成功
                if (responseResult.getCode() == 0 && ((ZhongXinCardStatusResult) responseResult.getData()).getStatus() == 3) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ScoreRule scoreRule = ScoreManager.getInstance().findRule("RULE_CREDIT_CARD");
                    if (scoreRule != null) {
                        ScoreManager.getInstance().showRewardDialog(getActivity(), R.string.credit_card_handle_success, R.string.credit_card_handle_success_title, scoreRule.getRule_score());
                    }
                    loadScoreData();
                    return;
                }
                // Worked through: replies 1 and 2 each schedule a new check 2000 ms later; at
                // reply 3 the count equals 3, so polling ends with the not-handled toast.
                if (creditCardCheckCount < 3) {
                    new Handler().postDelayed(() -> checkCreditCardStatus(), 2000);
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getActivity(), R.string.credit_card_handle_not, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Throwable throwable) {
                // A network error ends polling at once; no retry is scheduled.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(getActivity(), com.lordavia.commonui.R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Public so code outside this fragment can re-apply the buy-VIP rule, for example after a
     * purchase. Before the views exist, buyVipLayout is null and the call does nothing.
     */
    public void updateBuyVipVisibility() {
        if (buyVipLayout != null) {
            if ((AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().getCurrentUser().isVip()) || BillingUtils.isAdFree(mainActivity)) {
                buyVipLayout.setVisibility(View.GONE);
            } else {
                buyVipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads points whenever the fragment is shown again after being hidden, so the balance
     * reflects changes made on other screens.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadScoreData();
        }
    }
}
