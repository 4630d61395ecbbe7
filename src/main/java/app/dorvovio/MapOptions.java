/*
 * Immutable map settings, copied field by field from a mutable Builder at construction; later
 * changes to the builder don't reach a built instance, though the CameraOptions reference is
 * shared rather than copied.
 */
package app.dorvovio;

import mapcamera.CameraOptions;

public final class MapOptions {

    public final boolean zoomGesturesEnabled;
    public final int minZoom;
    public final boolean scrollEnabled;
    public final int mapType;
    public final CameraOptions camera;
    public final boolean tiltEnabled;

    public MapOptions(Builder builder) {
        this.zoomGesturesEnabled = builder.zoomGesturesEnabled;
        this.minZoom = builder.minZoom;
        this.scrollEnabled = builder.scrollEnabled;
        this.mapType = builder.mapType;
        this.camera = builder.camera;
        this.tiltEnabled = builder.tiltEnabled;
    }

    public static final class Builder {

        /**
         * Defaults are: zoom gestures, scrolling and tilt off, minZoom 0 and mapType 1. camera
         * stays null unless it is assigned.
         */
        public boolean zoomGesturesEnabled = false;
        public int minZoom = 0;
        public boolean scrollEnabled = false;
        public int mapType = 1;
        public boolean tiltEnabled = false;
        public CameraOptions camera;

    }
}
