// Stand-in for com.google.android.gms.ads.AdView (play-services-ads), because Google Mobile Ads
// is not served by the package registry and no ad can be fetched here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner slot that never receives an ad: it draws nothing and takes no room.
 */
public class AdView extends View {

    private String adUnitId;

    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * This setter and setAdSize accept a second value; the library's AdView throws once either is
     * already set.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * The ad unit id and the ad size must be set first. There is no ad server here, so nothing
     * is loaded.
     */
    public void loadAd(AdRequest adRequest) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
