package app.fragment.callbacks;

import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.syleren.sgbuses.R;
import com.syleren.sgbuses.fragment.NearbyFragment;

/**
 * Passes a found location on to the nearby fragment. On a resolvable failure it asks the user to
 * fix the location settings. Failures of any other kind are ignored.
 */
public final class NearbyLocationCallback implements OnSuccessListener<Location>, OnFailureListener, GoogleMap.OnCameraMoveListener {

    public final NearbyFragment fragment;

    // The kind argument does not change the behaviour of this callback.
    public NearbyLocationCallback(NearbyFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Location location) {
        // A null location is skipped, so the fragment is told only about real fixes.
        if (location != null) {
            Log.d(NearbyFragment.class.getSimpleName(),
                    "location " + location.getLatitude() + "  " + location.getLongitude());
            fragment.onLocationFound(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // A resolvable failure lets the user fix the location settings.
        if (exception instanceof ResolvableApiException) {
            try {
                // Request code 124 marks the settings result when it comes back to the fragment.
                fragment.startIntentSenderForResult(((ResolvableApiException) exception).getResolution().getIntentSender(), 124, null, 0, 0, 0, null);
            } catch (Exception e) {
                // If the resolution screen cannot be launched, the user gets a toast instead.
                Toast.makeText(fragment.requireContext(), R.string.could_not_get_your_location, Toast.LENGTH_SHORT).show();
                NavHostFragment.findNavController(fragment).navigateUp();
            }
        }
    }

    @Override
    public void onCameraMove() {
        // The camera-move case of this merged callback has no body in the checkout; the stops
        // around the camera load when it comes to rest (NearbyFragment's camera idle listener).
    }
}
