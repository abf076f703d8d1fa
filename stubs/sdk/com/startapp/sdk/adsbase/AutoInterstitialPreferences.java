// Stand-in for the StartApp ad SDK (com.startapp.sdk.adsbase), which can't be had here:
// the stand-in shows no automatic ads, so these preferences change nothing.
package com.startapp.sdk.adsbase;

public class AutoInterstitialPreferences {

    public AutoInterstitialPreferences setSecondsBetweenAds(int seconds) {
        return this;
    }

    public AutoInterstitialPreferences setActivitiesBetweenAds(int activities) {
        return this;
    }
}
