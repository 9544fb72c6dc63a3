package com.funhouses.stubs;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the map of the Google Maps renderer: it keeps its markers and its camera; a camera
 * move ends with the camera-idle listener, and a tap on a marker reaches the marker-click listener.
 */
@Implements(value = GoogleMap.class, isInAndroidSdk = false)
public class ShadowGoogleMap {

    public final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private GoogleMap.OnCameraIdleListener cameraIdleListener;
    private GoogleMap.OnMarkerClickListener markerClickListener;

    @Implementation
    protected Marker addMarker(MarkerOptions options) {
        Marker marker = Shadow.newInstanceOf(Marker.class);
        ShadowMarker shadowMarker = Shadow.extract(marker);
        shadowMarker.map = this;
        shadowMarker.position = options.getPosition();
        shadowMarker.title = options.getTitle();
        shadowMarker.icon = options.getIcon();
        markers.add(marker);
        return marker;
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camera;
    }

    @Implementation
    protected Projection getProjection() {
        Projection projection = Shadow.newInstanceOf(Projection.class);
        ((ShadowProjection) Shadow.extract(projection)).camera = camera;
        return projection;
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        // zza() gives the wrapped target of the update (see ShadowCameraUpdateFactory).
        camera = (CameraPosition) ObjectWrapper.unwrap(update.zza());
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    @Implementation
    protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    @Implementation
    protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    @Implementation
    protected void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener listener) {
    }

    @Implementation
    protected void setOnInfoWindowLongClickListener(GoogleMap.OnInfoWindowLongClickListener listener) {
    }

    @Implementation
    protected void setOnMarkerDragListener(GoogleMap.OnMarkerDragListener listener) {
    }

    @Implementation
    protected void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter adapter) {
    }

    public Marker markerNear(double latitude, double longitude) {
        return markers.stream().min(Comparator.comparingDouble(marker -> Math.abs(marker.getPosition().latitude - latitude)
                + Math.abs(marker.getPosition().longitude - longitude))).get();
    }

    /**
     * A tap on the map at a point reaches the nearest marker: unless the marker-click listener
     * consumes it, the map centres the camera on the marker, as a phone's does.
     */
    public void tap(double latitude, double longitude) {
        Marker marker = markerNear(latitude, longitude);
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
        }
    }
}
