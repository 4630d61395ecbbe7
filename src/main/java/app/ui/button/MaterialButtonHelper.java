package app.ui.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.syleren.sgbuses.R;

import e.c_2;

import java.util.WeakHashMap;

import k5.f_2;
import k5.i_2;
import k5.m_2;

import o0.q_2;
import o0.u_2;

/**
 * Builds and updates a MaterialButton's layered background. getBackground, getStrokeDrawable and
 * getStrokeShape only return drawables after updateBackground has run.
 */
public class MaterialButtonHelper {

    public int insetBottom;
    public int insetTop;
    public int insetLeft;
    public int insetRight;

    public i_2 shapeAppearance;
    public ColorStateList strokeColor;

    public boolean checked;

    public ColorStateList rippleColor;

    public Drawable fillDrawable;

    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList backgroundTint;
    public int cornerRadius;
    public int strokeWidth;

    public boolean useSurfaceColor = false;
    public boolean backgroundInitialized = false;
    public boolean dirty = false;

    public final MaterialButton button;

    public LayerDrawable backgroundLayer;
    public int elevation;

    public MaterialButtonHelper(MaterialButton button, i_2 shapeAppearance) {
        this.button = button;
        this.shapeAppearance = shapeAppearance;
    }

    /**
     * Returns the layer drawn above the background: layer 2 if the background has more than two
     * layers, otherwise layer 1. Returns null if there is no such layer.
     */
    public m_2 getStrokeShape() {
        if (backgroundLayer != null && backgroundLayer.getNumberOfLayers() > 1) {
            return (m_2) backgroundLayer.getDrawable(backgroundLayer.getNumberOfLayers() > 2 ? 2 : 1);
        }
        return null;
    }

    /**
     * Returns the button's shape drawable, or null if the background has not been built yet.
     */
    public f_2 getBackground() {
        return getShapeDrawable(false);
    }

    /**
     * true picks index 0 of the inner layer list and false picks index 1. Both return null until
     * updateBackground has set backgroundLayer.
     */
    public final f_2 getShapeDrawable(boolean getStrokeDrawable) {
        if (backgroundLayer != null && backgroundLayer.getNumberOfLayers() > 0) {
            // Layer 0 is an inset around the stroke drawable (index 0) and the background (index 1)
            return (f_2) ((LayerDrawable) ((InsetDrawable) backgroundLayer.getDrawable(0))
                    .getDrawable()).getDrawable(getStrokeDrawable ? 0 : 1);
        }
        return null;
    }

    public final f_2 getStrokeDrawable() {
        return getShapeDrawable(true);
    }

    /**
     * Sets a new shape appearance and applies it to the drawables that already exist.
     *
     * @param shapeAppearance The new shape appearance.
     */
    public void setShapeAppearance(i_2 shapeAppearance) {
        // Stored first so that a later updateBackground builds its drawables with the new shape.
        this.shapeAppearance = shapeAppearance;

        if (getBackground() != null) {
            f_2 background = getBackground();
            background.p.a = shapeAppearance;
            background.invalidateSelf();
        }
        if (getStrokeDrawable() != null) {
            f_2 strokeDrawable = getStrokeDrawable();
            strokeDrawable.p.a = shapeAppearance;
            strokeDrawable.invalidateSelf();
        }
        if (getStrokeShape() != null) {
            getStrokeShape().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * Changes the top and bottom padding by the same amount the insets change. With paddingTop 10,
     * old insetTop 4 and new top 6, the new top padding is 12.
     */
    public final void updateInsetPadding(int top, int bottom) {
        WeakHashMap<View, u_2> viewMap = q_2.a;
        int paddingStart = button.getPaddingStart();
        int paddingTop = button.getPaddingTop();
        int paddingEnd = button.getPaddingEnd();
        int paddingBottom = button.getPaddingBottom();

        // The old values must be read before the fields are overwritten, because the padding uses
        // the difference.
        int oldTop = insetTop;
        int oldBottom = insetBottom;

        insetBottom = bottom;
        insetTop = top;

        // The background is rebuilt only while backgroundInitialized is false. Otherwise the new
        // insets change only the padding.
        if (!backgroundInitialized) {
            updateBackground();
        }
        button.setPaddingRelative(
                paddingStart, paddingTop + top - oldTop, paddingEnd, paddingBottom + bottom - oldBottom);
    }

    /**
     * The layer order here fixes the indices that getShapeDrawable reads. Index 0 of the inner
     * list is the stroke drawable and index 1 is the background.
     */
    public final void updateBackground() {
        f_2 buttonBackground = new f_2(shapeAppearance);
        buttonBackground.n(button.getContext());
        buttonBackground.setTintList(backgroundTint);
        if (backgroundTintMode != null) {
            buttonBackground.setTintMode(backgroundTintMode);
        }
        buttonBackground.u(strokeWidth, strokeColor);
        f_2 maskDrawable = new f_2(this.shapeAppearance);
        maskDrawable.setTint(Color.TRANSPARENT);

        // The stroke drawable uses colorSurface when useSurfaceColor is set, and transparent
        // otherwise. updateStrokeColors repeats this choice, so the two must agree.
        maskDrawable.t(
                strokeWidth, useSurfaceColor ? c_2.f(button, R.attr.colorSurface) : Color.TRANSPARENT);

        this.fillDrawable = new f_2(this.shapeAppearance);

        // fillDrawable is the RippleDrawable's mask. An opaque mask limits the ripple to the
        // shape, and the mask's colour itself is not drawn.
        this.fillDrawable.setTint(Color.WHITE);

        ColorStateList rippleColor = i5.a_2.b(this.rippleColor);

        backgroundLayer =
                new RippleDrawable(
                        rippleColor, new InsetDrawable(new LayerDrawable(new Drawable[] {maskDrawable, buttonBackground}), insetLeft, insetTop, insetRight, insetBottom),
                        fillDrawable);
        button.setInternalBackground(backgroundLayer);

        // backgroundLayer must be assigned before this call, because getBackground reads it.
        f_2 background = getBackground();
        if (background != null) {
            background.p(elevation);
        }
    }

    public final void updateStrokeColors() {
        f_2 background = getBackground();
        f_2 strokeDrawable = getStrokeDrawable();

        // The stroke drawable comes from the same layer as the background, so it is updated only
        // once the background exists.
        if (background != null) {
            background.u(strokeWidth, strokeColor);
            if (strokeDrawable != null) {
                strokeDrawable.t(
                        strokeWidth,
                        useSurfaceColor ? c_2.f(button, R.attr.colorSurface) : Color.TRANSPARENT);
            }
        }
    }
}
