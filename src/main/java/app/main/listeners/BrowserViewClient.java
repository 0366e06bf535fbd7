/*
 * WebViewClient that cancels loads hit by SSL errors and, on each navigation, may show an ad
 * before deciding where the URL opens: http and https URLs stay in the WebView and everything else
 * goes to an external app.
 */
package app.main.listeners;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.md.allinone.activity.MainActivity;
import com.unity3d.ads.UnityAds;

public class BrowserViewClient extends WebViewClient {
    public final MainActivity activity;

    public BrowserViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        // Cancelling makes the page fail instead of loading over the failing connection.
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (this.activity.adMode == 0) {
            // With adMode 0, a loaded Google Mobile Ads interstitial wins, then a loaded rewarded
            // ad, both only while adsInitialized is false; once it is true, Unity Ads is tried
            // instead.
            if (this.activity.interstitialAd == null || !this.activity.interstitialAd.isLoaded() || this.activity.adsInitialized) {
                if (this.activity.rewardedAd == null || !this.activity.rewardedAd.isLoaded() || this.activity.adsInitialized) {
                    // adShown limits UnityAds to one show per activity, because nothing here
                    // resets it.
                    if (!this.activity.adShown && this.activity.adsInitialized) {
                        // An even current millisecond picks the interstitial placement; an odd
                        // one, or an interstitial that is not ready, falls through to the rewarded
                        // placement if that is ready.
                        if (UnityAds.isReady("Interstitial_Android") && System.currentTimeMillis() % 2 == 0) {
                            this.activity.adShown = true;
                            UnityAds.show(this.activity, "Interstitial_Android");
                        } else if (UnityAds.isReady("Rewarded_Android")) {
                            this.activity.adShown = true;
                            UnityAds.show(this.activity, "Rewarded_Android");
                        }
                    }
                } else {
                    this.activity.rewardedAd.show(this.activity, null);
                }
            } else {
                this.activity.interstitialAd.show();
            }
        }
        // Store links go to an external app; true is returned even if launching fails, so the
        // WebView never loads them.
        if (url.contains("play.google.com/store")) {
            try {
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (Exception ignored) {
                return true;
            }
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        } else {
            // Any other scheme, such as mailto: or tel:, is handed to an external app and never
            // loaded in the WebView.
            try {
                this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (Exception ignored) {
                return true;
            }
        }
    }
}
