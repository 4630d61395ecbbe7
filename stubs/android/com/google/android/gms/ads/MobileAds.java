// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads), because Google Mobile Ads
// is not served by the package registry and no ad can be fetched here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * There is no ad service to start here, so this does nothing.
     */
    public static void initialize(Context context) {
    }
}
