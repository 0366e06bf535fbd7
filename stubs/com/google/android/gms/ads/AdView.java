// Stand-in for the Google Mobile Ads SDK, which is not served: no ad is fetched.
// The listener is kept so that a test can play the network's answer through it.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}
