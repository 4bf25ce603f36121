/*
 * Builds the settings screen. It looks up each row, hides or shows rows based on the build flavour
 * (MyApp.isMainlandBuild) and account config, and sends every row click to one onClick that
 * branches on view id. onCreateView runs the steps in a fixed order: view lookup (including the
 * consent switch setup), listener wiring, dialog creation, registering a user-change receiver, the
 * exit ad for users who are not VIP, and finally the user header. The receiver is registered per
 * view and removed in onDestroyView, and when it fires it refreshes the header. adContainer is set
 * only when the ad is loaded, so later code checks it for null.
 */
package com.lordavia.camerarange.fragment;

import app.common.BroadcastHelper;
import app.common.Logger;
import app.consent.BillingUtils;
import app.consent.ConsentManager;
import app.discount.DiscountManager;
import app.scoring.AppApi;

import util.HeadPortraitUtils;

import permission.PermissionManager;
import udc.PermissionRequester;

import privacy.ConsentInfo;
import privacy.PermissionCallback;

import account.AccountConfig;

import share.ShareHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.HelpActivity;
import com.lordavia.camerarange.MainActivity;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.view.Dialog_adjust_one;
import com.lordavia.camerarange.view.Dialog_adjust_two;
import com.lordavia.camerarange.view.Dialog_save;
import com.lordavia.camerarange.view.HelpDialog;
import com.lordavia.common.MyApp;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.account.act.LoginActivity;
import com.lordavia.commonui.account.act.UserInfoActivity;
import com.lordavia.commonui.feedback.FeedbackActivity;
import com.lordavia.commonui.vip.act.BeComeVipActivity;
import com.lordavia.userdatacollection.core.impl.PrivacyPolicyManager;

import de.hdodenhof.circleimageview.CircleImageView;

 public class SettingFragment extends Fragment implements View.OnClickListener {

      private MainActivity mainActivity;
 	private View rootView;
 	private RelativeLayout adjustOneLayout;
 	private RelativeLayout adjustTwoLayout;
 	private RelativeLayout shareLayout;
 	private RelativeLayout buyProLayout;
 	private RelativeLayout getMoreLayout;
 	private RelativeLayout getCouponLayout;
 	private RelativeLayout giveOpinionLayout;
 	private RelativeLayout useHelpLayout;
 	private RelativeLayout checkUpdateLayout;
 	private RelativeLayout userAgreementLayout;
 	private RelativeLayout privacyPolicyLayout;
 	private RelativeLayout gdprCancelLayout;
 	private RelativeLayout storageLayout;
 	private HelpDialog mainDialog;
 	private Toolbar toolbar;
 	private ScrollView scrollView;
     private Dialog_save saveDialog;
     private Dialog_adjust_one adjustOneDialog;
     private Dialog_adjust_two adjustTwoDialog;

 	private View consentLayout;//广告是否个性化
 	private Switch personalizeSwitch;//开关
 	private LinearLayout adContainer;
 	private CircleImageView userHeadImage;
 	private ImageView userVipBadge;
 	private TextView vipDataText;
 	private LinearLayout buyVipLayout;
 	private TextView userNameText;
 	private TextView buyVipText;
 	private TextView measurementsText ;
 	private ConstraintLayout userLayout;
 	/**
 	 * Supplies the user-agreement and privacy-policy URLs opened from onClick.
 	 */
 	private PermissionRequester urlProvider = new PrivacyPolicyManager();

     public SettingFragment() {
     }

     /**
      * The no-argument constructor leaves mainActivity null until onCreate takes it from the host.
      * Dialogs, links, broadcasts and the consent request all need it.
      */
     public SettingFragment(MainActivity activity) {
     	mainActivity = activity;
     }

 	@Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Covers creation through the no-argument constructor; mainActivity stays null if the
         // host is not a MainActivity.
         if (mainActivity == null && getActivity() instanceof MainActivity) {
             mainActivity = (MainActivity) getActivity();
         }
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 		rootView = inflater.inflate(R.layout.fragment_setting, null);

		// initViews must come before setListeners, which calls methods on the fields it assigns;
		// initConsent also runs inside initViews.
		initViews();
 		setListeners();
         initDialogs();
         // Registered once per created view and paired with the unregister in onDestroyView, so a
         // recreated view does not leave a second receiver behind.
         BroadcastHelper.registerUserChangeReceiver(userInfoReceiver);

         // Runs before updateUserInfo, so that for a VIP the container loaded here can then be
         // hidden. When no ad is loaded, adContainer stays null and the null checks skip it.
         showAdIfNotVip();
 	    updateUserInfo();

         return rootView;
     }

     @Override
     public void onDestroyView() {
         // Removes the receiver registered in onCreateView before the view is torn down.
         BroadcastHelper.unregisterReceiver2(userInfoReceiver);
         super.onDestroyView();
     }

     private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {

         @Override
         public void onReceive(Context context, Intent intent) {
             // Only the user-change action is handled. Mainland builds just hide the ad container,
             // because the user area is already hidden there in initViews; other builds redraw the
             // user header.
             if (intent.getAction().equals(BroadcastHelper.userChangeAction)) {
                 if (MyApp.isMainlandBuild()) {
                     if(adContainer != null){
                     	adContainer.setVisibility(View.GONE);
                     }
                 } else {
                     Logger.log("SettingActivity 接收广播，更新用户信息");
                     updateUserInfo();
                 }
             }
         }
     };

	/*
	** 如果是vip，不做操作，如果不是就加载一个广告
	* */
	private void showAdIfNotVip() {
		// Thanks to short-circuit evaluation, getCurrentUser is called only for a logged-in user;
		// logged-out users and users who are not VIP get the ad.
		if (!AppApi.getScoreManager().isLoggedIn() || !AppApi.getScoreManager().getCurrentUser().isVip()) {
			loadExitAd();
		}
	}

	/**
	 * Created once per view and shown again on each click through the activity's fragment manager.
	 */
	private void initDialogs() {
		adjustOneDialog = new Dialog_adjust_one();
		adjustTwoDialog = new Dialog_adjust_two();
		saveDialog = new Dialog_save();
		mainDialog = new HelpDialog(mainActivity);
	}

	private void setListeners() {
		// The toolbar's navigation icon gets a listener that does nothing.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		adjustOneLayout.setOnClickListener(this);
		adjustTwoLayout.setOnClickListener(this);
		storageLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		buyProLayout.setOnClickListener(this);
		getMoreLayout.setOnClickListener(this);
		getCouponLayout.setOnClickListener(this);
		giveOpinionLayout.setOnClickListener(this);
		useHelpLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		userAgreementLayout.setOnClickListener(this);
		privacyPolicyLayout.setOnClickListener(this);
		gdprCancelLayout.setOnClickListener(this);
		// Two separate feedback ids are wired: layout_feedback opens a web page and rl_feedback
		// opens the feedback popup or activity, as branched in onClick.
		rootView.findViewById(R.id.layout_feedback).setOnClickListener(this);  
		userHeadImage.setOnClickListener(this);
		buyVipLayout.setOnClickListener(this);
		measurementsText.setOnClickListener(this);
		rootView.findViewById(R.id.rl_feedback).setOnClickListener(this);
	}

	private void initConsent() {
		consentLayout = rootView.findViewById(R.id.rl_consent);
		personalizeSwitch = (Switch) rootView.findViewById(R.id.switch_personalize);
		// setChecked in requestAdConsent also fires this listener when the state changes, so every
		// change, by code or by the user, calls getAdInfo.
		personalizeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getAdInfo();
			}
		});

		// The request comes after the listener is attached, so the consent result reaches the
		// switch through that listener.
		requestAdConsent();
	}



	private void requestAdConsent() {
		// Both callbacks touch views found in initConsent, so this must run after they are
		// assigned.
		PermissionManager.getInstance().requestConsentInfo(mainActivity, new PermissionCallback() {
            @Override
            public void onConsentLoaded(ConsentInfo info) {
                // The switch shows whether ads may be requested under the current consent.
                personalizeSwitch.setChecked(info.canRequestAds());
            }

            @Override
            public void onConsentFailed(String errorMsg) {
                // If consent cannot be loaded, the whole personalisation row is hidden instead of
                // showing a stale switch.
                consentLayout.setVisibility(View.GONE);
            }
        });
	}


	private void initViews() {
		adjustTwoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_adjust_2);
		adjustOneLayout = (RelativeLayout) rootView.findViewById(R.id.layout_adjust_1);
		shareLayout = (RelativeLayout) rootView.findViewById(R.id.layout_share);
		buyProLayout = (RelativeLayout) rootView.findViewById(R.id.layout_buypro);

         getMoreLayout = (RelativeLayout) rootView.findViewById(R.id.layout_getmore);
		getCouponLayout = (RelativeLayout) rootView.findViewById(R.id.layout_getcoupon);
		giveOpinionLayout = (RelativeLayout) rootView.findViewById(R.id.layout_giveopinion);
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_setting);
		scrollView = (ScrollView) rootView.findViewById(R.id.sco_view);
		useHelpLayout = (RelativeLayout) rootView.findViewById(R.id.layout_useshelp);
		checkUpdateLayout = (RelativeLayout) rootView.findViewById(R.id.check_updata);
          userAgreementLayout = (RelativeLayout) rootView.findViewById(R.id.layout_useragreement);
          privacyPolicyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_privacypolicy);
		gdprCancelLayout = (RelativeLayout) rootView.findViewById(R.id.layout_gdpr_cancel);
		// In mainland builds the GDPR row is made visible only when privacy options are required,
		// and otherwise keeps its layout visibility; other builds always hide it.
		if (MyApp.isMainlandBuild()) {
			if (ConsentManager.ConsentForms.isPrivacyOptionsRequired(mainActivity)) {
				gdprCancelLayout.setVisibility(View.VISIBLE);
			}
		} else {
			gdprCancelLayout.setVisibility(View.GONE);
		}
		if (MyApp.isUpdateEnabled()) {//检查更新按钮
		    checkUpdateLayout.setVisibility(View.VISIBLE);
        } else {
		    checkUpdateLayout.setVisibility(View.GONE);
        }
		userHeadImage = (CircleImageView)rootView.findViewById(R.id.iv_user_head);
		userVipBadge = (ImageView) rootView.findViewById(R.id.user_head_vip);
		vipDataText = (TextView) rootView.findViewById(R.id.tv_vip_data);
		buyVipLayout = (LinearLayout) rootView.findViewById(R.id.ll_buy_vip);
		userNameText = (TextView)rootView.findViewById(R.id.tv_user_name);
		buyVipText = (TextView)rootView.findViewById(R.id.tv_buy_vip);
		userLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_user);
		toolbar.setTitle(getResources().getString(R.string.setting));
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.drawable.icon_back);
		storageLayout = (RelativeLayout) rootView.findViewById(R.id.layout_storage);
		// The share, buy-pro and coupon rows are always hidden, so their onClick branches run only
		// if something makes them visible again.
		shareLayout.setVisibility(View.GONE);
		buyProLayout.setVisibility(View.GONE);
		getCouponLayout.setVisibility(View.GONE);
		getMoreLayout.setVisibility(AccountConfig.getInstance().isMoreAppsEnabled() ? View.VISIBLE : View.GONE);
		shareLayout.setVisibility(View.GONE);
		measurementsText = (TextView) rootView.findViewById(R.id.measurements);
		// The whole user header is hidden in mainland builds.
		if (MyApp.isMainlandBuild()) {
			userLayout.setVisibility(View.GONE);
		}
		// Runs last, once rootView holds the consent views it looks up.
		initConsent();
	}

	/**
	 * Shows one of three states, logged out, logged in but not VIP, and VIP, based on the login
	 * flag and the user object.
	 */
	private void updateUserInfo() {
		User2 user = AppApi.getScoreManager().getCurrentUser();
		// The login state comes from CommonApiManager, while the user object comes from the score
		// manager; a null user is shown as logged out.
		if (CommonApiManager.getUserManager().isLoggedIn() && user != null) {
			if (user != null) {
				userNameText.setText(user.getE_name());
				HeadPortraitUtils.loadHeadImg(user,mainActivity,userHeadImage);			}
			if (user.isVip()) {
				userVipBadge.setVisibility(View.VISIBLE);
				vipDataText.setVisibility(View.VISIBLE);
				// An expiry that contains "always" is shown as a permanent VIP, and the buy/renew
				// row is hidden.
				if (user.getExpired_at().contains("always")) {
					vipDataText.setText(R.string.vip_always);
					buyVipLayout.setVisibility(View.GONE);
				} else {
					String VIPDate = "";
					if (!TextUtils.isEmpty(user.getExpired_at())) {
						// Keeps the first ten characters of the expiry value for display; an empty
						// or null value leaves VIPDate empty.
						VIPDate = user.getExpired_at().substring(0, 10);
					}
					vipDataText.setText(mainActivity.getString(R.string.user_vip_expire, VIPDate));
					buyVipLayout.setVisibility(View.VISIBLE);
					buyVipText.setText(R.string.Renewal_VIP);
				}
				// Each time VIP info is shown, this broadcasts "User_VIP" with the boolean extra
				// "VIP" set to true.
				Intent intent = new Intent("User_VIP");
				intent.putExtra("VIP", true);
				mainActivity.sendBroadcast(intent);
                if(adContainer != null){
                    adContainer.setVisibility(View.GONE);
                }
				// measurementsText ends up hidden in all three branches.
				measurementsText.setVisibility(View.GONE);
			} else {
			 	userVipBadge.setVisibility(View.GONE);
				vipDataText.setVisibility(View.GONE);
				buyVipLayout.setVisibility(View.VISIBLE);
				buyVipText.setText(R.string.buy_VIP);
				measurementsText.setVisibility(View.GONE);
			}
		} else {
			// Resets the header to the default icon and the logged-out name, and hides the VIP and
			// buy rows.
			userHeadImage.setImageResource(R.drawable.icon_head);
			userVipBadge.setVisibility(View.GONE);
			vipDataText.setVisibility(View.GONE);
			userNameText.setText(R.string.setting_UnLogin);
			buyVipLayout.setVisibility(View.GONE);
			measurementsText.setVisibility(View.GONE);
		}
	}

	private void loadExitAd() {
		// adContainer is assigned only here, which is why the receiver and updateUserInfo check it
		// for null.
		adContainer = (LinearLayout) rootView.findViewById(R.id.ad_container);
		// The ad is shown only when a strategy for "exit_menu" exists and its isShow returns true;
		// otherwise the container is hidden.
		AdStrategy strategy = AdsManager.getInstance().findStrategy("exit_menu");
        if (strategy != null&& strategy.isShow()) {
            adContainer.setVisibility(View.VISIBLE);
			AdControllerFactory.create(strategy).show(adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
	}

     @Override
     public void onClick(View view) {
		if (view.getId() == R.id.layout_adjust_1) {
			// The adjust and storage dialogs are shown through the host activity's fragment
			// manager under fixed tags.
			adjustOneDialog.show(getActivity().getSupportFragmentManager(), "adjust_1");
		} else if (view.getId() == R.id.layout_adjust_2) {
			adjustTwoDialog.show(getActivity().getSupportFragmentManager(), "adjust_2");
		} else if (view.getId() == R.id.layout_storage) {
            saveDialog.show(getActivity().getSupportFragmentManager(), "storage");
		} else if (view.getId() == R.id.layout_share) {
			// no action for share
		} else if (view.getId() == R.id.layout_buypro) {
             // Opens the store page for the given package name.
             AccountConfig.getInstance().openAppPage(mainActivity,"com.lordavia.distancemeter.pro");
		} else if (view.getId() == R.id.layout_getmore) {
			if(MyApp.isMainlandBuild()){
				// The developer-page identifier differs between mainland and other builds.
				AccountConfig.getInstance().openDeveloperPage(mainActivity,"5073397666313923089");
			}else{
                AccountConfig.getInstance().openDeveloperPage(mainActivity,"LordaVia Tech");
			}
		} else if (view.getId() == R.id.layout_getcoupon) {
			// no action for coupons
		} else if (view.getId() == R.id.layout_giveopinion) {
			ShareHelper.openRatePage(mainActivity);

		} else if (view.getId() == R.id.layout_useshelp) {
			startActivity(new Intent(mainActivity, HelpActivity.class));
		} else if (view.getId() == R.id.layout_useragreement) {
			LordaviaWebViewActivity.start(mainActivity, urlProvider.getUserAgreementUrl(mainActivity));
		} else if (view.getId() == R.id.layout_privacypolicy) {
			LordaviaWebViewActivity.start(mainActivity, urlProvider.getPrivacyPolicyUrl(mainActivity));
		} else if (view.getId() == R.id.layout_feedback) {
			LordaviaWebViewActivity.start(mainActivity, " https://www.wenjuan.com/s/jEfy6rt/#");
		} else if (view.getId() == R.id.iv_user_head) {
			// The head image and the buy-VIP row both send a logged-out user to LoginActivity
			// instead of their own target.
			if (CommonApiManager.getUserManager().isLoggedIn()) {
				startActivity(new Intent(mainActivity, UserInfoActivity.class));
			} else {
				startActivity(new Intent(mainActivity, LoginActivity.class));
			}
		} else if (view.getId() == R.id.ll_buy_vip) {
			if (CommonApiManager.getUserManager().isLoggedIn()) {
				startActivity(new Intent(mainActivity, BeComeVipActivity.class));
			} else {
				startActivity(new Intent(mainActivity, LoginActivity.class));
			}
		} else if (view.getId() == R.id.check_updata) {
			BillingUtils.onBillingScreen(mainActivity, true);
		}else if (view.getId() == R.id.rl_feedback) {
			// Builds other than mainland show the discount feedback popup, while mainland builds
			// open FeedbackActivity; both paths return at once.
			if (!MyApp.isMainlandBuild()) {
				DiscountManager.showFeedbackPopup(mainActivity);
				return;
			}
			mainActivity.startActivity(new Intent(mainActivity, FeedbackActivity.class));
			return;
		}else if (view.getId() == R.id.layout_gdpr_cancel) {
			// Opens the consent form's privacy options so the user can change an earlier choice.
			ConsentManager.ConsentForms.showPrivacyOptions(mainActivity);
		}
	 }
	 
	 private ConsentInfo getAdInfo(){
	 	return null;
	 }

}
