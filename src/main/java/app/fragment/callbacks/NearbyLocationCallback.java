package app.fragment.callbacks;

import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.syleren.sgbuses.R;
import com.syleren.sgbuses.fragment.NearbyFragment;

/**
 * Passes a found location on to the nearby fragment. On a resolvable failure it asks the user to
 * fix the location settings. Failures of any other kind are ignored.
 */
public final class NearbyLocationCallback implements o4.e_2, h4.a_2.d_2, h4.a_2.b_2, h4.a_2.c_2, o4.d_2, h4.a_2.a_3 {

    public final NearbyFragment fragment;

    // The kind argument does not change the behaviour of this callback.
    public NearbyLocationCallback(NearbyFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object o) {
        Location location = (Location) o;
        // A null location is skipped, so the fragment is told only about real fixes.
        if (location != null) {
            Log.d(((b9.e_2) b9.q_2.a(NearbyFragment.class)).b(),
                    "location " + location.getLatitude() + "  " + location.getLongitude());
            fragment.onLocationFound(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void f(Exception exception) {
        // A resolvable failure lets the user fix the location settings.
        if (exception instanceof o3.g_2) {
            try {
                // Request code 124 marks the settings result when it comes back to the fragment.
                fragment.startIntentSenderForResult(((o3.g_2) exception).p.s.getIntentSender(), 124, null, 0, 0, 0, null);
            } catch (Exception e) {
                // If the resolution screen cannot be launched, the user gets a toast instead.
                Toast.makeText(fragment.E(), R.string.could_not_get_your_location, Toast.LENGTH_SHORT).show();
                e0.c_2.h(fragment).l();
            }
        }
    }
}
