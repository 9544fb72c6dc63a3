package com.funhouses.stubs;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for a marker of the Google Maps renderer: it keeps its position, title and icon, and
 * is equal only to itself.
 */
@Implements(value = Marker.class, isInAndroidSdk = false)
public class ShadowMarker {

    @RealObject
    private Marker realMarker;
    ShadowGoogleMap map;
    LatLng position;
    String title;
    BitmapDescriptor icon;

    @Implementation
    protected LatLng getPosition() {
        return position;
    }

    @Implementation
    protected void setPosition(LatLng position) {
        this.position = position;
    }

    @Implementation
    protected String getTitle() {
        return title;
    }

    @Implementation
    protected void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    @Implementation
    protected void remove() {
        map.markers.remove(realMarker);
    }

    /** What the icon is made from: a Bitmap, or a resource id (see ShadowBitmapDescriptorFactory). */
    public Object image() {
        return ObjectWrapper.unwrap(icon.zza());
    }

    @Implementation
    public boolean equals(Object other) {
        return other == realMarker;
    }

    @Implementation
    public int hashCode() {
        return System.identityHashCode(realMarker);
    }
}
