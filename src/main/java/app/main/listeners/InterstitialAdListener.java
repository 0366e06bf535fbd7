/*
 * Listener for the interstitial ad that ignores a successful load and, on a failed load, calls the
 * activity's initAds again, so each failure leads to another initAds call.
 */
package app.main.listeners;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.md.allinone.activity.MainActivity;

public class InterstitialAdListener extends AdListener {
    public final MainActivity activity;

    @Override
    public void onAdLoaded() {
    }

    public InterstitialAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        this.activity.initAds();
    }
}
