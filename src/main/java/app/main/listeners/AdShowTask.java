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
        MainActivity mainActivity = this.activity;

        // Provider 1 with type 1 is the interstitial, and it is shown only if it exists and has
        // finished loading.
        if (mainActivity.adMode == 1 && mainActivity.adModeSecondary == 1) {
            InterstitialAd ad = mainActivity.interstitialAd;
            if (ad != null && ad.isLoaded()) {
                mainActivity.interstitialAd.show();
            }
        } else if (mainActivity.adMode == 1 && mainActivity.adModeSecondary == 2) {
            // Read into a local, so the null check and the isLoaded call both see the same
            // reference.
            RewardedAd ad = mainActivity.rewardedAd;
            if (ad != null && ad.isLoaded()) {
                mainActivity.rewardedAd.show(mainActivity, null);
            }
        } else if (mainActivity.adMode == 2 && mainActivity.adModeSecondary == 1) {
            // Provider 2 uses UnityAds placement names, and a placement that is not ready is
            // skipped, not queued.
            if (UnityAds.isReady("Interstitial_Android")) {
                UnityAds.show(mainActivity, "Interstitial_Android");
            }
        } else if (mainActivity.adMode == 2 && mainActivity.adModeSecondary == 2) {
            if (UnityAds.isReady("Rewarded_Android")) {
                UnityAds.show(mainActivity, "Rewarded_Android");
            }
        }
    }

    public AdShowTask(MainActivity activity) {
        this.activity = activity;
    }
}
