/*
 * Keeps one process-wide ad manager that registers platform adapters from a provider, applies ad
 * configs, and builds or shows ads by channel and position. initialize fills the singleton's
 * fields and then calls initSdk, which registers each named adapter, joins their names into the
 * channel name and reads the local config file. applyConfig stores a config and reinitialises
 * adapters with ids merged from it. findStrategy and showAd read that config to put an
 * AdSlotController on a position, tracked in adsByPosition. Each create method asks the chosen
 * adapter first, falls back to a local default class, then attaches placement ids, reporter and
 * logger.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdBase;
import app.ads.AdManager;
import app.ads.BannerAd;
import app.ads.FallbackAd;
import app.ads.InterstitialAd2;
import app.ads.NativeAd2;
import app.ads.NativeAdBase;
import app.ads.NativeAdSmall;
import app.ads.RewardAd;
import app.ads.SplashAd;
import app.logging.AdEventLogger;
import app.tracking.TrackingReporter;

import com.lordavia.ad.strategy.AdAppIds;
import com.lordavia.ad.strategy.AdPlacement;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.ad.strategy.AdUnit;
import com.lordavia.ad.strategy.AdsConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告管理器
 */
public class AdsManager extends AdManager {
	/**
	 * Shared instance; getInstance and initialize both create it on first use.
	 */
	private static AdsManager instance;

	private TrackingReporter analysisCallback;
	/**
	 * Controllers currently shown, keyed by position; showAd destroys the entry for a position
	 * before storing its replacement.
	 */
	private Map<String, AdSlotController> adsByPosition;
	private String configName;
	private String channel;
	private AdsProvider provider;
	private AdEventLogger logger; //日志


	/**
	 * Set by applyConfig; while it is null, findStrategy returns null and no created ad gets the
	 * reporter.
	 */
	private AdsConfig adsConfig;
	private AdUnit adUnit = null;
	private Application application;

	private boolean debug = false; //是否需要开启调试log
	private AdsTag bridge;

	/**
	 * Counted up by shouldShowAd and reset to 0 by showAd, so with an interval of 7 an ad is due
	 * on the seventh check after the last showAd.
	 */
	private int showCount = 0; //定义显示次数
	private boolean shouldLoad = true;
	/**
	 * Not changed within this class; a value of 0 or less makes shouldShowAd and tryShowAd skip
	 * showing.
	 */
	private int showInterval = 7;
	private int showLimit = 7;

	/**
	 * Adapters keyed by channel name; LinkedHashMap keeps registration order, which decides what
	 * "*" selects in getAdapter and the order of the joined channel name.
	 */
	private Map<String, AdManager> adapters;
	public AdsManager() {
		adapters = new LinkedHashMap<>();
		adsByPosition = new HashMap<>();
		adUnit = new AdUnit();
	}

	/**
	 * Returns the shared manager, creating an empty one on the first call; initialize is what
	 * fills it.
	 */
	public static synchronized AdsManager getInstance() {
		if(instance == null)
			instance = new AdsManager();
		return instance;
	}

	/**
	 * Same as initialize with debug logging off.
	 */
	public static void init(Application context, String configName, String channelName, AdsProvider adsProvider){
		initialize(context, configName, channelName, adsProvider, false);
	}

	/**
	 * MVTrail框架的初始化
	 * @param adsProvider 提供各种广告的实例化类
	 */
	public static void initialize(Application context, String configFileName, String mainChannel, AdsProvider adsProvider, boolean debug) {
		// Fields are set before initSdk because initSdk reads provider and loadLocalConfig reads
		// configName. An Application that also implements TrackingReporter becomes the reporter.
		// The id passed to initSdk is ignored by this class's override.
		if(instance == null)
			instance = new AdsManager();
		instance.debug = debug;
		instance.configName = configFileName;
		instance.provider = adsProvider;
		instance.channel = mainChannel;
		if(context instanceof TrackingReporter){
			instance.setAnalysisCallback((TrackingReporter) context);
		}
		instance.initSdk(context, "");
	}

	/**
	 * 读取本地广告配置文件
	 * @param context
	 */
	private void loadLocalConfig(Context context) {
		// initSdk calls this last, after all adapters are registered.
		AdsConfigHelper.loadLocalConfig(context, configName);
	}

	/**
	 * Returns null for an empty name, an unknown adapter or an adapter without config.
	 */
	private String getAppIdByName(String adName){
		if(TextUtils.isEmpty(adName))
			return null;
		AdManager adManager = getAdapter(adName);
		if(adManager != null && adManager.getConfig() != null){
			return adManager.getConfig().getAppId();
		}
		return null;
	}
	public String getChannel(){
		return channel;
	}

	/**
	 * The adapter is asked only when the slot id is non-empty; a null result falls back to a plain
	 * FallbackAd. Placement, sub-placement and extra take the adapter's app id, key and secret.
	 * The reporter is attached only when the config allows analysis for this channel.
	 */
	public FallbackAd createFallbackAdForChannel(String slotId, String channelName, String appKey) {
		AdManager adapter = getAdapter(channelName);
		FallbackAd ad = null;
		if (adapter != null && !TextUtils.isEmpty(slotId))
			ad = adapter.resolveSlot(slotId, appKey);
		if(ad == null)
			ad = new FallbackAd(slotId);
		if(adapter != null && adapter.getConfig() != null) {
			ad.setPlacement(adapter.getConfig().getAppId());
			ad.setSubPlacement(adapter.getConfig().getAppKey());
			ad.setExtra(adapter.getConfig().getAppSecret());
		}
		if (adsConfig != null && adsConfig.canAnalysisAd(channelName))
			ad.setReporter(analysisCallback);
		ad.setEventLogger(getLogger());
		return ad;
	}

	/**
	 * 创建Interstitial广告
	 * @param activity
	 * @param slotId
	 * @param channelName
	 * @param appKey
	 * @return
	 */
	public InterstitialAd2 createActivityAd(Activity activity, String slotId, String channelName, String appKey) {
		// Unlike the fallback path, only the app id is set, through getAppIdByName, which yields
		// null when no adapter matches.
		AdManager adapter = getAdapter(channelName);
		InterstitialAd2 ad = null;
		if (adapter != null && !TextUtils.isEmpty(slotId))
			ad = adapter.createInterstitialAd(activity, slotId, appKey);
		if(ad == null)
			ad = new ActivityAd(activity, slotId);
		ad.setPlacement(getAppIdByName(channelName));
		if (adsConfig != null && adsConfig.canAnalysisAd(channelName))
			ad.setReporter(analysisCallback);
		ad.setEventLogger(getLogger());
		return ad;
	}

	/**
	 * 每隔多少次显示一次广告
	 * @return
	 */
	public int getShowInterval() {
		return showInterval;
	}

	public int getShowLimit(){
		return showLimit;
	}

	/**
	 * 获取本地输出日志对象
	 * @return
	 */
	public AdEventLogger getLogger(){
		return this.logger;
	}

	/**
	 * Falls back to DefaultRewardAd, a NativeAdSmall subclass that adds no behaviour.
	 */
	public NativeAdSmall createNativeSmallAdForChannel(Context context, String slotId, String channelName, String appKey) {
		AdManager adapter = getAdapter(channelName);
		NativeAdSmall ad = null;
		if (adapter != null && !TextUtils.isEmpty(slotId))
			ad = adapter.createNativeSmallAd(context, slotId, appKey);
		if(ad == null)
			ad = new DefaultRewardAd(context, slotId);
		ad.setPlacement(getAppIdByName(channelName));
		ad.setEventLogger(getLogger());
		if(adsConfig!=null && adsConfig.canAnalysisAd(channelName)){
			ad.setReporter(analysisCallback);
		}
		return ad;
	}


	/**
	 * Takes no app key; falls back to DefaultSplashAd, whose renderAdView does nothing.
	 */
	public NativeAdBase createNativeBaseAdForChannel(Context context, String slotId, String channelName) {
		AdManager adapter = getAdapter(channelName);
		NativeAdBase ad = null;
		if (adapter != null && !TextUtils.isEmpty(slotId))
			ad = adapter.createNativeBaseAd(context, slotId);
		if(ad == null)
			ad = new DefaultSplashAd(context, slotId);
		ad.setPlacement(getAppIdByName(channelName));
		if(adsConfig!=null && adsConfig.canAnalysisAd(channelName)){
			ad.setReporter(analysisCallback);
		}
		ad.setEventLogger(getLogger());
		return ad;
	}

	/**
	 * Falls back to DefaultAppOpenAd, a RewardAd whose showAd does nothing.
	 */
	public RewardAd createRewardAdForChannel(Context context, String slotId, String channelName, String appKey) {
		AdManager adapter = getAdapter(channelName);
		RewardAd ad = null;
		if (adapter != null && !TextUtils.isEmpty(slotId))
			ad = adapter.createRewardAd(context, slotId, appKey);
		if(ad == null)
			ad = new DefaultAppOpenAd(context, slotId);
		if (adsConfig != null && adsConfig.canAnalysisAd(channelName))
			ad.setReporter(analysisCallback);
		ad.setPlacement(getAppIdByName(channelName));
		ad.setEventLogger(getLogger());
		return ad;
	}

	/**
	 * Falls back to DefaultDrawAd, a SplashAd; it copies app id, key and secret onto the ad, as
	 * the fallback path does.
	 */
	public SplashAd createAppOpenAd(Activity activity, String slotId, String channelName, String appKey) {
		AdManager adapter = getAdapter(channelName);
		SplashAd ad = null;
		if (adapter != null && !TextUtils.isEmpty(slotId))
			ad = adapter.createSplashAd(activity, slotId, appKey);
		if(ad == null)
			ad = new DefaultDrawAd(activity, slotId);
		if(adapter != null && adapter.getConfig() != null) {
			ad.setPlacement(adapter.getConfig().getAppId());
			ad.setSubPlacement(adapter.getConfig().getAppKey());
			ad.setExtra(adapter.getConfig().getAppSecret());
		}
		if (adsConfig != null && adsConfig.canAnalysisAd(channelName))
			ad.setReporter(analysisCallback);
		ad.setEventLogger(getLogger());
		return ad;
	}

	/**
	 * 创建InterstitialAd2对象
	 * @param activity
	 * @param slotId
	 * @param channelName
	 * @param appKey
	 * @return
	 */
	public InterstitialAd2 createInterstitialAdAltForChannel(Activity activity, String slotId, String channelName, String appKey) {
		// Same steps as createActivityAd, but asks the adapter's alternate interstitial factory.
		AdManager adapter = getAdapter(channelName);
		InterstitialAd2 ad = null;
		if (adapter != null && !TextUtils.isEmpty(slotId))
			ad = adapter.createInterstitialAdAlt(activity, slotId, appKey);
		if(ad == null)
			ad = new ActivityAd(activity, slotId);
		ad.setPlacement(getAppIdByName(channelName));
		if (adsConfig != null && adsConfig.canAnalysisAd(channelName))
			ad.setReporter(analysisCallback);
		ad.setEventLogger(getLogger());
		return ad;
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * getAdapter, shouldShowAd and tryShowAd all check this; with no adapters, getAdapter returns
	 * null and those two skip showing.
	 */
	public boolean hasAdapters() {
		return !adapters.isEmpty();
	}

	/**
	 * A substring test against the comma-joined names set by initSdk, so a short name can match
	 * part of a longer one.
	 */
	public boolean hasAdName(String name) {
		return getChannelName() != null && getChannelName().contains(name);
	}

	/**
	 * 获取服务端的广告配置
	 */
	public void fetchServiceConfig(int adsType, String url){
		// Every registered adapter is released before the server config is requested with the
		// stored application and current config.
		if(adapters != null && adapters.size() > 0){
			for (AdManager adapter : adapters.values()) {
				adapter.release();
			}
		}
		AdsConfigHelper.getServiceConfig(application, adsConfig, adsType, url);
	}

	public AdsManager setAnalysisCallback(TrackingReporter analysisCallback) {
		this.analysisCallback = analysisCallback;
		return this;
	}

	public AdsManager setBridge(AdsTag bridge) {
		this.bridge = bridge;
		return this;
	}


	public AdsManager setLogger(AdEventLogger logger) {
		this.logger = logger;
		return this;
	}

	/**
	 * 立即显示指定位置广告
	 * @param activity
	 * @param position
	 * @param listener
     */
	public void showAd(Activity activity, String position, AdSlotController.AdListener2 listener){
		// The content view is the parent for the slot; without it the call returns without
		// touching the counter.
		View rootView = activity.findViewById(android.R.id.content);
		if(rootView == null)
			return;
		// The reset happens before the checks below, so the shouldShowAd countdown restarts even
		// when this call ends up showing nothing.
		showCount = 0;  //计数归零
		//若当前位置已经显示广告，则强制关闭当前广告
		AdSlotController slot = adsByPosition.get(position);
		// If the current ad is an interstitial that is not yet shown, the call returns and the
		// slot is kept. A shown one is closed first, then the slot is destroyed and removed.
		if(slot != null){	//如果此时正好显示的广告是以Activity方式运行的，则需要将其关闭
			AdBase currentAd = slot.getCurrentAd();
			if(currentAd != null && currentAd instanceof InterstitialAd2){
				InterstitialAd2 adActivity = (InterstitialAd2) currentAd;
				if(adActivity.isShown()){
					adActivity.onClose();
				} else {
					return;
				}
			}
			slot.destroy();
			adsByPosition.remove(position);
		}
		AdsManager adsManager = AdsManager.getInstance();
		AdStrategy strategy = adsManager.findStrategy(position);
		// With no strategy, or a strategy whose isShow is false, the listener, if any, gets
		// onAdFailed and nothing is stored.
		if(strategy != null){
			if(strategy.isShow()){
				// The new slot is shown in the content view and recorded for the position; an
				// activity implementing AdHost is then told to prepareAd.
				AdSlotController adsSlot = AdControllerFactory.create(strategy);
				adsSlot.setListener(listener);
				adsSlot.show((ViewGroup)rootView);
				adsByPosition.put(position, adsSlot);

				shouldLoad = false;

				if(activity instanceof AdHost){
					((AdHost)activity).prepareAd();
				}
			}
			else if (listener != null)
				listener.onAdFailed();
		} else {
			if (listener != null)
				listener.onAdFailed();
		}
	}

	/**
	 * Shows only when shouldShowAd's count reaches the interval. For example, with interval 7 the
	 * first six calls skip and the seventh shows, after which showAd resets the count.
	 */
	public void showAdIfNeeded(Activity activity, String position, AdSlotController.AdListener2 listener) {
		if(shouldShowAd(activity)){
			showAd(activity, position, listener);
		}
	}

	/**
	 * Synchronized so configs apply one at a time. A config flagged as sample is handed to the
	 * provider before any adapter is touched.
	 */
	public synchronized void applyConfig(AdsConfig config){
		adsConfig = config;

		if(config.isSample()){
			if(provider != null){
				provider.onConfigLoaded(config);
			}
		}
		if(adapters != null && adapters.size() > 0){
			// Iterates a copy because registerAdapter below removes and re-puts entries in the
			// live map, which would break iteration over adapters.values().
			Collection<AdManager> managers = new ArrayList<>(adapters.values());
			List<AdAppIds> adappids = adsConfig.getAdAppIds();
			if(adappids == null || adappids.size() == 0){ //如果配置文件中没有,则用本地资源文件进行初始
				// Each adapter is initialised with the app id and secret already in its own
				// config.
				for (AdManager adapter : managers) {
					AdAppIds localConfig = adapter.getConfig();
					adapter.initSdk(application, localConfig.getAppId(), localConfig.getAppSecret());
				}
			} else {  //如果有,则将其初始化到应用中中
				// Remote entries are indexed by ad name, so a later entry with the same name
				// overwrites an earlier one. Adapters whose name is absent from the remote list
				// are not initialised here.
				Map<String, AdAppIds> appIdsMap = new HashMap<>();
				for (AdAppIds item: adappids) {
					appIdsMap.put(item.getAdName(), item);
				}
				for (AdManager adapter : managers) {
					if(appIdsMap.containsKey(adapter.getChannelName())){
						AdAppIds localConfig = adapter.getConfig();
						AdAppIds remoteIds = appIdsMap.get(adapter.getChannelName());
						if(remoteIds == null){
							remoteIds = new AdAppIds();
						}
						// Each value falls back to the local one when the remote one is empty. For
						// example, a remote entry with an app id but an empty secret keeps the
						// local secret. The merged values are written into the adapter's config
						// before initSdk.
						String appId = !TextUtils.isEmpty(remoteIds.getAppId()) ? remoteIds.getAppId() : localConfig.getAppId();
						String appKey = !TextUtils.isEmpty(remoteIds.getAppKey()) ? remoteIds.getAppKey() : localConfig.getAppKey();
						String appSecret = !TextUtils.isEmpty(remoteIds.getAppSecret()) ? remoteIds.getAppSecret() : localConfig.getAppSecret();

						localConfig.setAppId(appId);
						localConfig.setAppKey(appKey);
						localConfig.setAppSecret(appSecret);
						// Re-registering moves this adapter to the end of the iteration order,
						// which can change what "*" selects.
						registerAdapter(adapter.getChannelName(), adapter);
						adapter.initSdk(application, appId, appSecret);
					}
				}
			}
		}
	}

	/**
	 * Empty type; setBridge only stores it.
	 */
	public interface AdsTag {

	}

	/**
	 * 广告提供委托
	 */
	public interface AdsProvider {

		/**
		 * 将指定的平台广告提供给广告管理器实例化
		 * @return
		 */
		List getAdapters();

		/**
		 * 应用广告配置时，若配置的isSample()为真，广告管理器会调用此方法
		 * @param config
		 */
		void onConfigLoaded(AdsConfig config);
	}

    /**
     * These AdManager overrides pass a null channel, so getAdapter returns null and each one
     * builds the local default class with a null or absent placement.
     */
    @Override
    public BannerAd createBannerAd(Context context, String adId, String adIds) {
        return createDefaultAd(context, adId, null, adIds);
    }

    @Override
    public NativeAd2 createNativeAd(Context context, String adId, String adIds) {
        return createVideoAd(context, adId, null, adIds);
    }

    @Override
    public FallbackAd resolveSlot(String adId, String appId) {
        return createFallbackAdForChannel(adId, null, appId);
    }

    @Override
    public InterstitialAd2 createInterstitialAd(Activity context, String adId, String adIds) {
        return createActivityAd(context, adId, null, adIds);
    }

    @Override
    public NativeAdSmall createNativeSmallAd(Context context, String adId, String adIds) {
       return createNativeSmallAdForChannel(context, adId, null, adIds);
    }

    @Override
    public NativeAdBase createNativeBaseAd(Context context, String adId) {
        return createNativeBaseAdForChannel(context, adId, null);
    }

    @Override
    public RewardAd createRewardAd(Context context, String adId, String adIds) {
        return createRewardAdForChannel(context, adId, null, adIds);
    }

    @Override
    public SplashAd createSplashAd(Activity context, String adId, String adIds) {
        return createAppOpenAd(context, adId, null, adIds);
    }

    @Override
    public InterstitialAd2 createInterstitialAdAlt(Activity context, String adId, String adIds) {
        return createInterstitialAdAltForChannel(context, adId, null, adIds);
    }

    @Override
	public void initSdk(Application context, String...ids) {
		// Installs a logger whose methods do nothing, so the calls below always have a logger to
		// use.
		if(getLogger() == null){
			setLogger(new AdEventLogger() {
				@Override
				public void info(String type, String message) {

				}

				@Override
				public void error(String type, String message) {

				}
			});
		}
		// application is stored before the provider check, so applyConfig and fetchServiceConfig
		// have it even when no provider is set.
		application = context;
		if(provider == null) {
			getLogger().error("LordaViaAds", "adsProvider cannot be null");
			return;
		}
		// Adapters with an empty channel name are skipped with an info log. An exception while
		// registering one adapter is logged and the loop moves on.
		List<AdManager> result = provider.getAdapters();
		if (result != null) {
			AdManager adapter;
			for (AdManager manager : result) {
				try{
					adapter = manager;
					String adName = adapter.getChannelName();
					if(TextUtils.isEmpty(adName)){
						getLogger().info("LordaViaAds", "adName is empty when lordavia ads initialze, set name in baseAds constructor");
						continue;
					}else{
						registerAdapter(adName, adapter);
					}
				} catch(Exception e){
					getLogger().error("LordaViaAds", e.getMessage());
				}
			}
		}

		// Joins names in registration order and drops the trailing comma; for example, admob then
		// facebook give "admob,facebook".
		if(adapters.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (String name : adapters.keySet()) {
				sb.append(name);
				sb.append(",");
			}
			setChannelName(sb.substring(0, sb.length() - 1));
		}
		//初始化本地广告配置文件
		loadLocalConfig(context);
	}


	@Override
	public void release() {
		// Releases every adapter but leaves them registered.
		if(adapters != null && adapters.size() > 0){
			for (AdManager adapter : adapters.values()) {
				adapter.release();
			}
		}
	}


	/**
	 * Removing first sends a re-registered name to the end of the LinkedHashMap; a plain put would
	 * keep its old position.
	 */
	public void registerAdapter(String name, AdManager manager){
		if(adapters.containsKey(name))
			adapters.remove(name);
		adapters.put(name, manager);
	}

	/**
	 * Returns false without counting when the interval is 0 or less or no adapter is registered.
	 * Otherwise it pre-increments, so the current call is included in the comparison.
	 */
	public boolean shouldShowAd(Activity activity) {
		int showTimes = getShowInterval();
		if(showTimes <= 0 || !hasAdapters()) //如果广告关闭则不考虑不同情况
			return false;
		return ++showCount >= showTimes ? true : false;
	}

    /**
     * Same as tryShowAd with no listener.
     */
    public void showAdAt(Activity activity, String position) {
		tryShowAd(activity, position, null);
    }

    /**
     * Unlike showAdIfNeeded, this ignores the counter and shows whenever the interval is positive
     * and an adapter exists.
     */
    public void tryShowAd(Activity activity, String position, AdSlotController.AdListener2 listener) {
		if(activity == null)
			return;
		if(getShowInterval() > 0 && hasAdapters()){ //如果广告没有关闭
			showAd(activity, position, listener);
		}
	}

	/**
	 * 根据广告的位置获取广告的配置信息
	 * @param position
	 * @return
	 */
	public AdStrategy findStrategy(String position){
		// Linear scan that takes the first placement whose position equals the argument. The found
		// strategy is stamped with the position before it is returned.
		AdStrategy strategy = null;
		if(adsConfig != null) {
			for (AdPlacement placement : adsConfig.getAds()) {  //遍历广告数组
				if (placement.getPosition().equals(position)) {
					strategy = placement.getStrategy();
					break;
				}
			}
		}
		if(strategy != null)
			strategy.setAdPosition(position);
		return strategy;
	}

	/**
	 * Unlike the other factories, this asks the adapter even when the slot id is empty.
	 */
	public BannerAd createDefaultAd(Context context, String slotId, String channelName, String appKey) {
		AdManager adapter = getAdapter(channelName);
		BannerAd ad = null;
		if (adapter != null)
			ad = adapter.createBannerAd(context, slotId, appKey);
		if(ad == null)
			ad =  new DefaultAd(context, slotId);
		if(adapter != null && adapter.getConfig() != null) {
			ad.setPlacement(adapter.getConfig().getAppId());
			ad.setSubPlacement(adapter.getConfig().getAppKey());
			ad.setExtra(adapter.getConfig().getAppSecret());
		}
		if (adsConfig != null && adsConfig.canAnalysisAd(channelName))
			ad.setReporter(analysisCallback);
		ad.setEventLogger(getLogger());
		return ad;
	}


	/**
	 * "*" picks the first registered adapter; null, an unknown name or an empty registry gives
	 * null.
	 */
	public AdManager getAdapter(String channelName){
		if(!hasAdapters())
			return null;
		AdManager adapter = null;
		if(channelName != null) {
			if ("*".equals(channelName)) {
				adapter = adapters.values().iterator().next();
			} else {
				if (adapters.containsKey(channelName)) {
					adapter = adapters.get(channelName);
				}
			}
		}
		return adapter;
	}

	/**
	 * For "*", walks adapters in order and skips admob for native or splash, facebook for banner
	 * or interstitial, and names containing "jd" for splash. It also skips adapters without config
	 * or units, then returns the first adapter listing a unit whose type equals adType. The skip
	 * tests use contains while the unit match uses equals. If nothing matches, getAdapter("*")
	 * returns the first adapter anyway.
	 */
	public AdManager findAdapterForType(String channelName, String placement, String adType) {
		if(channelName.equals("*")){
			for(String name : adapters.keySet()){
				if(name.equals("admob") && (adType.contains("native") || adType.contains("splash")))
					continue;
				if(name.equals("facebook") && (adType.contains("banner") || adType.contains("interstitial")))
					continue;
				if(name.contains("jd")&& adType.contains("splash"))
					continue;
				AdManager adapter = adapters.get(name);
				if(adapter == null || adapter.getConfig() == null)
					continue;
				List<AdUnit> units = adapter.getConfig().getAdUnits();
				if(units == null)
					continue;
				for(AdUnit unit : units){
					if(unit.getAdType().equals(adType))
						return getAdapter(name);
				}
			}
		}
		return getAdapter(channelName);
	}

	/**
	 * Falls back to VideoAd, passing the app key as its third constructor argument.
	 */
	public NativeAd2 createVideoAd(Context context, String slotId, String channelName, String appKey) {
		AdManager adapter = getAdapter(channelName);
		NativeAd2 ad = null;
		if (adapter != null && !TextUtils.isEmpty(slotId))
			ad = adapter.createNativeAd(context, slotId, appKey);
		if(ad == null)
			ad =  new VideoAd(context, slotId, appKey);
		ad.setPlacement(getAppIdByName(channelName));
		if (adsConfig != null && adsConfig.canAnalysisAd(channelName))
			ad.setReporter(analysisCallback);
		ad.setEventLogger(getLogger());
		return ad;
	}
}
