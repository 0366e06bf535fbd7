// Stand-in for the Unity Ads SDK, which is not served: no ad is fetched.
// The listener is kept so that a test can play the banner's answer through it.
package com.unity3d.services.banners;

import android.app.Activity;

import com.unity3d.services.banners.view.BannerPosition;

public class UnityBanners {
    public static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition position) {
    }

    /**
     * Never calls the listener, unlike the SDK.
     */
    public static void loadBanner(Activity activity, String placementId) {
    }
}
