/*
 * Load callback for the rewarded ad that does nothing on success and calls the activity's initAds
 * again on each failed load.
 */
package app.main.listeners;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.md.allinone.activity.MainActivity;

public class RewardedAdCallback extends RewardedAdLoadCallback {
    public final MainActivity activity;

    @Override
    public void onRewardedAdLoaded() {
    }

    @Override
    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.initAds();
    }

    public RewardedAdCallback(MainActivity activity) {
        this.activity = activity;
    }
}
