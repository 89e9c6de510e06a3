// Stand-in for Google Maps' GoogleMap (a renderer behind Google Play services, which can't run
// here): keeps what the app adds (markers, circles, polylines), its camera and its listeners, so
// the app's code runs under Robolectric. Camera listeners and callbacks are delivered by posting
// to the main looper, as the real map delivers them later on the main thread.
// Host side (for a test): getMarkers(), getCircles(), getPolylines(), clickMarker(Marker).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), 2.0f);

    private OnMarkerClickListener markerClickListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private boolean loaded;

    /** Made by the stand-in MapFragment. */
    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The camera jumps at once; the move and idle listeners hear of it on the main looper. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCameraMoved(null);
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * No animation is played: the camera takes its end position at once, and the move listener,
     * the callback's onFinish and the idle listener run in that order on the main looper.
     */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cameraPosition = update.applyTo(cameraPosition);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCameraMoved(callback);
            }
        });
    }

    private void notifyCameraMoved(CancelableCallback callback) {
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
        if (callback != null) callback.onFinish();
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.cameraIdleListener = listener;
    }

    /**
     * The callback runs once, when the map has loaded (the stand-in MapFragment marks it loaded
     * right after the first onMapReady); set on a map that has already loaded, it runs on the
     * main looper's next turn.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
        if (loaded && callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fireMapLoaded();
                }
            });
        }
    }

    /** Called by the stand-in MapFragment once the first onMapReady has been delivered. */
    void markLoaded() {
        loaded = true;
        fireMapLoaded();
    }

    private void fireMapLoaded() {
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null) callback.onMapLoaded();
    }

    // ---- Host side (a test plays the user looking at / tapping the map) ----

    /** Host side: the markers on the map now (not removed), in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Host side: the circles on the map now. */
    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    /** Host side: the polylines on the map now. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Host side: taps a marker, i.e. calls the app's OnMarkerClickListener and returns its answer
     * (false when none is set). The real map's default reaction to an unconsumed tap (info window,
     * camera move) is not played.
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on the map: " + marker);
        }
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
