/*
 * Runnable that shows at most one ad, picked from the activity's ad-mode fields: adMode 1 uses the
 * Google Mobile Ads interstitial or rewarded object the activity holds, adMode 2 uses the Unity
 * Ads placement of the same kind, with adModeSecondary 1 for interstitial and 2 for rewarded. Each
 * branch checks that the ad is loaded or ready first, so a run before loading finishes shows
 * nothing.
 */
package app.main.listeners;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.md.allinone.activity.MainActivity;
import com.unity3d.ads.UnityAds;

/**
 * Shows one ad chosen by adMode and adModeSecondary; any other pair of values does nothing.
 */
public final class AdShowTask implements Runnable {
    public final MainActivity activity;

    @Override
    public final void run() {
        if (this.activity.adMode == 1 && this.activity.adModeSecondary == 1) {
            InterstitialAd ad = this.activity.interstitialAd;
            if (ad != null && ad.isLoaded()) {
                this.activity.interstitialAd.show();
            }
        } else if (this.activity.adMode == 1 && this.activity.adModeSecondary == 2) {
            RewardedAd ad = this.activity.rewardedAd;
            if (ad != null && ad.isLoaded()) {
                // Null is passed as the show callback, so no reward or close events come back to
                // this task.
                this.activity.rewardedAd.show(this.activity, null);
            }
        } else if (this.activity.adMode == 2 && this.activity.adModeSecondary == 1) {
            if (UnityAds.isReady("Interstitial_Android")) {
                UnityAds.show(this.activity, "Interstitial_Android");
            }
        } else if (this.activity.adMode == 2 && this.activity.adModeSecondary == 2) {
            if (UnityAds.isReady("Rewarded_Android")) {
                UnityAds.show(this.activity, "Rewarded_Android");
            }
        }
    }

    public AdShowTask(MainActivity activity) {
        this.activity = activity;
    }
}
