/*
 * Robolectric tests for how launch extras, an installed package and a stored launch counter choose
 * the activity's ad setup. They also check what ad loads, load failures and link taps then do.
 * Each test starts from cleared static ad state. Preferences written by one launch are seen by the
 * next launch in the same test, so the order of launches inside a test decides the mode.
 */
package com.md.allinone.activity;

import static com.md.allinone.activity.BrowsingTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import app.main.data.AppPrefs;
import app.main.listeners.AdShowTask;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.UnityBanners;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void freshAdState() {
        // Static state outlives an activity, so AppPrefs and the UnityAds fields the tests read
        // are reset before each test.
        AppPrefs.instance = null;
        UnityAds.initializationListener = null;
        UnityAds.readyPlacements.clear();
        UnityAds.shown.clear();
    }

    private static MainActivity launch(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Extras come as key, value pairs; an odd count runs past the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Installs the package the activity looks for; the first test shows that extras take effect
     * only then.
     */
    private static void installPago() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.pago.pago";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static AdView banner(MainActivity activity) {
        // The AdView banner, when one is made, is the container's first child.
        return (AdView) activity.binding.adContainer.getChildAt(0);
    }

    private static void tapLink(MainActivity activity) {
        // Calls the client directly, as a tap on a link to a web page would.
        web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.binding.webView, "https://webapp.example/b.html");
    }

    @Test
    public void extrasSetTheModeAndScheduleTheShowOnlyWithThePackageInstalled() {
        // Without the package the extras are ignored and the mode stays 0.
        assertEquals(0, launch("mer_m", "1", "mer_s", "1", "mer_t", "2").adMode);

        installPago();
        MainActivity activity = launch("mer_m", "1", "mer_s", "1", "mer_t", "2");
        assertEquals(1, activity.adMode);
        assertEquals(1, activity.adModeSecondary);
        activity.interstitialAd.loaded = true;
        // With mer_t 2 the show comes due at 2000 ms: it has not happened after 1900 ms and has
        // after 100 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.interstitialAd.shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.interstitialAd.shown);
    }

    @Test
    public void mixedModeRotatesOnEachLaunch() {
        // With no extras the mode turns on each launch. The first starts Unity Ads, the second
        // loads a rewarded ad and the third an interstitial, each with an AdView banner.
        MainActivity first = launch();
        assertTrue(first.adsInitialized);
        assertNotNull(UnityAds.initializationListener);
        assertNull(first.rewardedAd);
        assertNull(first.interstitialAd);

        MainActivity second = launch();
        assertFalse(second.adsInitialized);
        assertNotNull(second.rewardedAd.loadCallback);

        MainActivity third = launch();
        assertNull(third.rewardedAd);
        assertNotNull(third.interstitialAd.adListener);
        // After three launches the stored counter reads 1.
        assertEquals(1, AppPrefs.instance.preferences.getInt("init_ads", 0));
        assertNotNull(banner(third));
    }

    @Test
    public void adMobAndUnityModes() {
        installPago();
        // mer_m 1 with mer_s 1 gives an interstitial, mer_m 1 alone a rewarded ad, and mer_m 2
        // Unity Ads with no AdView banner.
        MainActivity interstitial = launch("mer_m", "1", "mer_s", "1");
        assertNotNull(interstitial.interstitialAd);
        assertNull(interstitial.rewardedAd);
        assertNotNull(banner(interstitial));
        assertFalse(interstitial.adsInitialized);

        assertNotNull(launch("mer_m", "1").rewardedAd);

        MainActivity unity = launch("mer_m", "2");
        assertEquals(0, unity.binding.adContainer.getChildCount());
        assertTrue(unity.adsInitialized);
    }

    @Test
    public void adMobBannerShowsTheContainerUnlessUnityAdsAreInUse() {
        // The first launch of the turn uses Unity Ads, so a loaded AdView banner leaves the
        // container hidden.
        MainActivity withUnity = launch();
        banner(withUnity).adListener.onAdLoaded();
        assertEquals(View.GONE, withUnity.binding.adContainer.getVisibility());

        MainActivity activity = launch();
        banner(activity).adListener.onAdLoaded();
        assertEquals(View.VISIBLE, activity.binding.adContainer.getVisibility());
        banner(activity).adListener.onAdFailedToLoad(null);
        assertEquals(View.GONE, activity.binding.adContainer.getVisibility());
    }

    @Test
    public void unityBannerFillsTheContainerWhenItLoads() {
        MainActivity activity = launch();
        // Completes Unity initialization before the banner callback arrives.
        UnityAds.initializationListener.onInitializationComplete();
        View unityBanner = new View(activity);
        UnityBanners.listener.onUnityBannerLoaded("Banner_Android", unityBanner);
        assertEquals(View.VISIBLE, activity.binding.adContainer.getVisibility());
        assertEquals(1, activity.binding.adContainer.getChildCount());
        assertSame(unityBanner, activity.binding.adContainer.getChildAt(0));
        UnityBanners.listener.onUnityBannerError("no fill");
        assertEquals(View.GONE, activity.binding.adContainer.getVisibility());
    }

    @Test
    public void failedLoadsStartUnityAdsOnceInTheModesThatAllowIt() {
        // Moves the turn on so the next launch is the rewarded one.
        launch();
        MainActivity rewarded = launch();
        rewarded.rewardedAd.loadCallback.onRewardedAdFailedToLoad(null);
        assertTrue(rewarded.adsInitialized);
        assertNotNull(UnityAds.initializationListener);
        // Cleared so that a second start of Unity Ads would show up as a new listener; the banner
        // failure sets none.
        UnityAds.initializationListener = null;
        banner(rewarded).adListener.onAdFailedToLoad(null);
        assertNull(UnityAds.initializationListener);

        MainActivity interstitial = launch();
        interstitial.interstitialAd.adListener.onAdFailedToLoad(null);
        assertTrue(interstitial.adsInitialized);

        installPago();
        // In AdView-only mode a failed banner does not start Unity Ads.
        MainActivity adMobOnly = launch("mer_m", "1");
        banner(adMobOnly).adListener.onAdFailedToLoad(null);
        assertFalse(adMobOnly.adsInitialized);
    }

    @Test
    public void linkTapsShowTheInterstitialThenTheRewardedAdThenUnityOnce() {
        MainActivity first = launch();
        // In the Unity launch the first tap shows the ready placement and the second shows nothing
        // more.
        UnityAds.readyPlacements.add("Rewarded_Android");
        tapLink(first);
        tapLink(first);
        assertEquals(List.of("Rewarded_Android"), UnityAds.shown);

        launch();
        MainActivity third = launch();
        // The rewarded ad is set by hand, since this launch makes none.
        third.rewardedAd = new RewardedAd(third, "rewarded");
        tapLink(third);
        assertFalse(third.interstitialAd.shown);
        third.interstitialAd.loaded = true;
        third.rewardedAd.loaded = true;
        // With both loaded the interstitial wins; once it is no longer loaded, the rewarded ad is
        // shown.
        tapLink(third);
        assertTrue(third.interstitialAd.shown);
        assertFalse(third.rewardedAd.shown);
        third.interstitialAd.loaded = false;
        tapLink(third);
        assertTrue(third.rewardedAd.shown);
    }

    @Test
    public void adShowTaskShowsTheNamedAdOnlyWhenItIsReady() {
        installPago();
        MainActivity activity = launch("mer_m", "2", "mer_s", "2");
        // With nothing ready the task shows no placement.
        new AdShowTask(activity).run();
        assertTrue(UnityAds.shown.isEmpty());
        UnityAds.readyPlacements.add("Rewarded_Android");
        new AdShowTask(activity).run();
        assertEquals(List.of("Rewarded_Android"), UnityAds.shown);
    }
}
