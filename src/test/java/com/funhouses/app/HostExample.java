/*
 * Prints a walk through both native parts as an app uses them. The update checker reports no
 * bundle, gets the folder for version 2, writes a bundle there, records the version, and then
 * reports that bundle. A map view then gets props for three prices, a location and two schools; it
 * is tapped on a single price and on a cluster, moved, and dropped. Everything goes through
 * HostStandIn, so the events for JS are read from host.events after the map's work has settled.
 */
package com.funhouses.app;

import static com.funhouses.stubs.HostStandIn.place;
import static com.funhouses.stubs.HostStandIn.settle;

import android.content.Context;
import android.graphics.Bitmap;

import com.bo.boframework.react.map.FHMap;
import com.bo.boframework.react.map.FHMapPackage;
import com.bo.boframework.react.map.FHMapViewManager;
import com.drametra.atupdatechecker.ATUpdateChecker;
import com.drametra.atupdatechecker.ATUpdateCheckerModule;
import com.drametra.atupdatechecker.ATUpdateCheckerPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.funhouses.stubs.HostStandIn;
import com.funhouses.stubs.ShadowGoogleMap;
import com.funhouses.stubs.ShadowMapView;
import com.funhouses.stubs.ShadowMarker;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Does the React Native host's part, which cannot run here, with the stand-ins in stubs/: run by
 * README.md's example command, left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Context application = RuntimeEnvironment.getApplication();
        HostStandIn host = new HostStandIn();
        ReactApplicationContext reactContext = host.newContext(application);

        // The update checker: JS records a downloaded bundle, and the next start asks which to load.
        ATUpdateCheckerModule module = (ATUpdateCheckerModule) new ATUpdateCheckerPackage().createNativeModules(reactContext).get(0);
        // Prints null, since no version code has been recorded yet.
        System.out.println("bundle to load before any download: " + ATUpdateChecker.bundlePath(application));
        String[] folder = new String[1];
        module.getBundlePath(2, new PromiseImpl(args -> folder[0] = (String) args[0], null));
        // getBundlePath has already created the folder, so this write finds its directory.
        Files.writeString(Path.of(folder[0], "index.android.bundle"), "// bundle 2");
        // Recording the version after writing means the recorded version already has its bundle
        // file.
        module.setVersionCode(2);
        System.out.println("bundle to load after version 2 was downloaded: " + ATUpdateChecker.bundlePath(application));

        // The map: props as the host's UIManager sets them, then a tap on a price marker and on a cluster.
        FHMapViewManager manager = (FHMapViewManager) new FHMapPackage().createViewManagers(reactContext).get(0);
        FHMap view = manager.createView(1, new ThemedReactContext(reactContext, application), null, null, null);
        // The first two prices are 0.0001 degrees apart and share a cluster, as 10 and 10.001 do
        // in FHMapViewManagerTest. The third, 0.1 degrees east, stays alone.
        HostStandIn.setProps(manager, view, "initialRegion", place(37.77, -122.42),
                "markers", JavaOnlyArray.of(place(37.77, -122.42, "title", "$1.2M", "h_type", "listing_not_open"),
                        place(37.7701, -122.4201, "title", "$980K", "h_type", "listing_open_house"),
                        place(37.77, -122.32, "title", "$2.5M", "h_type", "exclusive")),
                "location", place(37.76, -122.45),
                "schools", JavaOnlyArray.of(place(37.79, -122.43, "title", "Elementary School"), place(37.74, -122.41)));
        settle();
        ShadowGoogleMap map = Shadow.extract(((ShadowMapView) Shadow.extract(view)).map);
        for (Marker marker : map.markers) {
            // A drawn price icon is a Bitmap; any other icon holds a resource id in the shadow.
            boolean drawn = ((ShadowMarker) Shadow.extract(marker)).image() instanceof Bitmap;
            System.out.println("marker at " + marker.getPosition() + ", title " + marker.getTitle()
                    + (drawn ? ", drawn icon" : ", icon ic_location"));
        }
        // Taps the lone exclusive price, then settles so its press event and the camera work
        // finish.
        map.tap(37.77, -122.32);
        settle();
        // The cluster marker is the one nearest this point, so the tap presses the cluster.
        map.tap(37.77, -122.42);
        settle();
        // Sent after the taps, so the camera change is the last event printed.
        manager.receiveCommand(view, "moveTo", JavaOnlyArray.of(place(37.8, -122.4)));
        for (Object[] event : host.events) {
            System.out.println("JS received " + event[1] + " from view " + event[0] + ": " + event[2]);
        }
        // After this, host lifecycle calls no longer reach the map, as the test checks.
        manager.onDropViewInstance(view);
        System.out.println("view dropped");
    }
}
