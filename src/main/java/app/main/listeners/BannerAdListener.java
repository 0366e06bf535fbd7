/*
 * Listener for the banner ad that reveals the ad container and lays out the web view again when a
 * banner loads while adsInitialized is false; on a failed load it hides the container and calls
 * initAds again.
 */
package app.main.listeners;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.md.allinone.activity.MainActivity;

public class BannerAdListener extends AdListener {
    public final MainActivity activity;

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLoaded() {
        if (!this.activity.adsInitialized) {
            if (!this.activity.binding.adContainer.isShown()) {
                this.activity.binding.adContainer.setVisibility(View.VISIBLE);
            }
            this.activity.updateWebLayout(this.activity.currentOrientation());
        }
    }

    public BannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        if (this.activity.binding.adContainer.isShown()) {
            this.activity.binding.adContainer.setVisibility(View.GONE);
        }
        // Runs even when the container was already hidden, so each failed load triggers another
        // initAds call.
        this.activity.initAds();
    }
}
