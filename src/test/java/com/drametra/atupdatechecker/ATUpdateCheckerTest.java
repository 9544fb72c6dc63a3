/*
 * Robolectric tests for choosing a downloaded bundle. Each test gets the module through its
 * package, records version codes as JS would, and checks ATUpdateChecker.bundlePath. It gives a
 * bundle only when the recorded code is above the app's manifest code of 1, as that code stands
 * after any version handler. The handler is static, so it is cleared after each test.
 */
package com.drametra.atupdatechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ATUpdateCheckerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    // The app's versionCode in AndroidManifest.xml is 1.
    private final ATUpdateCheckerModule module = (ATUpdateCheckerModule) new ATUpdateCheckerPackage()
            .createNativeModules(new ReactApplicationContext(context)).get(0);

    @After
    public void clearVersionHandler() {
        ATUpdateChecker.setVersionHandler(null);
    }

    @Test
    public void recordedVersionAboveTheAppsGivesItsBundle() {
        String[] folder = new String[1];
        // The resolve callback stores the folder. getBundlePath resolves before it returns, so
        // folder[0] is set here.
        module.getBundlePath(2, new PromiseImpl(args -> folder[0] = (String) args[0], null));
        module.setVersionCode(2);

        assertTrue(new File(folder[0]).isDirectory());
        // The recorded 2 is above the app's 1, so the result is index.android.bundle in that
        // folder, even though no file was written there.
        assertEquals(new File(folder[0], "index.android.bundle").getAbsolutePath(), ATUpdateChecker.bundlePath(context));
    }

    @Test
    public void noVersionAboveTheAppsGivesNull() {
        assertNull(ATUpdateChecker.bundlePath(context));
        // A recorded code equal to the app's is not above it, so the result is still null.
        module.setVersionCode(1);
        assertNull(ATUpdateChecker.bundlePath(context));
    }

    @Test
    public void versionHandlerTurnsTheAppsVersionCode() {
        module.setVersionCode(2);
        // The handler turns the app's 1 into 2, which equals the recorded 2, so there is no
        // bundle.
        ATUpdateChecker.setVersionHandler(appVersionCode -> appVersionCode + 1);
        assertNull(ATUpdateChecker.bundlePath(context));
    }
}
