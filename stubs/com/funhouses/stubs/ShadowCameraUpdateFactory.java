/*
 * Wraps the target position directly, whereas the library's factory throws unless maps were
 * initialized first.
 */
package com.funhouses.stubs;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the renderer's camera updates: an update wraps the camera position it moves to.
 */
@Implements(value = CameraUpdateFactory.class, isInAndroidSdk = false)
public class ShadowCameraUpdateFactory {

    @Implementation
    protected static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        IObjectWrapper target = ObjectWrapper.wrap(CameraPosition.fromLatLngZoom(latLng, zoom));
        return ReflectionHelpers.callConstructor(CameraUpdate.class, ClassParameter.from(IObjectWrapper.class, target));
    }
}
