/*
 * Robolectric tests for the map view manager, driven through HostStandIn and the shadow Google
 * Maps classes. Each test builds view 7, sets props as the UIManager would, lets the main looper
 * and the clustering threads settle, and then checks the markers, the camera and the events sent
 * to JS. Helpers build price lists, find a marker's icon, read the last event, and read each
 * PriceItem's selection from the view's private cluster manager by reflection. The map reaches the
 * view only during settle, so tests that need a ready map call settle first.
 */
package com.bo.boframework.react.map;

import static com.funhouses.stubs.HostStandIn.place;
import static com.funhouses.stubs.HostStandIn.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.funhouses.app.R;
import com.funhouses.stubs.HostStandIn;
import com.funhouses.stubs.ShadowGoogleMap;
import com.funhouses.stubs.ShadowMapView;
import com.funhouses.stubs.ShadowMarker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FHMapViewManagerTest {

    private final HostStandIn host = new HostStandIn();
    private final ReactApplicationContext reactContext = host.newContext(RuntimeEnvironment.getApplication());
    /**
     * The package returns a single view manager, so this is the manager the host would register.
     */
    private final FHMapViewManager manager = (FHMapViewManager) new FHMapPackage().createViewManagers(reactContext).get(0);
    /**
     * Id 7 comes back as the first value of the events checked below.
     */
    private final FHMap view = manager.createView(7, new ThemedReactContext(reactContext, reactContext), null, null, null);
    private final ShadowMapView mapView = Shadow.extract(view);
    /**
     * The shadow's map, which getMapAsync hands to the view later, on the main looper.
     */
    private final GoogleMap googleMap = mapView.map;
    private final ShadowGoogleMap map = Shadow.extract(googleMap);

    private void setProps(Object... namesAndValues) {
        HostStandIn.setProps(manager, view, namesAndValues);
    }

    /**
     * Each price sits at latitude 10 at the given longitude, with title $1M and type exclusive.
     * For example, prices(10, 11) gives prices at (10,10) and (10,11), with indices 0 and 1.
     */
    private static JavaOnlyArray prices(double... longitudes) {
        JavaOnlyArray prices = new JavaOnlyArray();
        for (double longitude : longitudes) {
            prices.pushMap(place(10, longitude, "title", "$1M", "h_type", "exclusive"));
        }
        return prices;
    }

    private Object iconNear(double latitude, double longitude) {
        // Gives the source of the nearest marker's icon: a Bitmap for a drawn price icon, or an
        // Integer resource id.
        return ((ShadowMarker) Shadow.extract(map.markerNear(latitude, longitude))).image();
    }

    /** The last event that JS received: view id, name, and its values (a press's indices sorted). */
    private List<Object> lastEvent() {
        Object[] event = host.events.get(host.events.size() - 1);
        ReadableMap values = (ReadableMap) event[2];
        // The order of a press's indices is not asserted, so they are sorted; JS numbers arrive as
        // doubles. Other events are compared as a plain HashMap.
        Object detail = values.hasKey("index")
                ? values.getArray("index").toArrayList().stream().map(Double.class::cast).sorted().collect(Collectors.toList())
                : values.toHashMap();
        return Arrays.asList(event[0], event[1], detail);
    }

    private List<Boolean> selection() {
        // FHMap keeps its cluster manager private, so it is read by reflection. Sorting by index
        // puts item i at position i.
        ClusterManager<PriceItem> clusterManager = ReflectionHelpers.getField(view, "clusterManager");
        return clusterManager.getAlgorithm().getItems().stream().sorted(Comparator.comparingInt(PriceItem::getIndex))
                .map(PriceItem::isSelected).collect(Collectors.toList());
    }

    @Test
    public void propsSetBeforeTheMapIsReadyAreReplayed() throws InterruptedException {
        // All four props arrive before the map exists, so none of them can draw yet.
        setProps("markers", prices(10, 11), "initialRegion", place(10, 10), "location", place(9, 10),
                "schools", JavaOnlyArray.of(place(8, 10, "title", "School")));
        assertTrue(map.markers.isEmpty());
        settle();

        assertEquals(CameraPosition.fromLatLngZoom(new LatLng(10, 10), 12), googleMap.getCameraPosition());
        // Two price markers, the location and the school make 4 once the queued props are
        // replayed.
        assertEquals(4, map.markers.size());
        assertTrue(iconNear(10, 10) instanceof Bitmap);
        assertTrue(iconNear(10, 11) instanceof Bitmap);
        // The location marker uses a resource icon, seen here as its Integer id.
        assertEquals(R.mipmap.ic_location, iconNear(9, 10));
        assertEquals("School", map.markerNear(8, 10).getTitle());
    }

    @Test
    public void locationAndSchoolsSetOnAReadyMapApplyAtOnce() throws InterruptedException {
        // The map is ready first, so each prop below takes effect at once.
        settle();
        setProps("location", place(1, 1));
        assertEquals(new LatLng(1, 1), map.markers.get(0).getPosition());
        // A null location removes its marker.
        setProps("location", null);
        assertTrue(map.markers.isEmpty());

        setProps("schools", JavaOnlyArray.of(place(2, 2, "title", "School"), place(3, 3)));
        assertEquals("School", map.markers.get(0).getTitle());
        // A school without a title gives a marker with a null title.
        assertNull(map.markers.get(1).getTitle());
        // A new schools list replaces the old markers rather than adding to them: 2 before, 1
        // after.
        setProps("schools", JavaOnlyArray.of(place(4, 4)));
        assertEquals(1, map.markers.size());
        assertEquals(new LatLng(4, 4), map.markers.get(0).getPosition());
    }

    @Test
    public void priceIconIsStyledByTypeAndSelection() {
        // The renderer is built on its own, and its private views are read by reflection to check
        // the styling.
        PriceRender render = new PriceRender(reactContext, googleMap, new ClusterManager<>(reactContext, googleMap));
        LinearLayout layout = ReflectionHelpers.getField(render, "linearLayout");
        TextView price = ReflectionHelpers.getField(render, "tvPrice");
        TextView openHouse = ReflectionHelpers.getField(render, "tvOpenHouse");
        int main = reactContext.getColor(R.color.main);
        int blue = reactContext.getColor(R.color.blue);
        Object[][] styles = {
                // h_type, selected, background, text colour, open-house label shown
                {"listing_not_open", false, R.drawable.bg_mls, main, false},
                {"listing_not_open", true, R.drawable.bg_mls_sel, Color.WHITE, false},
                {"listing_open_house", false, R.drawable.bg_mls_oh, main, true},
                {"listing_open_house", true, R.drawable.bg_mls_oh_sel, Color.WHITE, true},
                {"exclusive", false, R.drawable.bg_mls_exclusive_oh, blue, true},
                {"exclusive", true, R.drawable.bg_mls_exclusive_oh_sel, Color.WHITE, true},
        };
        for (Object[] style : styles) {
            PriceItem item = new PriceItem(0, 0, "$2M", (String) style[0], 0);
            item.setSelected((Boolean) style[1]);
            // Each call restyles the renderer's shared layout and text views, so each row is
            // checked right after its own call.
            render.onBeforeClusterItemRendered(item, new MarkerOptions());

            String name = style[0] + " " + style[1];
            // The shadow drawable records the resource id it was created from.
            assertEquals(name, style[2], shadowOf(layout.getBackground()).getCreatedFromResId());
            assertEquals(name, style[3], price.getCurrentTextColor());
            assertEquals(name, style[4], openHouse.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void moveToMovesTheCameraAndJsHearsOfItWhileOtherCommandsAreIgnored() throws InterruptedException {
        settle();
        // moveTo takes one place map. The camera goes to its point at zoom 12, and the stub calls
        // the idle listener right away, so onCameraChanged is sent before the asserts.
        manager.receiveCommand(view, "moveTo", JavaOnlyArray.of(place(5, 6)));
        assertEquals(CameraPosition.fromLatLngZoom(new LatLng(5, 6), 12), googleMap.getCameraPosition());
        assertEquals(Arrays.asList(7, "onCameraChanged", Map.of("latitude", 5.0, "longitude", 6.0, "zoom", 12.0)), lastEvent());

        // An unknown command and a moveTo without an argument both leave the camera as it was, and
        // they send no event: the count stays at 1.
        manager.receiveCommand(view, "zoomTo", JavaOnlyArray.of(place(7, 8)));
        manager.receiveCommand(view, "moveTo", new JavaOnlyArray());
        assertEquals(CameraPosition.fromLatLngZoom(new LatLng(5, 6), 12), googleMap.getCameraPosition());
        assertEquals(1, host.events.size());
    }

    @Test
    public void tapsOnAPriceIconAndOnAClusterSendTheirIndicesAndMoveTheSelection() throws InterruptedException {
        // Longitudes 10 and 10.001 end up in one cluster at zoom 12, while 10.1 stays a single
        // price icon. Indices follow list order: 0, 1, 2.
        setProps("initialRegion", place(10, 10), "markers", prices(10, 10.001, 10.1));
        settle();
        // Drops the events from start-up so the counts below begin at zero.
        host.events.clear();

        map.tap(10, 10.1);
        settle();
        // The camera centres on the tapped marker, and that idle sends nothing.
        assertEquals(1, host.events.size());
        // A single price sends only its own index, and only that item becomes selected.
        assertEquals(Arrays.asList(7, "onMakrerPress", Arrays.asList(2.0)), lastEvent());
        assertEquals(Arrays.asList(false, false, true), selection());

        // The nearest marker to (10,10) is the cluster: it sends both member indices and clears
        // the selection.
        map.tap(10, 10);
        settle();
        assertEquals(2, host.events.size());
        assertEquals(Arrays.asList(7, "onMakrerPress", Arrays.asList(0.0, 1.0)), lastEvent());
        assertEquals(Arrays.asList(false, false, false), selection());

        // After presses, a moveTo still reports the camera change.
        manager.receiveCommand(view, "moveTo", JavaOnlyArray.of(place(5, 6)));
        assertEquals("onCameraChanged", lastEvent().get(1));
    }

    @Test
    public void hostLifecycleReachesTheMapUntilTheViewIsDropped() {
        // React Native passes host pause and resume to the lifecycle listeners, and through them
        // to the MapView.
        reactContext.onHostPause();
        assertFalse(mapView.resumed);
        reactContext.onHostResume(null);
        assertTrue(mapView.resumed);

        // After the drop, the map is paused and later host resumes no longer reach it.
        manager.onDropViewInstance(view);
        assertFalse(mapView.resumed);
        reactContext.onHostResume(null);
        assertFalse(mapView.resumed);
    }
}
