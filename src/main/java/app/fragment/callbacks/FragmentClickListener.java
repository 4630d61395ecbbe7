/*
 * One click listener class serves four kinds of target, chosen by the constructor used. Each
 * constructor stores its target in the shared Object field and sets a matching type code, and
 * onClick switches on that code and casts the target back. A bus stop fragment gets a 450 ms
 * animation, the talritix fragment logs an analytics event and opens the system NFC settings, a
 * dialog is dismissed, and the nearby fragment centres its map on the user's marker.
 */
package app.fragment.callbacks;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.syleren.sgbuses.fragment.BusStopFragment;
import com.syleren.sgbuses.fragment.TalritixFragment;
import com.syleren.sgbuses.fragment.NearbyFragment;

import kotlin.jvm.internal.Reflection;

public final class FragmentClickListener implements View.OnClickListener {

    // 0: bus stop fragment, 1: talritix fragment, 2: dialog, 3: nearby fragment
    public final int type;
    /**
     * Holds the fragment or dialog. Its runtime type must match type, or the cast in onClick
     * throws ClassCastException; each constructor sets both together, so they stay consistent.
     */
    public final Object target;

    public FragmentClickListener(AlertDialog dialog) {
        this.type = 2;
        this.target = dialog;
    }

    public FragmentClickListener(BusStopFragment fragment) {
        this.type = 0;
        this.target = fragment;
    }

    public FragmentClickListener(TalritixFragment fragment) {
        this.type = 1;
        this.target = fragment;
    }

    public FragmentClickListener(NearbyFragment fragment) {
        this.type = 3;
        this.target = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                BusStopFragment fragment = (BusStopFragment) target;
                // The animated value rises from 0.38 to 1.0. Each frame's value goes to
                // BusStopAnimationUpdateListener, and start and end events go to
                // BusStopAnimatorListener, both bound to this fragment.
                ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0.38F, 1.0F);
                animator.setDuration(450L);
                animator.addUpdateListener(new BusStopAnimationUpdateListener(fragment));
                animator.addListener(new BusStopAnimatorListener(fragment));
                animator.start();
                break;
            }
            case 1: {
                TalritixFragment fragment = (TalritixFragment) target;
                FirebaseAnalytics analytics = fragment.getFirebaseAnalytics();
                ParametersBuilder parameters = new ParametersBuilder();
                // The fragment parameter is the Kotlin simple class name, falling back to
                // "unknown" when none is available.
                String name = Reflection.getOrCreateKotlinClass(TalritixFragment.class).getSimpleName();
                parameters.param("fragment", name == null ? "unknown" : name);
                analytics.logEvent("action_turn_on_nfc", parameters.getBundle());
                // The NFC settings screen is started from the fragment's context, which
                // requireContext demands be attached; if no activity handles this action,
                // startActivity throws.
                Intent intent = new Intent("android.settings.NFC_SETTINGS");
                Context context = fragment.requireContext();
                ContextCompat.startActivity(context, intent, null);
                break;
            }
            case 2: {
                AlertDialog dialog = (AlertDialog) target;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            // Any type other than 0 to 2 lands here, so only a NearbyFragment target fits it.
            // Nothing happens until both the user marker and the map exist.
            default: {
                NearbyFragment fragment = (NearbyFragment) target;
                Marker marker = fragment.getUserMarker();
                if (marker != null) {
                    GoogleMap map = fragment.getGoogleMap();
                    if (map != null) {
                        // Moves the map camera to the marker at zoom level 16.
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16.0F);
                        map.moveCamera(cameraUpdate);
                        marker.showInfoWindow();
                    }
                }
                break;
            }
        }
    }
}
