/*
 * Registers FHMap with React Native as the FHMapView component: it creates the views, forwards the
 * markers, initialRegion, location and schools props to the view's setters, exposes the two direct
 * events, handles the moveTo command and tears views down when they are dropped.
 */
package com.bo.boframework.react.map;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.android.gms.maps.model.LatLng;

import java.util.Map;

public class FHMapViewManager extends SimpleViewManager<FHMap> {

    /**
     * These names must match the strings FHMap emits, or JavaScript receives no event.
     */
    private static final String REACT_ON_CAMERA_IDLE = "onCameraChanged";
    private static final String REACT_ON_MARKER_PRESS  = "onMakrerPress";

    /**
     * The application context is not kept.
     */
    public FHMapViewManager(ReactApplicationContext context) {
    }

    @Override
    protected FHMap createViewInstance(ThemedReactContext context) {
        return new FHMap(context);
    }

    @Override
    public void receiveCommand(FHMap view, String commandType, ReadableArray args) {
        if (commandType.equals("moveTo") && args.size() > 0) {
            ReadableMap map = args.getMap(0);
            double latitude = map.getDouble("latitude");
            double longitude = map.getDouble("longitude");
            float zoom = (float)map.getDouble("zoom");
            view.moveTo(new LatLng(latitude, longitude), zoom);
        }
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put(REACT_ON_CAMERA_IDLE, MapBuilder.of("registrationName", REACT_ON_CAMERA_IDLE))
                .put(REACT_ON_MARKER_PRESS, MapBuilder.of("registrationName", REACT_ON_MARKER_PRESS))
                .build();
    }

    @ReactProp(name = "markers")
    public void setMarkers(FHMap view, ReadableArray markers) {
        view.setMarkers(markers);
    }

    @ReactProp(name = "initialRegion")
    public void setInitialRegion(FHMap view, ReadableMap region) {
       view.setInitialRegion(region);
    }

    @ReactProp(name = "location")
    public void setLocation(FHMap view, ReadableMap location) {
        view.setLocation(location);
    }

    @ReactProp(name = "schools")
    public void setSchools(FHMap view, ReadableArray schools) {
        view.setSchools(schools);
    }

    @Override
    public void onDropViewInstance(FHMap view) {
        view.doDestroy();
        super.onDropViewInstance(view);
    }

    @Override
    public String getName() {
        return "FHMapView";
    }
}
