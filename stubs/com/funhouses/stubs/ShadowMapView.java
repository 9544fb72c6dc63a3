package com.funhouses.stubs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in for the view of the Google Maps renderer (the map service of a phone), which cannot run
 * here: of its lifecycle it keeps only whether it is resumed, and its map is handed over later on
 * the main looper, as the real one arrives.
 */
@Implements(value = MapView.class, isInAndroidSdk = false)
public class ShadowMapView extends ShadowViewGroup {

    public final GoogleMap map = Shadow.newInstanceOf(GoogleMap.class);
    public boolean resumed;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Implementation
    protected void onStart() {
    }

    @Implementation
    protected void onResume() {
        resumed = true;
    }

    @Implementation
    protected void onPause() {
        resumed = false;
    }

    @Implementation
    protected void onStop() {
    }

    @Implementation
    protected void onDestroy() {
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
