package com.funhouses.stubs;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the renderer's projection: the visible region is a square around the camera's
 * target, 180 degrees wide at zoom 0 and half as wide at each further zoom level.
 */
@Implements(value = Projection.class, isInAndroidSdk = false)
public class ShadowProjection {

    CameraPosition camera;

    @Implementation
    protected VisibleRegion getVisibleRegion() {
        double half = 90 / Math.pow(2, camera.zoom);
        LatLng southWest = new LatLng(camera.target.latitude - half, camera.target.longitude - half);
        LatLng northEast = new LatLng(camera.target.latitude + half, camera.target.longitude + half);
        return new VisibleRegion(southWest, new LatLng(southWest.latitude, northEast.longitude),
                new LatLng(northEast.latitude, southWest.longitude), northEast, new LatLngBounds(southWest, northEast));
    }
}
