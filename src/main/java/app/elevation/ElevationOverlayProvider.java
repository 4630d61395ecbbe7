/*
 * Tints surface-coloured backgrounds with an overlay colour whose strength grows with elevation,
 * using theme attributes and display density read once in the constructor. compositeOverlay leaves
 * every other colour unchanged and keeps the caller's original alpha.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.resources.MaterialAttributes;

import com.google.android.material.color.MaterialColors;

import com.syleren.sgbuses.R;

import androidx.core.graphics.ColorUtils;

public class ElevationOverlayProvider {

    public final boolean overlayEnabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        this.overlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        this.overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        this.displayDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Elevation is taken in pixels and turned into dp with the cached density; e.g. 8px at density
     * 2 gives 4dp, log1p(4)≈1.609, so (4.5*1.609+2)/100≈0.092, about a 9% overlay, capped at 1.
     */
    public int compositeOverlay(int baseColor, float elevation) {
        // The comparison forces alpha to 255 first, so a translucent surface colour still matches;
        // a disabled overlay or any other colour comes back untouched.
        if (!overlayEnabled || !(ColorUtils.setAlphaComponent(baseColor, 255) == surfaceColor)) {
            return baseColor;
        }

        float fraction;
        if (displayDensity <= 0 || elevation <= 0) {
            fraction = 0f;
        } else {
            float dp = elevation / displayDensity;
            float alphaPercentage = (4.5f * ((float) Math.log1p(dp)) + 2) / 100f;
            fraction = Math.min(alphaPercentage, 1f);
        }

        int alpha = Color.alpha(baseColor);
        baseColor = MaterialColors.layer(ColorUtils.setAlphaComponent(baseColor, 255), overlayColor, fraction);

        return ColorUtils.setAlphaComponent(baseColor, alpha);
    }
}
