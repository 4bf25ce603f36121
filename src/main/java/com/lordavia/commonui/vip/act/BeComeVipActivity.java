/*
 * Shows the VIP purchase screen: it reads a cached discount, loads the server's product list, can
 * replace the displayed prices with store prices, lets the user pick a price and starts payment
 * through PayManager. Product data flows from loadVipProducts, either through queryHuaweiProducts
 * or straight to showPriceList, which fills the price adapter and calls updateSelectedPrice; each
 * later pick in the adapter calls updateSelectedPrice again. The vipProducts list, the cached
 * discount and its selectedPrice are shared between the product load, the countdown timer and the
 * purchase callback. onCreate must bind the views before anything touches them, and the buy
 * controls stay disabled until showPriceList has run. User details are redrawn by refreshUserInfo
 * when the user-change broadcast arrives or when a server refresh succeeds.
 */
package com.lordavia.commonui.vip.act;

import app.common.BroadcastHelper;
import app.common.FileUtils;
import app.common.Logger;
import app.common.PreferenceStore;

import app.discount.DiscountManager;
import app.discount.FeedbackHelper;

import dialog.ConfirmDialog;

import pay.PayChannel;
import pay.PayManager;
import pay.ProductQueryCallback;
import pay.PurchaseMode;

import paymodel.PayResult;

import report.ReportManager;

import analytics.Analytics;

import account.AccountConfig;

import loading.LoadingDialog;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.lordavia.commonapi.ConfigAPi;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.Discount;
import com.lordavia.commonapi.entiy.Good;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonapi.entiy.VipPrice;
import com.lordavia.commonapi.entiy.VipProducts;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.R;
import com.lordavia.commonui.feedback.MoreQuestionActivity;
import com.lordavia.commonui.feedback.NewFeedBackActivity;
import com.lordavia.commonui.feedback.adapter.MoreQuestionsAdapter;
import com.lordavia.commonui.view.WrapContentLinearLayoutManager;
import com.lordavia.commonui.vip.adapter.VipPriceAdapter;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

import util.HeadPortraitUtils;
import util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 开通vip的界面
 * 1. 展现价格列表，截至时间
 * 2. 点击价格，选择一种价格
 */
public class BeComeVipActivity extends CommonBaseActivity implements View.OnClickListener {
    private TextView sendIntegralTv;// 发表获取积分描述
    private RecyclerView moreQuestionsRv;

    private MoreQuestionsAdapter moreQuestionsAdapter;
    private VipPriceAdapter priceAdapter;

    private TextView buyTv;
    private TextView buyButtonTv;
    private LinearLayout buyLayout;

    private TextView agreementTv;// vip服务协议

    private TextView subscriptionAgreementTv;// 连续包月协议
    private TextView subscriptionDescribeTv;// 连续包月描述

    // 用户信息
    private TextView userNameTv;
    private View userVipIcon;
    private ImageView userHeadIv;

    private CheckBox agreeCheckBox;
    private ScrollView scrollView;
    private RelativeLayout bottomBarRl;
    private ImageView toTopIv;
    private View cancelSubscribeView; // 取消订阅view
    private TextView noDataTipTv;

    private LinearLayout countdownLayout;// 倒计时界面管理
    private TextView countdownTv;
    private CountDownTimer countdownTimer;
    private TextView vipExpireTv;// 购买后时间描述
    private TextView currentVipExpireTv;// 当前vip过期时间描述
    private TextView nowPriceTv; // 当前vip价格
    private TextView nowPriceUnitTv;// 价格单位，如：¥
    private TextView nowPriceNameTv; // 价格名称
    private TextView originPriceTv;// 根据选项里面的原价
    private TextView vipStorageTv;// 购买产品的存储

    /**
     * Raw list of VipPrice items. It is the same list object that loadVipProducts sorts and
     * showPriceList filters in place, and the countdown's onFinish removes the discounted price
     * from it and hands it back to the adapter.
     */
    private List vipProducts;

    /**
     * Redraws the user header whenever a user-change broadcast arrives. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUserInfo();
        }
    };

    /**
     * Set to false by loadVipProducts when the discount event's total_time is -1.
     * updateSelectedPrice then keeps the countdown layout hidden even for promotional prices.
     */
    private boolean showCountdown = true;// 是否显示倒计时
    /**
     * The first product of the cached discount event, not the adapter's current choice. Its
     * commodity id is sent with the product request, marks matching server products as
     * promotional, and is removed from the list when the countdown ends.
     */
    private VipPrice selectedPrice = null;
    /**
     * Discount read from the cache file in loadVipProducts. discardDiscount clears it and writes
     * it back after a promotional purchase.
     */
    private Discount discount = null;

    /**
     * Two-step confirmation used only when the user's pay_method maps to ALI_PAY. The first
     * ConfirmDialog's onConfirm opens a warning AlertDialog, and only that dialog's negative
     * button, labelled with the ok string, sends the unsign request.
     */
    private void showCancelSubscribeDialog() {
        ConfirmDialog dialog = new ConfirmDialog(BeComeVipActivity.this, R.string.cancel_subscribe_title, new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
                AlertDialog alertDialog = new AlertDialog.Builder(BeComeVipActivity.this, R.style.uikit_warm_dialog_theme)
                        .setIcon(R.drawable.warning)
                        .setTitle(Html.fromHtml("<font color=\"#E62121\">" + getString(R.string.cancel_subscribe_tip) + "</font>"))
                        .setMessage(Html.fromHtml("<font color=\"#696868\">" + getString(R.string.cancel_subscribe_description) + "</font>"))
                        .setPositiveButton(Html.fromHtml("<font color=\"#056de8\">" + getString(R.string.cancel) + "</font>"), new DialogInterface.OnClickListener() {
                            // The positive button, labelled with the cancel string, only closes
                            // the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton(Html.fromHtml("<font color=\"#696868\">" + getString(R.string.ok) + "</font>"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The loading dialog stays up for the duration of the request. It
                                // is dismissed either in handleResult or in onError, and each path
                                // checks isShowing first.
                                LoadingDialog loadingDialog = new LoadingDialog(BeComeVipActivity.this);
                                loadingDialog.show();
                                CommonApiManager.getUserManager().unsignAlipaySubscription()
                                        .subscribe(new ResponseObserver() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                Logger.log("alipaySubscriptionUnSign onSubscribe");
                                            }

                                            @Override
                                            public void onNext(Object o) {
                                                handleResult((ResponseResult) o);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                Logger.logVerbose("alipaySubscriptionUnSign onError");
                                                Toast.makeText(BeComeVipActivity.this,R.string.cancel_subscribe_failed,Toast.LENGTH_LONG).show();
                                                if (loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onComplete() {
                                                Logger.log("alipaySubscriptionUnSign onComplete");
                                            }

                                            public void handleResult(ResponseResult res) {
                                                // Code 0 means the subscription was cancelled, and
                                                // 1506 shows the no_subscribe message. Any other
                                                // code shows the generic failure toast.
                                                if (res.getCode() == 0) {
                                                    Toast.makeText(BeComeVipActivity.this,R.string.cancel_subscribe_success, Toast.LENGTH_SHORT).show();
                                                    // Reloading the user lets refreshUserInfo redraw the
                                                    // cancel-subscription entry from the server's new
                                                    // isVipSubscribed state.
                                                    loadUserInfo();// 刷新用户信息
                                                } else if (res.getCode() == 1506){
                                                    Toast.makeText(BeComeVipActivity.this, R.string.no_subscribe, Toast.LENGTH_LONG).show();
                                                }else {
                                                    Toast.makeText(BeComeVipActivity.this,R.string.cancel_subscribe_failed,Toast.LENGTH_LONG).show();
                                                }
                                                if (loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                            }
                                        });
                            }
                        })
                        .create();
                alertDialog.show();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.confirm, null);
        dialog.show();
    }

    /**
     * 购买vip
     */
    private void purchaseVip() {
        // Logged-out users get the login prompt and no payment starts. This check runs before the
        // agreement check.
        if (!CommonApiManager.getUserManager().isLoggedIn()) {
            showLoginPrompt();
            return;
        }
        // The adapter's current selection is what gets bought, not the discount's selectedPrice.
        final VipPrice price = priceAdapter.getSelectedPrice();
        // Payment is blocked until the agreement box is ticked. For a subscription price the hint
        // names both the VIP agreement and the subscription agreement; otherwise an empty string
        // fills the second slot.
        if (!agreeCheckBox.isChecked()) {
            if (price.isIs_subscription()) {
                Toast.makeText(BeComeVipActivity.this, getString(R.string.vip_agree_tip,
                        getString(R.string.vip_agreement_title_tip),
                        getString(R.string.vip_subscription_agreement))
                        , Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(BeComeVipActivity.this, getString(R.string.vip_agree_tip,
                        getString(R.string.vip_agreement_title_tip),
                        "")
                        , Toast.LENGTH_LONG).show();
            }
            return;
        }
        String huaweiProductId = price.getHuawei_product_id();
        // A subscription price is sent as SUBSCRIBE and everything else as PURCHASE, together with
        // the store product id and the goods JSON built from the same selection.
        PurchaseMode.PurchaseType purchaseType = price.isIs_subscription() ? PurchaseMode.PurchaseType.SUBSCRIBE : PurchaseMode.PurchaseType.PURCHASE;
        PayManager.getInstance().pay(this, new PayManager.PayCallback() {
            @Override
            public void onResult(PayResult payResult) {
                if (payResult.getResultCode() == PayResult.PayResultCode.SUCCESS) {
                    BroadcastHelper.sendUserChange(4);
                    // The selection is read again when the result arrives, so the analytics event
                    // and the extras describe whatever the adapter holds at that moment.
                    VipPrice vipPrice = priceAdapter.getSelectedPrice();
                    PayManager.getInstance().setPaying(false);
                    ReportManager.getInstance().report();
                    // The logged price is the stored integer divided by 100, so a price of 1800 is
                    // logged as 18.0.
                    Analytics.getInstance().logEvent("pay_count", "price", (float) vipPrice.getPrice() / 100);
                    // 跳转开通成功界面
                    Intent it = new Intent(BeComeVipActivity.this, BuyVipSuccessActivity.class);
                    it.putExtra("EXTRA_BUY_MONTH", vipPrice.getValidity_period_by_month());
                    it.putExtra("EXTRA_BUY_STORAGE", vipPrice.getName());
                    startActivity(it);
                    // Only products whose commodity id matched the discount event were flagged in
                    // loadVipProducts. Buying one consumes the discount, zeroes the stored local
                    // expiry and broadcasts that countdown views should hide.
                    if (vipPrice.isIs_promotion_restrict()) {
                        discardDiscount();
                        // 消除时效
                        PreferenceStore.getInstance().putLong2("KEY_LOCAL_DISCOUNT_EXPIRE", 0);
                        // 通知隐藏倒计时
                        BroadcastHelper.sendBroadcast2(new Intent("ACTION_HIDDEN_COUNT_DOWN_VIEW"));
                    }
                } else {
                    // 跳转开通失败页面
                    Intent it = new Intent(BeComeVipActivity.this, BuyVipFailedActivity.class);
                    it.putExtra("EXTRA_PAYRESULT", payResult.getMessage());
                    startActivity(it);
                }
                // The screen closes after both success and failure, once the result activity has
                // been started.
                finish();
            }
        }, buildGoodsJson(), huaweiProductId, purchaseType);
    }

    /**
     * timeout is in milliseconds. A positive value replaces any running timer, so at most one
     * countdown is active; zero or a negative value only hides the countdown layout.
     */
    private void startCountdown(final long timeout, final VipPrice price) {
        if (timeout > 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            // Ticks every 1000 ms, and each tick rewrites the label with TimeUtils.formatClock of
            // the remaining time.
            countdownTimer = new CountDownTimer(timeout, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 更新文案
                    countdownTv.setText(getString(R.string.countdown, TimeUtils.formatClock(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    // 删除指定列表的价格
                    countdownTimer = null;
                    // List.remove(Object) matches by equals, so the element removed is the one
                    // equal to the discount's price. The adapter is then reloaded with the
                    // shortened list.
                    if (vipProducts != null && price != null) {
                        vipProducts.remove(price);
                        priceAdapter.setData(vipProducts);
                    }
                    countdownLayout.setVisibility(View.GONE);
                }
            }.start();
        } else {
            countdownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 构建选中商品的商品列表Json
     *
     * @return 商品列表Json
     */
    private String buildGoodsJson() {
        // Builds a list holding one Good that carries the selected commodity id and a count of 1,
        // so the JSON is an array with a single element.
        VipPrice price = priceAdapter.getSelectedPrice();
        List goodsses = new ArrayList<>();
        Good good = new Good();
        Good.GoodId goodId = new Good.GoodId();
        goodId.setId(price.getCommodity_id());
        good.setGoods(goodId);
        good.setGoods_count(1);
        goodsses.add(good);
        Gson gson = new Gson();
        return gson.toJson(goodsses);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // Nothing is requested when logged out, so the header keeps whatever refreshUserInfo last
        // drew.
        if (!CommonApiManager.getUserManager().isLoggedIn()) {
            return;
        }
        CommonApiManager.getUserManager().refreshCurrentUser().subscribe(new ResponseObserver<ResponseResult<User2>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("UserActivity getUser onSubscribe.");
            }

            @Override
            public void onNext(ResponseResult<User2> res) {
                handleResult(res);
            }

            @Override
            public void onError(Throwable e) {
                Logger.logStackTrace("UserActivity getUser onError.", e);
            }

            @Override
            public void onComplete() {
                Logger.log("UserActivity getUser onComplete.");
            }

            public void handleResult(ResponseResult<User2> res) {
                // Only code 0 triggers a redraw. Other codes are ignored and errors are only
                // logged.
                if (res.getCode() == 0) {
                    refreshUserInfo();
                }
            }
        });
    }

    /**
     * Must run before setAgreementSpan, adjustBuyButtonWidth and loadVipProducts, because those
     * use the views assigned here.
     */
    private void bindViews() {
        buyTv = findViewById(R.id.buy);
        buyButtonTv = findViewById(R.id.buy_button);
        buyLayout = findViewById(R.id.buy_ll);
        buyTv.setOnClickListener(this);
        // All three buy controls start disabled; showPriceList enables them once a price list
        // exists.
        buyTv.setEnabled(false);
        buyButtonTv.setEnabled(false);
        buyButtonTv.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        buyLayout.setEnabled(false);

        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.subscribe_doc_tv).setOnClickListener(this);
        findViewById(R.id.close_iv).setOnClickListener(this);

        agreementTv = findViewById(R.id.vip_agreement);
        agreementTv.setOnClickListener(this);
        agreeCheckBox = findViewById(R.id.check_agree);
        agreeCheckBox.setVisibility(View.VISIBLE);
        agreementTv.setText(R.string.vip_agreement);

        subscriptionAgreementTv = findViewById(R.id.vip_subscription_agreement);
        subscriptionAgreementTv.setOnClickListener(this);

        subscriptionDescribeTv = findViewById(R.id.vip_subscription_describe);

        userNameTv = findViewById(R.id.user_name);
        userVipIcon = findViewById(R.id.user_vip_ic);
        userHeadIv = findViewById(R.id.user_head);
        toTopIv = findViewById(R.id.iv_to_up);
        toTopIv.setOnClickListener(this);
        cancelSubscribeView = findViewById(R.id.cancel_subscribe_tv);
        cancelSubscribeView.setOnClickListener(this);
        sendIntegralTv = findViewById(R.id.send_integral_tv);

        bottomBarRl = findViewById(R.id.bottom_bar);
        // 滑动监听
        scrollView = findViewById(R.id.become_vip_scrollView);
        // Each scroll re-evaluates both the floating bottom bar and the back-to-top button.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener(){
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateBuyBarVisibility();
                updateScrollTopButton();
            }
        });
        RecyclerView priceRv = findViewById(R.id.price_rl);
        // One horizontal row of prices by default, or two horizontal rows in the two-row
        // comparison style.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        if (FeedbackHelper.getInstance().getStyle() == FeedbackHelper.FeedbackStyle.STYLE_COMPARISON_TWO_ROW) {
            manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
        }
        priceRv.setLayoutManager(manager);
        priceAdapter = new VipPriceAdapter(this);
        // Every selection in the adapter updates the price, expiry and countdown texts through
        // updateSelectedPrice.
        priceAdapter.setOnPriceSelectedListener(new VipPriceAdapter.OnPriceSelectedListener() {
            @Override
            public void onPriceSelected(VipPrice price) {
                // 更新价格
                updateSelectedPrice(price);
            }
        });
        priceRv.setAdapter(priceAdapter);
        // 倒计时
        countdownLayout = findViewById(R.id.ll_countdown);
        countdownTv = findViewById(R.id.tv_countdown);

        // 购买后时间描述
        vipExpireTv = findViewById(R.id.vip_expire);
        // 当前vip过期时间
        currentVipExpireTv = findViewById(R.id.current_vip_expire);
        // 如果是永久会员，直接显示永久
        if (CommonApiManager.getUserManager().isLoggedIn()
                && CommonApiManager.getUserManager().isVip()
                && CommonApiManager.getUserManager().getCurrentUser().getExpired_at().contains("always")) {
            // A permanent member is recognised by "always" inside expired_at. updateSelectedPrice
            // writes this view again later unless it returns early.
            vipExpireTv.setText(R.string.vip_permanent_expire);
        }

        // 现价格名称
        nowPriceNameTv = findViewById(R.id.tv_now_price_name);
        // 现价格单位
        nowPriceUnitTv = findViewById(R.id.now_price_unit);
        // 现价格
        nowPriceTv = findViewById(R.id.now_price);
        // 原价格
        originPriceTv = findViewById(R.id.origin_price);
        // 购买的产品存储容量
        vipStorageTv = findViewById(R.id.vip_storage);
        originPriceTv.getPaint().setFlags(16);

        noDataTipTv = findViewById(R.id.no_data_tip);

        // 更多问题
        findViewById(R.id.more_questions).setOnClickListener(this);
        // 问题列表
        moreQuestionsRv = (RecyclerView) findViewById(R.id.more_questions_rv);
        // The questions list is laid out vertically inside the scroll view by
        // WrapContentLinearLayoutManager.
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        moreQuestionsRv.setLayoutManager(layoutManager);
        moreQuestionsAdapter = new MoreQuestionsAdapter(this, R.layout.question_item_vip);
        moreQuestionsRv.setAdapter(moreQuestionsAdapter);
        // 意见反馈
        findViewById(R.id.tv_feedback).setOnClickListener(this);
    }

    /**
     * 加载Vip商品列表
     */
    private void loadVipProducts() {
        // Also decides later whether store prices are queried, because handleResult checks
        // isConfigured again.
        final boolean needShowHuaweiProdIds = FeedbackHelper.getInstance().isConfigured(); // 是否需要显示华为商品id
        // 获取折扣
        discount = (Discount) FileUtils.readObject(DiscountManager.getDiscountCachePath());
        // expireDate is compared with the current time in milliseconds, so an expired discount
        // contributes no selectedPrice here.
        if (discount != null && (discount.getExpireDate() - System.currentTimeMillis() > 0)) {
            if (discount.getEvent() != null && discount.getEvent().getVipProducts() != null
                    && discount.getEvent().getVipProducts().getVip_products().size() > 0) {
                // 取折扣活动的第一个商品
                selectedPrice = discount.getEvent().getVipProducts().getVip_products().get(0);
            }
        }

        // A one-element array, so the anonymous observer below can write the remaining time into a
        // captured final local.
        final long[] countdownTime = {-1};// 倒计时时间
        // When total_time is -1 the discount's first product is chosen even if the expiry check
        // above failed, and the countdown layout is turned off for the whole screen.
        if (discount != null && discount.getEvent() != null && discount.getEvent().getTotal_time() == -1) {
            if (discount.getEvent() != null && discount.getEvent().getVipProducts() != null
                    && discount.getEvent().getVipProducts().getVip_products().size() > 0) {
                selectedPrice = discount.getEvent().getVipProducts().getVip_products().get(0);
                countdownLayout.setVisibility(View.GONE);
                showCountdown = false;
            }
        }
        // The first argument is 1 when the helper is configured and 0 otherwise. The second is the
        // discount's commodity id, or null when no discount product was chosen.
        CommonApiManager.getApiService().getVipProducts(needShowHuaweiProdIds ? 1 : 0, selectedPrice == null ? null : selectedPrice.getCommodity_id()).subscribe(new ResponseObserver<ResponseResult<VipProducts>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("BeComeVipActivity onSubscribe.");
            }

            @Override
            public void onNext(ResponseResult<VipProducts> response) {
                handleResult(response);
            }

            @Override
            public void onError(Throwable e) {
                // 错误
                Toast.makeText(BeComeVipActivity.this, R.string.request_network_error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
                Logger.log("BeComeVipActivity onSubscribe.");
            }

            public void handleResult(ResponseResult<VipProducts> response) {
                // Non-zero codes leave the list empty and the buy controls disabled. Only a
                // transport error shows a toast.
                if (response.getCode() == 0) {
                    // 成功
                    VipProducts vipProducts = response.getData();
                    List products = vipProducts.getVip_products();
                    // A missing list is treated as empty, so nothing further below runs except
                    // storing it.
                    if (products == null) {
                        products = new ArrayList();
                    }

                    if (discount != null) {
                        // Remaining milliseconds of the discount. If it has already expired the
                        // value is negative and no countdown starts.
                        countdownTime[0] = discount.getExpireDate() - System.currentTimeMillis();
                        // 商品与折扣都存在，把折扣商品关联起来
                        if (selectedPrice != null) {
                            Iterator iterator = products.iterator();
                            while (iterator.hasNext()) {
                                VipPrice price = (VipPrice) iterator.next();
                                // Server products with the discount's commodity id are flagged as
                                // promotional. purchaseVip uses that flag to consume the discount,
                                // and updateSelectedPrice uses it to show the countdown.
                                if (price.getCommodity_id().equals(selectedPrice.getCommodity_id())) {
                                    price.setIs_promotion_restrict(true);// 标记为折扣商品
                                }
                            }
                        }
                    }
                    // 赋值
                    BeComeVipActivity.this.vipProducts = products;
                    if (products.size() > 0) {
                        // Without the helper configured the list is shown at once. Otherwise store
                        // prices are queried first and the list is shown from that callback.
                        if (!FeedbackHelper.getInstance().isConfigured()) {
                            // 按优惠降序排序后显示
                            sortByPreferential(products);
                            showPriceList(products);
                        } else {
                            // 查询华为商品
                            queryHuaweiProducts(products);
                        }
                        // 带折扣参数进入时直接购买
                        if (CommonApiManager.getUserManager().isLoggedIn() && getIntent() != null
                                && getIntent().getBooleanExtra("EXTRA_DISCOUNT", false)) {
                            //直接购买
                            agreeCheckBox.setChecked(true);
                            // Entering with EXTRA_DISCOUNT while logged in ticks the agreement box
                            // for the user and buys straight away. purchaseVip takes the adapter's
                            // current selection, which may not be filled yet when the store query
                            // is still pending.
                            purchaseVip();
                        }
                        // 展示倒计时
                        if (countdownTime[0] > 0) {
                            // The timer starts even when showCountdown is false; in that case the
                            // layout stays hidden, but the price is still removed when the timer
                            // finishes.
                            startCountdown(countdownTime[0], selectedPrice);
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询华为商品价格
     */
    private void queryHuaweiProducts(List<VipPrice> vipProducts) {
        // 查询华为商品
        final List<String> subHuaweiProductIds = new ArrayList<>();
        // Ids are split into subscription and one-time lists for the store query. Products without
        // a store id are left out of both lists and keep the server's price.
        final List<String> huaweiProductIds = new ArrayList<>();
        // 构造商品-价格映射
        final LinkedHashMap<String, VipPrice> productIdPriceMap = new LinkedHashMap<>();
        for (VipPrice price : vipProducts) {
            if (!TextUtils.isEmpty(price.getHuawei_product_id())) {
                if (price.isIs_subscription()) {
                    subHuaweiProductIds.add(price.getHuawei_product_id());
                } else {
                    huaweiProductIds.add(price.getHuawei_product_id());
                }
                // Keyed by store product id in insertion order. Two products with the same id
                // leave only the later one in the map, while the id is still added twice to its
                // list.
                productIdPriceMap.put(price.getHuawei_product_id(), price);
            }
        }
        // The store is only queried when at least one product has a store id.
        if (productIdPriceMap.size() > 0) {
            // 支持华为支付
            PayManager.getInstance().queryProducts(this, huaweiProductIds, subHuaweiProductIds, new ProductQueryCallback() {
                @Override
                public void onResult(Map<String, String> prices) {
                    // The store's display prices replace the server's; an empty map keeps the
                    // server's.
                    for (Map.Entry<String, String> entry : prices.entrySet()) {
                        // Only ids present in the map are applied, so prices the store returns for
                        // other ids are ignored.
                        if (productIdPriceMap.containsKey(entry.getKey())) {
                            productIdPriceMap.get(entry.getKey()).setShowPrice(entry.getValue());
                        }
                    }
                    // Sorting and showing run inside the callback, so the list appears only after
                    // the store answers.
                    sortByPreferential(vipProducts);
                    showPriceList(vipProducts);
                }
            });
        } else {
            // 显示列表
            sortByPreferential(vipProducts);
            showPriceList(vipProducts);
        }
    }

    /**
     * 更新按钮位置
     */
    private void updateBuyBarVisibility() {
        Rect buyTvRect = new Rect();
        // getLocalVisibleRect returns true when any part of the inline buy button is on screen.
        // The floating bottom bar is hidden then and shown once the button scrolls out of view.
        if (buyTv.getLocalVisibleRect(buyTvRect)) {
            bottomBarRl.setVisibility(View.GONE);
        } else {
            bottomBarRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新返回顶部按钮的显示状态
     */
    private void updateScrollTopButton() {
        // The back-to-top button appears as soon as the scroll view has moved from its top.
        if (scrollView.getScrollY() > 0) {
            toTopIv.setVisibility(View.VISIBLE);
        } else {
            toTopIv.setVisibility(View.GONE);
        }
    }

    /**
     * 设置vip协议文字的颜色
     */
    private void setAgreementSpan() {
        String text = getString(R.string.vip_agreement);
        SpannableString agreement = new SpannableString(text);
        // Colours the text from the first 《 through the first 》, inclusive. The string must
        // contain both characters, with 《 first.
        agreement.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.charge_vip_red)), text.indexOf('《'), text.indexOf('》') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setText(agreement);
    }

    /**
     * 根据屏幕宽度，设置按钮的大小
     */
    private void adjustBuyButtonWidth() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams params = buyLayout.getLayoutParams();
        // The buy layout gets 13 percent of the screen width; for example, 1080 pixels gives 140.
        params.width = (int) (width * 0.13f);
        buyLayout.setLayoutParams(params);
    }

    /**
     * 更新选中的价格
     */
    private void updateSelectedPrice(VipPrice price) {
        // 更新购买后的描述
        if (price.isIs_subscription()) {
            // 连续包月
            subscriptionAgreementTv.setVisibility(View.VISIBLE);
            // Subscription prices show the subscription agreement and a renewal description. The
            // text variant depends on whether the app is set up for the store or its pay channel.
            subscriptionDescribeTv.setVisibility(View.VISIBLE);
            if (AccountConfig.getInstance().isHuaweiStore() || AccountConfig.getInstance().isHuaweiPay()) {
                // The price is formatted as the stored value divided by 100, so 1500 becomes
                // "15.0".
                subscriptionDescribeTv.setText(getString(R.string.vip_subscription_describe_huaweiPay, String.valueOf((float) price.getPrice() / 100)));
            } else {
                subscriptionDescribeTv.setText(getString(R.string.vip_subscription_describe_aliPay, String.valueOf((float) price.getPrice() / 100)));
            }
            // INVISIBLE rather than GONE, so the expiry row keeps its space for subscription
            // prices.
            vipExpireTv.setVisibility(View.INVISIBLE);
        } else {
            subscriptionAgreementTv.setVisibility(View.GONE);
            subscriptionDescribeTv.setVisibility(View.GONE);
            vipExpireTv.setVisibility(View.VISIBLE);
        }
        // Non-members count from now, while members count from their current expiry date.
        Date baseTime = new Date();
        if (CommonApiManager.getUserManager().isVip()) {
            // 如果已经是会员，在过期时间基础上加时长
            //baseTime 为当前的过期时间
            baseTime = TimeUtils.parseDate(CommonApiManager.getUserManager().getCurrentUser().getExpired_at());
        }
        // If the expiry cannot be parsed, the method stops here, and the price and countdown texts
        // below keep their previous values.
        if (baseTime == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        //设置当前用户过期时间
        calendar.setTime(baseTime);
        // 有效期大于0就是有限时间
        if (price.getValidity_period() > 0) {
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // 增加有效天数
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth + price.getValidity_period());
            vipExpireTv.setText(getString(R.string.vip_buy_expire_time, TimeUtils.formatDateOnly(calendar.getTime())));
        } else {
            // A validity period of zero or less is shown as permanent.
            vipExpireTv.setText(R.string.vip_permanent);
        }
        String detail = price.getName();
        if (detail.contains("-")) {
            // 文案分隔
            String[] unit = detail.split("-");
            detail = unit[0];
        }
        // 设置描述
        nowPriceNameTv.setText(price.getName());
        // 设置现价
        if (!TextUtils.isEmpty(price.getShowPrice())) {
            // A store price from queryHuaweiProducts takes precedence and is shown with its own
            // unit and original price.
            nowPriceTv.setText(price.getShowPrice());
            nowPriceUnitTv.setText(price.getShowUnit());
            originPriceTv.setText(getString(R.string.price_org, price.getShowOriginalPrice()));
        } else {
            nowPriceUnitTv.setText(getString(R.string.currency_unit));
            // Server prices are divided by 100. The original price is given two decimals, so 2500
            // shows as 25.00, while the current price uses float text, so 1800 shows as 18.0.
            nowPriceTv.setText(String.valueOf((float) price.getPrice() / 100));
            originPriceTv.setText(getString(R.string.price_org, String.format("%.2f", (float) price.getOriginal_price() / 100)));
            originPriceTv.getPaint().setFlags(16);
        }
        // The countdown row only appears for a promotional price, and only when the discount is
        // not of the total_time -1 kind.
        if (price.isIs_promotion_restrict() && showCountdown) {
            countdownLayout.setVisibility(View.VISIBLE);
        } else {
            countdownLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出提示信息，让用户先登录账号
     */
    private void showLoginPrompt() {
        String content = getString(R.string.please_login_first);
        // requireLogin runs from onCancel, not onConfirm, and is paired with the login_now label
        // on the negative button.
        ConfirmDialog dialog = new ConfirmDialog(this, content, new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                CommonBaseActivity.requireLogin(BeComeVipActivity.this);
            }
        });
        dialog.setPositiveButton(R.string.next_time, null);
        dialog.setNegativeButton(R.string.login_now, null);
        dialog.show();
    }

    /**
     * 显示价格列表
     */
    private void showPriceList(List result) {
        // 不支持的价格不显示(连续包月价格)
        if (!PayManager.getInstance().isPurchaseTypeSupported(PurchaseMode.PurchaseType.SUBSCRIBE)) {
            // When the pay manager cannot handle subscriptions, subscription prices are removed
            // from the passed list in place, which also shortens vipProducts.
            List popItem = new ArrayList();
            for (VipPrice price : (List<VipPrice>) result) {
                if (price.isIs_subscription()) {
                    popItem.add(price);
                }
            }
            result.removeAll(popItem);
        }

        priceAdapter.setData(result);
        buyTv.setEnabled(true);
        buyButtonTv.setEnabled(true);
        buyLayout.setEnabled(true);
        // Draws the texts for whatever the adapter selects after setData; each later change comes
        // through the adapter's listener.
        updateSelectedPrice(priceAdapter.getSelectedPrice());
    }

    /**
     * 重新获取用户信息
     */
    private void refreshUserInfo() {
        // The broadcast and the server refresh can arrive after the activity is gone, so no view
        // is touched then.
        if (isDestroyed()) {
            return;
        }
        // 更新用户信息
        User2 user = CommonApiManager.getUserManager().getCurrentUser();
        boolean isVipAlways = user != null && CommonApiManager.getUserManager().isVip() && user.getExpired_at().contains("always");

        // 登录与未登录视图
        if (user != null) {
            // Logged in: name, avatar and buy label are set, and the cancel entry is shown only
            // while a subscription is active.
            userNameTv.setText(user.getE_name());
            HeadPortraitUtils.loadHeadImg(user, this, userHeadIv);
            // 更新按钮文字
            buyTv.setText(R.string.buy);
            buyButtonTv.setText(R.string.buy);
            if (CommonApiManager.getUserManager().isVipSubscribed()) {
                cancelSubscribeView.setVisibility(View.VISIBLE);
            } else {
                cancelSubscribeView.setVisibility(View.GONE);
            }
        } else {
            // Logged out: a placeholder name and avatar are shown, and the expiry and cancel views
            // are hidden.
            userNameTv.setText(R.string.no_login);
            userHeadIv.setImageResource(R.drawable.head_portrait);
            currentVipExpireTv.setVisibility(View.GONE);
            cancelSubscribeView.setVisibility(View.GONE);
        }

        // The expiry text is decided separately from login, based on isVip.
        updateVipExpireText();
    }

    /**
     * 更新vip到期时间
     */
    private void updateVipExpireText() {
        // 已经是vip，显示vip时间描述
        if (CommonApiManager.getUserManager().isVip()) {
            currentVipExpireTv.setVisibility(View.VISIBLE);
            // A permanent member gets the permanent text and the method returns at once.
            if (CommonApiManager.getUserManager().getCurrentUser().getExpired_at().contains("always")) {
                currentVipExpireTv.setText(R.string.vip_permanent_expire);
                return;
            } else {
                // When the expiry date cannot be normalised, the row is hidden instead of showing
                // a bad value.
                String expireTime = TimeUtils.normalizeDate(CommonApiManager.getUserManager().getCurrentUser().getExpired_at());
                if (expireTime != null) {
                    currentVipExpireTv.setText(getString(R.string.vip_expire_time, expireTime));
                } else {
                    currentVipExpireTv.setVisibility(View.GONE);
                }
            }
            // 显示vip标识
            userVipIcon.setVisibility(View.VISIBLE);
        } else {
            // 隐藏vip相关描述
            currentVipExpireTv.setVisibility(View.GONE);
            // Non-members lose both the expiry row and the VIP badge.
            userVipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 按优惠降序排序
     */
    private void sortByPreferential(List<VipPrice> vipProducts) {
        // 根据优惠降序排列，优惠最大的排第一个
        Collections.sort(vipProducts, new Comparator<VipPrice>() {
            @Override
            public int compare(VipPrice d1, VipPrice d2) {
                // Larger preferential comes first: with 30 and 10 the comparator returns 20 for
                // (10, 30), so 30 sorts ahead. The difference is truncated to int.
                return (int) (d2.getPreferential() - d1.getPreferential());
            }
        });
    }

    /**
     * 消费折扣
     */
    private void discardDiscount() {
        // Nothing happens when no discount was cached.
        if (discount == null) {
            return;
        }
        // 消除startTime
        discount.setOpenDiscountTime(-1);
        // The discount is marked used and written back to the cache file, so later reads in
        // loadVipProducts find it expired.
        discount.setExpireDate(-1);
        discount.setHasDiscounts(false);
        FileUtils.writeObject(discount, DiscountManager.getDiscountCachePath());
        ConfigAPi configAPi = new ConfigAPi(this);
        // 上报折扣的使用
        String from = "unknown";
        // The report names the entry point from EXTRA_TIMING, or "unknown" when the extra is
        // absent.
        if (getIntent() != null && getIntent().getStringExtra("EXTRA_TIMING") != null) {
            from = getIntent().getStringExtra("EXTRA_TIMING");
        }
        // Reports the discount's use to the server. The response and any error are ignored.
        configAPi.useDiscount(from, discount.getId()).subscribe(new ResponseObserver<ResponseResult>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseResult response) {
                handleResult(response);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void handleResult(ResponseResult response) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving goes through the discount check first. Only onSkip really goes back; onShown
        // keeps the screen open.
        DiscountManager.getInstance().checkDiscount(this, "ENTRY_EXIT_VIP", new DiscountManager.DiscountCallback() {
            @Override
            public void onSkip() {
                BeComeVipActivity.super.onBackPressed();
            }

            @Override
            public void onShown() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The close button follows the same discount check as the back key and finishes only on
        // onSkip.
        if (v.getId() == R.id.close_iv) {
            DiscountManager.getInstance().checkDiscount(this, "ENTRY_EXIT_VIP", new DiscountManager.DiscountCallback() {
                @Override
                public void onSkip() {
                    finish();
                }

                @Override
                public void onShown() {
                }
            });
        } else if (v.getId() == R.id.buy || v.getId() == R.id.buy_button || v.getId() == R.id.buy_ll) {
            // 支付点击
            purchaseVip();
        } else if (v.getId() == R.id.more_questions || v.getId() == R.id.tv_feedback) {
            // When the helper shows its own feedback, the built-in question and feedback screens
            // are skipped.
            if (DiscountManager.showFeedbackIfConfigured(this)) {
                return;
            }
            //跳转到更多问题
            startActivity(new Intent(this, MoreQuestionActivity.class));
        } else if (v.getId() == R.id.feedback) {
            if (DiscountManager.showFeedbackIfConfigured(this)) {
                return;
            }
            Intent intent = new Intent(this, NewFeedBackActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.subscribe_doc_tv) {// 如何开通连续包月
            String country = getResources().getConfiguration().locale.getCountry();
            String language = getResources().getConfiguration().locale.getLanguage();
            // 通用，加载配置好的连续包月文档
            LordaviaWebViewActivity.start(this, FeedbackHelper.getInstance().getWechat(), getString(R.string.vip_about));
        } else if (v.getId() == R.id.vip_agreement) {
            LordaviaWebViewActivity.start(this, FeedbackHelper.getInstance().getWebsite(), getString(R.string.vip_agreement_title));
        } else if (v.getId() == R.id.vip_subscription_agreement) {
            LordaviaWebViewActivity.start(this, FeedbackHelper.getInstance().getQrCode(), getString(R.string.vip_subscription_title));
        } else if (v.getId() == R.id.cancel_subscribe_tv) {
            User2 user = CommonApiManager.getUserManager().getCurrentUser();
            // Nothing happens without a current user.
            if (user == null) {
                return;
            }
            // pay_method有数据的话
            PayChannel.PayChannelType payType = null;
            // pay_method 2, 4 and 6 map to HUAWEI_PAY, ALI_PAY and WECHAT_PAY; any other value
            // leaves payType null and returns.
            if (user.getPay_method() == 2) {
                payType = PayChannel.PayChannelType.HUAWEI_PAY;
            } else if (user.getPay_method() == 4) {
                payType = PayChannel.PayChannelType.ALI_PAY;
            } else if (user.getPay_method() == 6){
                payType = PayChannel.PayChannelType.WECHAT_PAY;
            }
            if (payType == null) {
                //当前用户没有订阅vip的渠道
                return;
            }
            // ALI_PAY cancels through this screen's dialogs and the server; the other channels
            // hand cancellation to PayManager.
            if (payType == PayChannel.PayChannelType.ALI_PAY) {
                showCancelSubscribeDialog();
            } else {
                PayManager.getInstance().cancelSubscription(payType);
            }
        } else if (v.getId() == R.id.iv_to_up) {
            scrollView.smoothScrollTo(0, 0);
        } else if (v.getId() == R.id.user_head || v.getId() == R.id.user_name) {
            CommonBaseActivity.requireLogin(this);
        }
    }

    /*********************************
     * Activity生命周期
     **********************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on the feedback style, and each layout must provide every id that
        // bindViews looks up.
        if (FeedbackHelper.getInstance().getStyle() == FeedbackHelper.FeedbackStyle.STYLE_COMPARISON_TWO_ROW) {
            setContentView(R.layout.activity_become_vip_comptr);
        } else if (FeedbackHelper.getInstance().getStyle() == FeedbackHelper.FeedbackStyle.STYLE_COMPARISON_ONE_ROW) {
            setContentView(R.layout.activity_become_vip_comptr_landscape);
        } else {
            setContentView(R.layout.activity_become_vip);
        }
        bindViews();
        setAgreementSpan();
        adjustBuyButtonWidth();
        // Product loading starts before the receiver is registered; its results arrive
        // asynchronously.
        loadVipProducts();
        // 注册用户更改监听
        BroadcastHelper.registerUserChangeReceiver(userChangeReceiver);
        // Draws the locally cached user at once, and loadUserInfo then fetches from the server and
        // redraws on success.
        refreshUserInfo();
        loadUserInfo();// 加载用户信息
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops onFinish from touching the list and views after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
        // 注销用户更改监听
        BroadcastHelper.unregisterReceiver2(userChangeReceiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshing on focus sets the back-to-top button correctly when the screen first appears,
        // before any scroll.
        updateScrollTopButton();
    }
}
