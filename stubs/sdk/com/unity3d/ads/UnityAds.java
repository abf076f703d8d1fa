// Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here: an ad service,
// so no ad is shown. Once initialized every placement is ready, and show() tells each
// registered listener that the ad started and then finished COMPLETED, as a watched ad would.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    private static boolean initialized;
    private static IUnityAdsListener listener;
    private static final List<IUnityAdsListener> listeners = new ArrayList<>();

    public static void initialize(Context context, String gameId, boolean testMode) {
        initialized = true;
    }

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static void addListener(IUnityAdsListener adsListener) {
        listeners.add(adsListener);
    }

    public static void removeListener(IUnityAdsListener adsListener) {
        listeners.remove(adsListener);
    }

    public static void load(String placementId) {
    }

    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, String placementId) {
        List<IUnityAdsListener> all = new ArrayList<>(listeners);
        if (listener != null) {
            all.add(listener);
        }
        for (IUnityAdsListener each : all) {
            each.onUnityAdsStart(placementId);
            each.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        }
    }
}
