/*
 * Base screen for the app's activities that adds a counted rating prompt on return from
 * background, an interstitial chosen by user type with a one-step fallback, and an options menu
 * that hides or fills the ad item. onCreate must run first because it loads the static prefs that
 * both the prompt counter and the menu read. resetResumeChecker picks between the cmcc
 * interstitial slot and the regular slot, and the cmcc listener falls back to the regular slot on
 * any load or show failure. The options menu hides the ad item for users who bought ad removal or
 * whose ad-free period has not ended, and on non-mainland builds turns that item into a
 * float-button ad slot.
 */
package com.lordavia.common.act;

import app.ads.AdBase;
import app.ads.InterstitialAd2;
import common.ConsentManager;
import app.common.Logger;
import app.util.DensityUtil;
import app.scoring.AppApi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.R;
import com.lordavia.common.MyApp;
import com.lordavia.core.component.AdBaseActivity;

public class BaseActivity extends AdBaseActivity {

    public boolean suppressed = false;//是否显示评论
    private final int popupDelay = 1000;//延迟触发时间
    public boolean destroyed = false;//销毁
    /**
     * Static, so all BaseActivity instances share it; each onCreate reassigns it to the same
     * preference file.
     */
    public static SharedPreferences prefs;//共享参数
    private boolean firstResume = true;//onResume一次性标志
    private int pendingId = -1;//悬浮按钮加载标识

    //评论激励间隔
    public static int commentPromptInterval = 3;
    //评论跳过
    protected boolean skipComment = false;

    //常规插屏广告回调
    public AdSlotController.AdListener2 interstitialListener = new AdSlotController.AdListener2() {
        @Override
        public void onAdLoaded(AdBase ad) {
            Logger.log("  插屏广告 onAdActive");
            // The cast assumes the interstitial slot delivers an InterstitialAd2; its display
            // callback is built from the interstitial strategy.
            InterstitialAd2 interstitial = (InterstitialAd2) ad;
            interstitial.setCallback(
                    AdControllerFactory.create(
                            AdsManager.getInstance().findStrategy("interstitial")
                    )
            );
            interstitial.addListener(new InterstitialAd2.InterstitialListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdError(String s) {
                    // Errors are only logged here; unlike the cmcc listener this one starts no
                    // further fallback, so the chain ends at this slot.
                    Logger.log("插屏广告 onBaseAdError" + s);
                }
            });

        }

        @Override
        public void onAdFailed() {
            Logger.log("  插屏广告 onInValid");
        }
    };
    //cmcc 插屏广告回调，失败时加载常规插屏广告
    public AdSlotController.AdListener2 cmccInterstitialListener = new AdSlotController.AdListener2() {
        @Override
        public void onAdLoaded(AdBase ad) {
            Logger.log("cmcc  插屏广告 onAdActive");
            InterstitialAd2 interstitial = (InterstitialAd2) ad;
            // The cmcc ad also takes its display callback from the regular interstitial strategy,
            // not from a cmcc one.
            interstitial.setCallback(
                    AdControllerFactory.create(
                            AdsManager.getInstance().findStrategy("interstitial")
                    )
            );
            interstitial.addListener(new InterstitialAd2.InterstitialListener() {

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdError(String s) {
                    Logger.log("cmcc  插屏广告 onAdError" + s + " 加载常规插屏广告");
                    // A show error falls back once to the regular interstitial, whose listener
                    // does not retry again.
                    AdsManager.getInstance().showAd(BaseActivity.this, "interstitial", interstitialListener);
                }
            });
        }

        @Override
        public void onAdFailed() {
            Logger.log("cmcc  插屏广告 onInValid 加载常规插屏广告");
            // A failed load takes the same single fallback as a show error.
            AdsManager.getInstance().showAd(BaseActivity.this, "interstitial", interstitialListener);
        }
    };

    /**
     * 检查是否需要弹出评论提示
     */
    private void checkCommentPrompt() {
        // Suppressed screens neither prompt nor advance the counter.
        if (suppressed) {
            return;
        }
        //本地是否已经评论
        if (!prefs.getBoolean("KEY_IS_COMMENTED", false)) {
            // Skipped screens also leave the counter unchanged, so only counted returns move it
            // toward a prompt.
            if (shouldSkipComment()) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            //得到未评论滴答数（默认是评论激励间隔-1）
            int cur = prefs.getInt("KEY_REMAIN_NO_COMMENT_COUNT", commentPromptInterval - 1);
            // The counter defaults to interval minus one, so with an interval of 3 the first call
            // reads 2 and stores 3, the next reads 3, resets it to 1 and prompts; after that 1
            // becomes 2, 2 becomes 3, and the third call prompts again.
            if (cur >= commentPromptInterval) {
                editor.putInt("KEY_REMAIN_NO_COMMENT_COUNT", 1).apply();
                Runnable promptRunnable = new Runnable() {
                    @Override
                    public void run() {
                        onCommentPrompt(BaseActivity.this);
                    }
                };
                // The prompt is posted to the main looper with a 1000 ms delay instead of running
                // inline from onResume.
                new Handler(Looper.getMainLooper()).postDelayed(promptRunnable, popupDelay);
            } else {
                editor.putInt("KEY_REMAIN_NO_COMMENT_COUNT", ++cur).apply();
            }
        }
    }

    /**
     * 评论要跳过
     *
     * @return skipComment
     */
    private boolean shouldSkipComment() {

        return skipComment;
    }

    private void onCommentPrompt(Activity activity) {
    }

    /**
     * 添加悬浮按钮
     *
     * @param item
     */
    private void addFloatButton(MenuItem item) {

        AdStrategy s = AdsManager.getInstance().findStrategy("float_button");
        if (s == null || !s.isShow()) return;

        // The slot is 50 by 40 dp with 5 dp side padding, converted with the density stored in
        // MyApp.onCreate.
        int width = DensityUtil.dpToPx(50.0F);
        int height = DensityUtil.dpToPx(40.0F);
        int padding = DensityUtil.dpToPx(5.0F);
        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(width, height);

        RelativeLayout v = new RelativeLayout(this);
        v.setPadding(padding, 0, padding, 0);
        v.setLayoutParams(p);
        // The layout replaces the menu item's view and becomes the container that the ad
        // controller renders into.
        item.setActionView(v);

        AdControllerFactory.create(s).show(v);
    }


    @Override
    protected void resetResumeChecker() {
        //免展示
        if (AppApi.getScoreManager().isVip()) return;

        // VIP users return above before the consent-pending flag is cleared. Logged-in users with
        // a non-empty mobile number get the cmcc slot, which falls back to the regular one; all
        // others get the regular slot directly.
        if (AppApi.getScoreManager().isLoggedIn() && !TextUtils.isEmpty(AppApi.getScoreManager().getCurrentUser().getMobile())) {
            AdsManager.getInstance().showAd(this, "interstitial_cmcc", cmccInterstitialListener);
        } else {
            AdsManager.getInstance().showAd(this, "interstitial", interstitialListener);
        }

        //禁用
        ConsentManager.getInstance().setConsentPending(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        // Loads the shared prefs before any resume or menu callback reads them.
        prefs = getSharedPreferences("PRE_DEFAULT", MODE_PRIVATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater();

        MenuItem item = menu.findItem(R.id.action_ad);
        if (item != null) {
            // -1 means no ad-free period is stored; otherwise the item stays hidden while the
            // current time in millis is below the stored expiry.
            long noAdExpireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
            if (prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false) || (noAdExpireTime != -1 && System.currentTimeMillis() < noAdExpireTime)) {
                item.setVisible(false);
            } else {
                //判断是否是大陆版
                if (MyApp.isMainlandBuild()) {
                    item.setVisible(true);
                } else {
                    item.setVisible(true);
                    //功能权限
                    AdStrategy s = AdsManager.getInstance().findStrategy("float_button");
                    if (s != null) {
                        // The float button is added only on non-mainland builds, and
                        // addFloatButton also returns early unless the float_button strategy is
                        // enabled.
                        addFloatButton(item);
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ad) {
            // The ad item is consumed here and not passed on to super.
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Home finishes the screen and still falls through to super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //后台切出第一次显示评论弹窗
        if (((MyApp) getApplication()).isEntryBackground()) {
            // The prompt check runs only when the application reports a return from background,
            // and that mark is cleared afterwards, so each return is handled once.
            checkCommentPrompt();
            // In every case firstResume ends false after this check: either it was true and one
            // switch holds, or neither switch holds, or it was already false.
            if ((firstResume && (MyApp.isMainlandBuild() || MyApp.isSecondaryMarket())) || (!MyApp.isMainlandBuild() && !MyApp.isSecondaryMarket())) {
                firstResume = false;
            }
            ((MyApp) getApplication()).clearEntryBackground();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

}
