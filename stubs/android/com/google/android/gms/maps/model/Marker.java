// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps), because Google Maps
// needs Google Play services, which can't run here.
package com.google.android.gms.maps.model;

/**
 * A marker on a map. Its info window and its removal go through the map that made it (the
 * delegate), as the real marker goes through its map delegate.
 */
public final class Marker {

    /** The map side of a marker. */
    public interface Delegate {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final Delegate delegate;

    private final LatLng position;

    private final String title;

    private final String snippet;

    private final BitmapDescriptor icon;

    private Object tag;

    public Marker(Delegate delegate, MarkerOptions options) {
        this.delegate = delegate;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The marker's image, or null for the default marker. */
    public android.graphics.Bitmap getIconBitmap() {
        return icon == null ? null : icon.bitmap;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        delegate.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        delegate.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return delegate.isInfoWindowShown(this);
    }

    public void remove() {
        delegate.remove(this);
    }
}
