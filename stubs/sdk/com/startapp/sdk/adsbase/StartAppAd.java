// Stand-in for the StartApp ad SDK (com.startapp.sdk.adsbase), which can't be had here:
// an ad service, so no ad is shown and the app's code goes on.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences) {
    }

    public static void onBackPressed(Context context) {
    }

    public void onBackPressed() {
    }

    public void showAd() {
    }
}
