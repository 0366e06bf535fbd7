// Stand-in for the Unity Ads SDK, which is not served: no ad is fetched.
// The listeners are kept; initialized and the ready placements stay unset until a test sets
// them; show() records the placement shown.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {
    public enum UnityAdsInitializationError {}

    public enum FinishState {}

    public enum UnityAdsError {}

    public static boolean initialized;
    public static final Set<String> readyPlacements = new HashSet<>();
    public static final List<String> shown = new ArrayList<>();
    public static IUnityAdsListener listener;
    public static IUnityAdsInitializationListener initializationListener;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void addListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    /**
     * Never calls initListener, unlike the SDK, which reports completion or failure.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode,
                                  IUnityAdsInitializationListener initListener) {
        initializationListener = initListener;
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        shown.add(placementId);
    }
}
