/*
 * Builds a MaterialButton's background as a RippleDrawable. Its content is an InsetDrawable
 * wrapping a two-layer LayerDrawable, and its mask is a separate shape drawable. The fields hold
 * style values that updateBackground reads when it creates the drawables and installs them with
 * setInternalBackground. The getters walk back into that structure, so setShapeAppearance and
 * updateStrokeColors change the existing drawables in place. Rebuilding happens only through
 * updateBackground, which updateInsetPadding calls while backgroundInitialized is false.
 */
package app.ui.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;
import com.syleren.sgbuses.R;

/**
 * Builds and updates a MaterialButton's layered background. getBackground, getStrokeDrawable and
 * getMaskDrawable only return drawables after updateBackground has run.
 */
public class MaterialButtonHelper {

    /**
     * Pixel insets applied around the content by the InsetDrawable when the background is built.
     * Top and bottom are also changed by updateInsetPadding.
     */
    public int insetBottom;
    public int insetTop;
    public int insetLeft;
    public int insetRight;

    public ShapeAppearanceModel shapeAppearance;
    public ColorStateList strokeColor;

    public boolean checked;

    public ColorStateList rippleColor;

    public Drawable maskDrawable;

    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList backgroundTint;
    public int cornerRadius;
    public int strokeWidth;

    /**
     * When true, the stroke drawable outlines the shape in the theme's colorSurface. Both
     * updateBackground and updateStrokeColors read it.
     */
    public boolean useSurfaceColor = false;
    /**
     * While false, updateInsetPadding rebuilds the whole background so the new insets take effect.
     */
    public boolean backgroundInitialized = false;
    public boolean dirty = false;

    public final MaterialButton button;

    /**
     * The RippleDrawable installed on the button. It is null until updateBackground runs, and
     * every drawable getter reads through it.
     */
    public LayerDrawable backgroundLayer;
    /**
     * Applied to the background shape at the end of updateBackground.
     */
    public int elevation;

    public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * Returns the layer drawn above the background: layer 2 if the background has more than two
     * layers, otherwise layer 1. Returns null if there is no such layer.
     */
    public Shapeable getMaskDrawable() {
        if (backgroundLayer != null && backgroundLayer.getNumberOfLayers() > 1) {
            // updateBackground builds a ripple with two layers, content and mask, so layer 1, the
            // mask, is returned.
            return (Shapeable) backgroundLayer.getDrawable(backgroundLayer.getNumberOfLayers() > 2 ? 2 : 1);
        }
        return null;
    }

    /**
     * Returns the button's shape drawable, or null if the background has not been built yet.
     */
    public MaterialShapeDrawable getBackground() {
        return getShapeDrawable(false);
    }

    public final MaterialShapeDrawable getShapeDrawable(boolean getStrokeDrawable) {
        // This relies on layer 0 having exactly the InsetDrawable and LayerDrawable shape that
        // updateBackground builds. Any other layout fails the casts with ClassCastException.
        if (backgroundLayer != null && backgroundLayer.getNumberOfLayers() > 0) {
            // Layer 0 is an inset around the stroke drawable (index 0) and the background (index 1)
            return (MaterialShapeDrawable) ((LayerDrawable) ((InsetDrawable) backgroundLayer.getDrawable(0))
                    .getDrawable()).getDrawable(getStrokeDrawable ? 0 : 1);
        }
        return null;
    }

    public final MaterialShapeDrawable getStrokeDrawable() {
        return getShapeDrawable(true);
    }

    /**
     * Sets a new shape appearance and applies it to the drawables that already exist.
     *
     * @param shapeAppearance The new shape appearance.
     */
    public void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;

        // The model is written straight into drawableState, so invalidateSelf is needed to redraw
        // with the new outline.
        if (getBackground() != null) {
            MaterialShapeDrawable background = getBackground();
            background.drawableState.shapeAppearanceModel = shapeAppearance;
            background.invalidateSelf();
        }
        if (getStrokeDrawable() != null) {
            MaterialShapeDrawable strokeDrawable = getStrokeDrawable();
            strokeDrawable.drawableState.shapeAppearanceModel = shapeAppearance;
            strokeDrawable.invalidateSelf();
        }
        // Updating the mask as well keeps the ripple clipped to the new shape.
        if (getMaskDrawable() != null) {
            getMaskDrawable().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * Moves the vertical insets and shifts the button's top and bottom padding by the same change,
     * so the content keeps its place inside the drawn area. For example, insetTop 6 becoming 10
     * with paddingTop 12 gives paddingTop 16.
     */
    public final void updateInsetPadding(int top, int bottom) {
        int paddingStart = button.getPaddingStart();
        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();

        // The old values are saved before being overwritten because the padding change is their
        // difference from the new ones.
        int oldTop = insetTop;
        int oldBottom = insetBottom;

        insetBottom = bottom;
        insetTop = top;

        // When backgroundInitialized is true, the new insets are stored but the current
        // InsetDrawable keeps the old ones.
        if (!backgroundInitialized) {
            updateBackground();
        }
        button.setPaddingRelative(
                paddingStart, paddingTop + top - oldTop, paddingEnd, paddingBottom + bottom - oldBottom);
    }

    /**
     * Each call builds new drawables from the current fields and replaces the previous background
     * entirely.
     */
    public final void updateBackground() {
        MaterialShapeDrawable buttonBackground = new MaterialShapeDrawable(shapeAppearance);
        buttonBackground.initializeElevationOverlay(button.getContext());
        buttonBackground.setTintList(backgroundTint);
        if (backgroundTintMode != null) {
            buttonBackground.setTintMode(backgroundTintMode);
        }
        // The background shape draws the visible stroke in strokeColor.
        buttonBackground.setStroke(strokeWidth, strokeColor);
        MaterialShapeDrawable strokeDrawable = new MaterialShapeDrawable(this.shapeAppearance);
        strokeDrawable.setTint(Color.TRANSPARENT);

        // The stroke drawable is filled transparent and sits below the background, index 0 being
        // drawn first. Its stroke is colorSurface only when useSurfaceColor is true.
        strokeDrawable.setStroke(
                strokeWidth, useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT);

        this.maskDrawable = new MaterialShapeDrawable(this.shapeAppearance);

        // maskDrawable is the RippleDrawable's mask. An opaque mask limits the ripple to the
        // shape, and the mask's colour itself is not drawn.
        this.maskDrawable.setTint(Color.WHITE);

        ColorStateList rippleColor = RippleUtils.sanitizeRippleDrawableColor(this.rippleColor);

        // The mask sits outside the InsetDrawable, so it spans the full button bounds rather than
        // the inset area.
        backgroundLayer =
                new RippleDrawable(
                        rippleColor, new InsetDrawable(new LayerDrawable(new Drawable[] {strokeDrawable, buttonBackground}), insetLeft, insetTop, insetRight, insetBottom),
                        maskDrawable);
        button.setInternalBackground(backgroundLayer);

        // Elevation is set after installing, on the background found again through the structure
        // just built.
        MaterialShapeDrawable background = getBackground();
        if (background != null) {
            background.setElevation(elevation);
        }
    }

    /**
     * Changes stroke width and colours in place. It does nothing until updateBackground has run,
     * because getBackground returns null before then.
     */
    public final void updateStrokeColors() {
        MaterialShapeDrawable background = getBackground();
        MaterialShapeDrawable strokeDrawable = getStrokeDrawable();

        if (background != null) {
            background.setStroke(strokeWidth, strokeColor);
            // The stroke drawable is updated only when the background exists, matching the layout
            // in which both live in one LayerDrawable.
            if (strokeDrawable != null) {
                strokeDrawable.setStroke(
                        strokeWidth,
                        useSurfaceColor ? MaterialColors.getColor(button, R.attr.colorSurface) : Color.TRANSPARENT);
            }
        }
    }
}
