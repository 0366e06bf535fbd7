// Stand-in for the Google Mobile Ads SDK, which is not served: no ad is fetched.
// The load callback is kept, loaded stays false until a test sets it, show() marks shown.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    public boolean loaded;
    public boolean shown;
    public RewardedAdLoadCallback loadCallback;

    public RewardedAd(Context context, String adUnitId) {
    }

    /**
     * Never invokes the callback, unlike the SDK.
     */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loadCallback = callback;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // The app passes no show callback, so its type is left open here.
    public void show(Activity activity, Object callback) {
        shown = true;
    }
}
