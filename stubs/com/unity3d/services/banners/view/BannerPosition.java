// Stand-in for the Unity Ads SDK, which is not served: no ad is fetched.
package com.unity3d.services.banners.view;

public enum BannerPosition {
    BOTTOM_CENTER
}
