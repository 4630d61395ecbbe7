// Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads), because Google Mobile Ads
// is not served by the package registry and no ad can be fetched here.
package com.google.android.gms.ads;

import android.location.Location;

/**
 * What an ad is asked with: here only the location the app passes.
 */
public class AdRequest {

    private final Location location;

    private AdRequest(Builder builder) {
        this.location = builder.location;
    }

    public static class Builder {

        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
