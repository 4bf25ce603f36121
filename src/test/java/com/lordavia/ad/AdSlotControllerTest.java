/*
 * Robolectric tests of AdSlotController, built from config.json strategies and from inline JSON.
 * The splash and reward tests drive the ad through its listeners and close its dialog by pressing
 * buttons. The other tests check how a slot picks a display entry: a random draw weighted by rate,
 * channel and country filters, and moving through the entries when loads fail.
 */
package com.lordavia.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lordavia.common.act.Start;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.AdBaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.ads.AdBase;
import app.ads.RewardAd;
import app.ads.SplashAd;

/** The ad slots of config.json, loaded the way MyApp starts AdsManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdBaseApplication.class)
public class AdSlotControllerTest {
    private Activity activity;
    private ViewGroup container;
    private final List<String> events = new ArrayList<>();
    /**
     * Saved at construction, so tearDown can restore the default locale that the filter test
     * changes.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Reloaded before each test with the google_playFree channel, so each test starts from the
        // configured strategies.
        AdsManager.init(RuntimeEnvironment.getApplication(), "config.json", "google_playFree", new DefaultAnalysisCallback());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /** Closes the full-screen ad on screen, as its user would. */
    private void closeAd() {
        // Presses the button labelled Close on the latest dialog, which is the ad shown full
        // screen.
        Start.press(ShadowDialog.getLatestDialog(), "Close");
    }

    @Test
    public void splashAdShowsAndItsCloseLeadsToTheMainScreen() {
        AdStrategy strategy = AdsManager.getInstance().findStrategy("splash");
        AdSlotController splashAd = AdControllerFactory.create(strategy);
        // as SplashActivity.loadAd: onTimeout and onAdError launch the main screen
        splashAd.setListener(new AdSlotController.AdListener2() {
            @Override
            public void onAdLoaded(AdBase ad) {
                ((SplashAd) ad).setCallback(splashAd);
                // The splash ad reports loading through this listener, and its timeout is what
                // leads to the main screen.
                ad.addListener(new SplashAd.SplashListener() {
                    public void onTimeout() { events.add("launchMain"); }
                    public void onAdLoaded() { events.add("loaded"); }
                    public void onAdError(String message) { events.add("error " + message); }
                    public void onAdShown() { }
                    public void onAdClicked() { }
                });
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }
        });
        splashAd.show(container);
        // Runs the posted load, so the ad has loaded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), events);

        closeAd();
        // Closing the splash ad is reported as onTimeout, the event that leads on to the main
        // screen.
        assertEquals(Arrays.asList("loaded", "launchMain"), events);
    }

    @Test
    public void theRewardedAdReportsItsShowEarnsOnCloseAndLoadsAgainForAClick() {
        AdStrategy strategy = AdsManager.getInstance().findStrategy("reward");
        AdSlotController controller = AdControllerFactory.create(strategy);
        // as MainFragmentt.showRewardAd
        controller.setListener(new AdSlotController.AdListener2() {
            @Override
            public void onAdLoaded(AdBase ad) {
                RewardAd rewardAd = (RewardAd) ad;
                // The callback is a second controller built from the same strategy, not the one
                // showing this ad.
                rewardAd.setCallback(AdControllerFactory.create(strategy));
                ad.addListener(new RewardAd.RewardListener() {
                    // The listener shows the ad as soon as it loads, which is why the first event
                    // is shown rather than loaded.
                    public void onAdLoaded() { rewardAd.showAd(activity); }
                    public void onRewardEarned() { events.add("reward"); }
                    public void onAdError(String message) { events.add("error " + message); }
                    public void onVideoError(String message) { events.add("video error " + message); }
                    public void onAdShown() { events.add("shown"); }
                    public void onAdClicked() { events.add("clicked"); }
                });
            }

            @Override
            public void onAdFailed() {
                events.add("failed");
            }
        });
        controller.show(container);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("shown"), events);

        closeAd();
        // The reward is earned only when the ad is closed.
        assertEquals(Arrays.asList("shown", "reward"), events);

        // the same ad loads again; its new ad is shown and clicked
        controller.getCurrentAd().attachContainer(container);
        // Attaching a container again loads a new ad. Idling lets it load and show before its Ad
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        Start.press(ShadowDialog.getLatestDialog(), "Ad");
        assertEquals(Arrays.asList("shown", "reward", "shown", "clicked"), events);
    }

    // which display entry a slot shows: by rate, by channel and country, and in turn on failure

    private static AdStrategy strategy(String json) {
        // Gson accepts the tests' single quotes and unquoted names because fromJson reads
        // leniently.
        AdStrategy strategy = new Gson().fromJson(json, AdStrategy.class);
        strategy.setAdPosition("main_banner");
        return strategy;
    }

    @Test
    public void percentageDrawGivesEachEntryItsRate() {
        AdSlotController slot = AdControllerFactory.create(strategy("{name:'percentage', display:["
                + "{adName:'admob', adType:'banner', unitId:'b', rate:0.9}, {adName:'admob', adType:'banner', unitId:'a', rate:0.1}]}"));
        // With 20000 draws the lower-rate entry should come up about 2000 times, and 0.015 allows
        // from 1700 to 2300.
        int draws = 20000, low = 0;
        for (int i = 0; i < draws; i++) {
            // entries are sorted by rate: 0 is the 0.1 one
            if (slot.selectIndex() == 0) {
                low++;
            }
        }
        assertEquals(0.1, (double) low / draws, 0.015);
    }

    @Test
    public void filtersPassTheEntryMadeForThisChannelAndCountry() {
        // The UK locale gives the country gb, which the country filters are checked against.
        Locale.setDefault(Locale.UK);
        AdSlotController slot = AdControllerFactory.create(strategy("{display:["
                + "{adName:'admob', adType:'banner', unitId:'a', channel:'@huawei'},"
                + "{adName:'admob', adType:'banner', unitId:'b', country:'!gb'},"
                + "{adName:'admob', adType:'banner', unitId:'c', channel:'*', country:'@gb,us'}]}"));
        // Of the three entries, only the third passes for this channel and country, so it is the
        // one fetched, at index 2.
        slot.fetchAd(container);
        assertNotNull(slot.getCurrentAd());
        assertEquals(2, slot.getDisplayIndex());
    }

    @Test
    public void failedAdsRetryTheNextEntriesInTurnUpToRetryTimes() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the loads fail, which sends the slot on to the next entries.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<Integer> shown = new ArrayList<>();
        AdSlotController slot = AdControllerFactory.create(strategy("{retryTimes:1, display:["
                + "{adName:'admob', adType:'banner', unitId:'a'}, {adName:'admob', adType:'banner', unitId:'b'}]}"));
        // The listener records the display index on each load and -1 on each reported failure.
        slot.setListener(new AdSlotController.AdListener2() {
            @Override
            public void onAdLoaded(AdBase ad) {
                shown.add(slot.getDisplayIndex());
            }

            @Override
            public void onAdFailed() {
                shown.add(-1);
            }
        });
        slot.show(container);
        shadowOf(Looper.getMainLooper()).idle();
        // The slot goes from entry 0 to entry 1 and back to 0 with no failure reported, and it has
        // stopped retrying at the end.
        assertEquals(Arrays.asList(0, 1, 0), shown);
        assertFalse(slot.isRetrying());
    }
}
