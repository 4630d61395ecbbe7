package app.fragment.callbacks;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.syleren.sgbuses.fragment.BusStopFragment;
import com.syleren.sgbuses.fragment.TalritixFragment;
import com.syleren.sgbuses.fragment.NearbyFragment;

/**
 * One click listener for four targets. The constructor used sets the type, and onClick casts the
 * target back to match it.
 */
public final class FragmentClickListener implements View.OnClickListener {

    // 0: bus stop fragment, 1: talritix fragment, 2: dialog, 3: nearby fragment
    public final int type;
    public final Object target;

    public FragmentClickListener(androidx.appcompat.app.d_2 dialog) {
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
        // Any type other than 0, 1 or 2 is treated as the nearby fragment.
        switch (type) {
            case 0: {
                BusStopFragment fragment = (BusStopFragment) target;
                // Animates a float from 0.38 up to 1.0 over 450 ms for the bus stop fragment.
                ValueAnimator animator = ValueAnimator.ofObject(new FloatEvaluator(), 0.38F, 1.0F);
                animator.setDuration(450L);
                animator.addUpdateListener(new BusStopAnimatorUpdateListener(fragment, 1));
                animator.addListener(new BusStopAnimatorListener(fragment));
                animator.start();
                break;
            }
            case 1: {
                TalritixFragment fragment = (TalritixFragment) target;
                FirebaseAnalytics analytics = fragment.getAnalytics();
                t1.a_2 parameters = new t1.a_2(6);
                String name = ((b9.e_2) b9.q_2.a(TalritixFragment.class)).b();
                // A null fragment name is logged as "unknown".
                parameters.c("fragment", name == null ? "unknown" : name);
                analytics.logEvent("action_turn_on_nfc", (Bundle) parameters.p);
                Intent intent = new Intent("android.settings.NFC_SETTINGS");
                androidx.fragment.app.u_2 host = fragment.I;
                // Opening the NFC settings needs the host's context. A detached fragment fails
                // fast with IllegalStateException.
                if (host == null) {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
                Context context = host.q;
                e0.a_2.a_3.b(context, intent, null);
                break;
            }
            case 2: {
                androidx.appcompat.app.d_2 dialog = (androidx.appcompat.app.d_2) target;
                // A null dialog makes this click do nothing.
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            }
            default: {
                NearbyFragment fragment = (NearbyFragment) target;
                j4.b_2 marker = fragment.marker;
                // Without both a marker and a map, the click does nothing.
                if (marker != null) {
                    h4.a_2 map = fragment.map;
                    if (map != null) {
                        // Moves the map camera to the marker at zoom level 16.
                        j3.u_2 cameraUpdate = p.b_2.g(marker.a(), 16.0F);
                        try {
                            // A RemoteException from the map is rethrown as an unchecked
                            // exception.
                            map.a.L3((v3.b_2) cameraUpdate.q);
                        } catch (RemoteException e) {
                            throw new k1.c_2(e);
                        }
                        marker.b();
                    }
                }
                break;
            }
        }
    }
}
