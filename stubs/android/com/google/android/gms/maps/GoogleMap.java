// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps), because Google Maps needs
// Google Play services, which can't run here. It keeps its markers, camera, zoom limits, style and
// listeners; its MapView shows the markers and info window and turns taps and drags into the
// listener calls a real map makes.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    static final float MIN_ZOOM = 2f;

    static final float MAX_ZOOM = 21f;

    private final MapView mapView;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Marker> markers = new ArrayList<>();

    private final Marker.Delegate markerDelegate = new Marker.Delegate() {
        @Override
        public void remove(Marker marker) {
            if (marker == infoWindowMarker) infoWindowMarker = null;
            markers.remove(marker);
            mapView.refresh();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            // Only one info window is open at a time; a marker without a title has none.
            if (!markers.contains(marker) || marker.getTitle() == null) return;
            if (infoWindowMarker != null && infoWindowMarker != marker) closeInfoWindow();
            infoWindowMarker = marker;
            mapView.refresh();
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (infoWindowMarker == marker) closeInfoWindow();
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return infoWindowMarker == marker;
        }
    };

    private Marker infoWindowMarker;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);

    private float minZoom = MIN_ZOOM;

    private float maxZoom = MAX_ZOOM;

    private MapStyleOptions mapStyle;

    private OnMarkerClickListener onMarkerClickListener;

    private OnInfoWindowClickListener onInfoWindowClickListener;

    private OnInfoWindowCloseListener onInfoWindowCloseListener;

    private OnMapClickListener onMapClickListener;

    private OnCameraMoveListener onCameraMoveListener;

    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markerDelegate, options);
        markers.add(marker);
        mapView.refresh();
        return marker;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Moves the camera at once; the camera move and idle listeners hear of it as on a real map. */
    public void moveCamera(CameraUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        setCamera(update.target, zoom);
        fireCameraIdle();
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, minZoomPreference));
        if (maxZoom < minZoom) maxZoom = minZoom;
        setCamera(cameraPosition.target, cameraPosition.zoom);
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, maxZoomPreference));
        if (minZoom > maxZoom) minZoom = maxZoom;
        setCamera(cameraPosition.target, cameraPosition.zoom);
    }

    /** Returns whether the style parsed; a style that doesn't is not applied. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            mapStyle = null;
            return true;
        }
        try {
            new JSONArray(style.getJson());
        } catch (JSONException e) {
            return false;
        }
        // The style is only kept: MapView never draws it, while a real map restyles its tiles with
        // it.
        mapStyle = style;
        return true;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    // ---- used by MapView ----

    List<Marker> markers() {
        return Collections.unmodifiableList(markers);
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    /** Sets target and zoom (kept within the zoom limits) and tells the camera move listener. */
    void setCamera(LatLng target, float zoom) {
        cameraPosition = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        mapView.refresh();
        mainHandler.post(() -> {
            if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
        });
    }

    void fireCameraIdle() {
        mainHandler.post(() -> {
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    /** A tap on a marker: closes another marker's info window, asks the listener, and unless the
     * listener consumed the tap, centres the camera on the marker and opens its info window. */
    void markerTapped(Marker marker) {
        if (infoWindowMarker != null && infoWindowMarker != marker) closeInfoWindow();
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return;
        if (!markers.contains(marker)) return;
        setCamera(marker.getPosition(), cameraPosition.zoom);
        fireCameraIdle();
        marker.showInfoWindow();
    }

    void infoWindowTapped(Marker marker) {
        if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
    }

    /** A tap on the map away from markers: closes the info window, then tells the map click listener. */
    void mapTapped(LatLng latLng) {
        if (infoWindowMarker != null) closeInfoWindow();
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    private void closeInfoWindow() {
        Marker closed = infoWindowMarker;
        infoWindowMarker = null;
        mapView.refresh();
        if (onInfoWindowCloseListener != null) onInfoWindowCloseListener.onInfoWindowClose(closed);
    }

    void destroy() {
        markers.clear();
        infoWindowMarker = null;
    }
}
