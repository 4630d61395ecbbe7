/*
 * Receiving end of the map's camera-idle notification. dispatchTransaction accepts only code 1; it
 * then launches a CameraIdleJob for the owning NearbyFragment in that fragment's lifecycle scope
 * and acknowledges with an empty success reply.
 */
package app.lanronia;

import android.os.Parcel;

import binder.BinderStub;
import coroutines.CoroutineLauncher;
import lifecycle.LifecycleScopes;
import mapcallbacks.CameraIdleAdapter;
import nearby.CameraIdleJob;
import nearby.NearbyMapListener;

import com.syleren.sgbuses.fragment.NearbyFragment;

public abstract class OnCameraIdleListenerStub extends BinderStub implements OnCameraIdleListener {
    public OnCameraIdleListenerStub() {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // The cast chain requires this stub to be a CameraIdleAdapter whose callback is a
            // NearbyMapListener; any other subclass fails with ClassCastException.
            NearbyFragment fragment = ((NearbyMapListener) ((CameraIdleAdapter) this).callback).fragment;
            // runs the camera idle work in the fragment's scope
            CoroutineLauncher.launch(LifecycleScopes.of(fragment), null, 0, new CameraIdleJob(fragment, null), 3, null);
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }

}
