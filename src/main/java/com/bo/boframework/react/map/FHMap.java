/*
 * Wraps a Google Maps view as a React Native component that draws clustered price markers, one
 * location marker and school markers, and reports camera and marker events back to JavaScript.
 * Props can arrive before the map is ready, so each setter either applies its data at once or
 * parks it in a temp field, and onMapReady replays whatever was parked. Marker and cluster taps
 * change each item's selected flag, which the renderer reads to restyle icons, and set a flag that
 * suppresses the next camera-idle event. The view drives MapView's lifecycle itself, from
 * construction to doDestroy.
 */
package com.bo.boframework.react.map;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.funhouses.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FHMap extends MapView implements OnMapReadyCallback, LifecycleEventListener, GoogleMap.OnCameraIdleListener, ClusterManager.OnClusterClickListener<PriceItem>, ClusterManager.OnClusterItemClickListener<PriceItem> {

    private static final String REACT_ON_CAMERA_IDLE = "onCameraChanged";
    private static final String REACT_ON_MARKER_PRESS  = "onMakrerPress";

    /**
     * Null until onMapReady runs, and every setter uses it as the readiness test that decides
     * between drawing now and storing into a temp field.
     */
    private GoogleMap googleMap;
    /**
     * Created in onMapReady together with its renderer, and only touched after that point.
     */
    private ClusterManager<PriceItem> clusterManager;
    /**
     * The single current-location marker, kept so the next addLocation can remove it before adding
     * a new one.
     */
    private Marker location;
    /**
     * Parked prop values waiting for onMapReady; tempZoom only has meaning while tempLatLng is
     * non-null.
     */
    private ReadableArray tempMarkers = null;
    private ReadableMap tempLocation = null;
    /**
     * Markers added by addSchools, kept so the next call can remove them all from the map.
     */
    private List<Marker> schools = new ArrayList<>();
    private ReadableArray tempSchools = null;
    private LatLng tempLatLng = null;
    private float tempZoom = 0;
    /**
     * Set by both click handlers and cleared by the next onCameraIdle, so the idle that follows a
     * tap sends no camera event.
     */
    private boolean clickMarker = false;
    /**
     * Needed both for lifecycle registration and to reach RCTEventEmitter when sending events.
     */
    private ThemedReactContext mCallerContext;

    public FHMap(ThemedReactContext reactContext) {
        super(reactContext);
        this.mCallerContext = reactContext;
        // Registration lets host resume and pause reach the map; doDestroy removes it.
        this.mCallerContext.addLifecycleEventListener(this);
        // MapView only renders when its host forwards lifecycle calls, so the constructor runs
        // create, start and resume itself with no saved state; getMapAsync then delivers the map
        // to onMapReady later.
        onCreate(null);
        onStart();
        onResume();
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setOnCameraIdleListener(this);

        // The renderer is installed before any items are added, so the first cluster() call
        // already draws PriceRender icons.
        clusterManager = new ClusterManager<>(mCallerContext, googleMap);
        clusterManager.setOnClusterClickListener(this);
        clusterManager.setOnClusterItemClickListener(this);
        clusterManager.setRenderer(new PriceRender(mCallerContext, googleMap, clusterManager));
        // Parked props are replayed in a fixed order: price markers, location, schools, then the
        // camera; addMarkers, addSchools and moveTo clear their own temp fields.
        if (tempMarkers != null) {
            addMarkers(tempMarkers);
        }
        if (tempLocation != null) {
            addLocation(tempLocation);
        }
        if (tempSchools != null) {
            addSchools(tempSchools);
        }
        if (tempLatLng != null) {
            moveTo(tempLatLng, tempZoom);
        }
    }

    public void setMarkers(ReadableArray markers) {
        // Before the map exists the array is only stored, and a later call replaces it, so only
        // the last array is drawn.
        if (googleMap == null) {
            tempMarkers = markers;
        } else {
            addMarkers(markers);
        }
    }

    /**
     * Rebuilds all price items from scratch: clearItems drops the old set, so earlier selections
     * are lost, and each entry's position becomes the item's index; for three entries the indices
     * are 0, 1 and 2, which press events report back. Each entry must carry latitude, longitude,
     * title and h_type, and cluster() draws the result.
     */
    private void addMarkers(ReadableArray markers) {
        clusterManager.clearItems();
        for (int i = 0; i < markers.size(); i++) {
            ReadableMap marker = markers.getMap(i);
            double latitude = marker.getDouble("latitude");
            double longitude = marker.getDouble("longitude");
            String price = marker.getString("title");
            String h_type = marker.getString("h_type");
            PriceItem priceItem = new PriceItem(latitude, longitude, price, h_type, i);
            clusterManager.addItem(priceItem);
        }
        clusterManager.cluster();
        tempMarkers = null;
    }

    /**
     * Zoom is read as a double and narrowed to float; with no map yet, the target is stored for
     * onMapReady to pass to moveTo.
     */
    public void setInitialRegion(ReadableMap region) {
        double latitude = region.getDouble("latitude");
        double longitude = region.getDouble("longitude");
        float zoom = (float) region.getDouble("zoom");
        if (googleMap != null) {
            moveTo(new LatLng(latitude, longitude), zoom);
        } else {
            tempLatLng = new LatLng(latitude, longitude);
            tempZoom = zoom;
        }
    }

    public void setLocation(ReadableMap location) {
        if (googleMap == null) {
            tempLocation = location;
        } else {
            addLocation(location);
        }
    }

    /**
     * The previous marker is removed first, so a null location simply clears it; otherwise one
     * marker with the location icon is added.
     */
    private void addLocation(ReadableMap location) {
        if (this.location != null) {
            this.location.remove();
        }
        if (location != null) {
            double latitude = location.getDouble("latitude");
            double longitude = location.getDouble("longitude");
            this.location = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location)));
        }
    }

    public void setSchools(ReadableArray schools) {
        if (googleMap == null) {
            tempSchools = schools;
        } else {
            addSchools(schools);
        }
    }

    /**
     * Replaces every school marker: old ones are removed from the map and the list emptied before
     * new ones are added, and a school without a title key gets a null title.
     */
    private void addSchools(ReadableArray schools) {
        for (Marker marker : this.schools) {
            marker.remove();
        }
        this.schools.clear();
        for (int i = 0; i < schools.size(); i++) {
            ReadableMap school = schools.getMap(i);
            double latitude = school.getDouble("latitude");
            double longitude = school.getDouble("longitude");
            String title = null;
            if (school.hasKey("title")) {
                title = school.getString("title");
            }
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(title)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_location)));

            this.schools.add(marker);
        }
        tempSchools = null;
    }

    /**
     * Animates when the map exists and drops any parked target; otherwise the latest target and
     * zoom are parked, overwriting any earlier pair.
     */
    public void moveTo(LatLng latLng, float zoom) {
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            tempLatLng = null;
        } else {
            tempLatLng = latLng;
            tempZoom = zoom;
        }
    }

    @Override
    public void onCameraIdle() {
        // The map has this view as its only camera-idle listener, so the cluster manager, which
        // re-clusters when the zoom has changed, is told from here.
        clusterManager.onCameraIdle();
        // The idle that follows a marker or cluster tap is skipped; any other idle sends the
        // camera target and zoom as onCameraChanged.
        if (!clickMarker) {
            LatLng latlng = googleMap.getCameraPosition().target;
            WritableMap event = Arguments.createMap();
            event.putDouble("latitude", latlng.latitude);
            event.putDouble("longitude", latlng.longitude);
            event.putDouble("zoom", googleMap.getCameraPosition().zoom);
            mCallerContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), REACT_ON_CAMERA_IDLE, event);
        }
        // Reset on every idle, so at most one idle is skipped per tap.
        clickMarker = false;
    }

    @Override
    public boolean onClusterClick(Cluster<PriceItem> cluster) {
        clickMarker = true;
        Collection<PriceItem> priceItems = clusterManager.getAlgorithm().getItems();
        for (PriceItem priceItem : priceItems) {
            if (priceItem.isSelected()) {
                priceItem.setSelected(false);
                // updateItem makes the renderer call onClusterItemUpdated, which redraws the icon
                // unselected.
                clusterManager.updateItem(priceItem);
            }
        }
        clusterManager.cluster();

        WritableMap event = Arguments.createMap();
        WritableArray indexItems = Arguments.createArray();
        for (PriceItem item : cluster.getItems()) {
            indexItems.pushInt(item.getIndex());
        }
        event.putArray("index", indexItems);

        mCallerContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), REACT_ON_MARKER_PRESS, event);
        // Returning false lets the map's default marker-click handling run as well.
        return false;
    }

    @Override
    public boolean onClusterItemClick(PriceItem priceItem) {
        clickMarker = true;

        WritableMap event = Arguments.createMap();
        WritableArray indexItems = Arguments.createArray();
        indexItems.pushInt(priceItem.getIndex());
        event.putArray("index", indexItems);

        priceItem.setSelected(true);
        Collection<PriceItem> priceItems = clusterManager.getAlgorithm().getItems();
        for (PriceItem item : priceItems) {
            if (item == priceItem) continue;
            // Every other item is updated whether or not it was selected, so each icon is
            // regenerated.
            item.setSelected(false);
            clusterManager.updateItem(item);
        }
        clusterManager.updateItem(priceItem);
        clusterManager.cluster();

        mCallerContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), REACT_ON_MARKER_PRESS, event);
        return false;
    }

    @Override
    public void onHostResume() {
        // Host resume and pause are forwarded so the map follows the activity state.
        onResume();
    }

    @Override
    public void onHostPause() {
        onPause();
    }

    @Override
    public void onHostDestroy() {

    }

    /**
     * Runs MapView teardown in the reverse order of the constructor's startup, then unregisters so
     * no later host resume reaches a destroyed map.
     */
    public void doDestroy(){
        onPause();
        onStop();
        onDestroy();
        mCallerContext.removeLifecycleEventListener(this);
    }
}
