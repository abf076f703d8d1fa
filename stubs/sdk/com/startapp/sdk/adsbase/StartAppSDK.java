// Stand-in for the StartApp ad SDK (com.startapp.sdk.adsbase), which can't be had here:
// an ad service, so it shows nothing and lets the app's code go on.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
