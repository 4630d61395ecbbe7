// Stand-in for com.google.android.gms.maps.MapView (play-services-maps), because Google Maps needs
// Google Play services, which can't run here. It draws no tiles: it shows its map's markers (each a
// child view at its projected place), the open info window, and turns taps and drags into marker
// clicks, info window clicks, map clicks and camera moves.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {

    private static final int TILE_SIZE = 256;

    private final GoogleMap map = new GoogleMap(this);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    private final Map<Marker, View> markerViews = new IdentityHashMap<>();

    private TextView infoWindowView;

    private boolean created;

    private boolean destroyed;

    private float downX, downY, lastX, lastY;

    private boolean dragging;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A plain land colour in place of map tiles.
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xD8));
        setClickable(true);
    }

    /**
     * savedInstanceState is ignored, so the camera is not restored from it as a real MapView
     * restores it.
     */
    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : pendingCallbacks) postMapReady(callback);
        pendingCallbacks.clear();
    }

    /**
     * This and the other lifecycle methods below it do nothing here, while a real MapView passes
     * each of them on to its map.
     */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        pendingCallbacks.clear();
        map.destroy();
        refresh();
    }

    /** The map is handed to the callback on the main thread once the view is created. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) postMapReady(callback);
        else pendingCallbacks.add(callback);
    }

    private void postMapReady(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (!destroyed) callback.onMapReady(map);
        });
    }

    // ---- drawing ----

    /** Brings the child views in line with the map's markers and info window. */
    void refresh() {
        List<Marker> markers = map.markers();
        for (Marker marker : new ArrayList<>(markerViews.keySet())) {
            if (!markers.contains(marker)) removeView(markerViews.remove(marker));
        }
        for (Marker marker : markers) {
            if (markerViews.containsKey(marker)) continue;
            ImageView view = new ImageView(getContext());
            if (marker.getIconBitmap() != null) {
                view.setImageBitmap(marker.getIconBitmap());
            } else {
                // The default marker: a red dot.
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
                int size = dp(20);
                dot.setSize(size, size);
                view.setImageDrawable(dot);
            }
            view.setContentDescription(marker.getTitle());
            view.setOnClickListener(v -> map.markerTapped(marker));
            markerViews.put(marker, view);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        Marker shown = map.infoWindowMarker();
        if (shown == null) {
            if (infoWindowView != null) {
                removeView(infoWindowView);
                infoWindowView = null;
            }
        } else {
            if (infoWindowView == null) {
                infoWindowView = new TextView(getContext());
                infoWindowView.setBackgroundColor(Color.WHITE);
                infoWindowView.setTextColor(Color.BLACK);
                infoWindowView.setGravity(Gravity.CENTER);
                infoWindowView.setPadding(dp(8), dp(4), dp(8), dp(4));
                addView(infoWindowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            String text = shown.getSnippet() == null ? shown.getTitle() : shown.getTitle() + "\n" + shown.getSnippet();
            infoWindowView.setText(text);
            infoWindowView.setOnClickListener(v -> map.infoWindowTapped(shown));
            infoWindowView.bringToFront();
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            View view = entry.getValue();
            float[] point = toScreen(entry.getKey().getPosition());
            // The marker's bottom centre stands on its position.
            int x = Math.round(point[0]) - view.getMeasuredWidth() / 2;
            int y = Math.round(point[1]) - view.getMeasuredHeight();
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
        Marker shown = map.infoWindowMarker();
        View anchor = shown == null ? null : markerViews.get(shown);
        if (infoWindowView != null && anchor != null) {
            int x = (anchor.getLeft() + anchor.getRight()) / 2 - infoWindowView.getMeasuredWidth() / 2;
            int y = anchor.getTop() - infoWindowView.getMeasuredHeight();
            infoWindowView.layout(x, y, x + infoWindowView.getMeasuredWidth(), y + infoWindowView.getMeasuredHeight());
        }
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger taps and drags are handled, with no pinch or double-tap zoom as on a
        // real map.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) dragging = true;
                if (dragging) {
                    // Dragging pans the map: the point under the finger stays under the finger.
                    float[] centre = toWorld(map.getCameraPosition().target);
                    map.setCamera(fromWorld(centre[0] - (event.getX() - lastX), centre[1] - (event.getY() - lastY)),
                            map.getCameraPosition().zoom);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.fireCameraIdle();
                } else {
                    map.mapTapped(fromScreen(event.getX(), event.getY()));
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) map.fireCameraIdle();
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // ---- projection (Web Mercator) ----

    private double worldSize() {
        return TILE_SIZE * getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
    }

    private float[] toWorld(LatLng latLng) {
        double size = worldSize();
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new float[] {(float) x, (float) y};
    }

    private LatLng fromWorld(double x, double y) {
        double size = worldSize();
        double longitude = x / size * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    private float[] toScreen(LatLng latLng) {
        float[] point = toWorld(latLng);
        float[] centre = toWorld(map.getCameraPosition().target);
        return new float[] {getWidth() / 2f + point[0] - centre[0], getHeight() / 2f + point[1] - centre[1]};
    }

    private LatLng fromScreen(float x, float y) {
        float[] centre = toWorld(map.getCameraPosition().target);
        return fromWorld(centre[0] + x - getWidth() / 2f, centre[1] + y - getHeight() / 2f);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
