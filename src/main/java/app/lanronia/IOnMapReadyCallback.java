/*
 * Callback that receives the map's IGoogleMapDelegate; OnMapReadyCallbackStub may pass null here.
 */
package app.lanronia;

import android.os.IInterface;

public interface IOnMapReadyCallback extends IInterface {
    void onMapReady(IGoogleMapDelegate delegate);
}
