/*
 * Native module that lets JS manage a downloaded JS bundle. It stores the bundle's version code in
 * private shared preferences and hands out a folder for each version under the app's files
 * directory. Its static helpers read back the stored code, the installed app's version code
 * (passed through the handler registered on ATUpdateChecker, if there is one) and a version's
 * folder path, and they need no JS call. The tests and the example get the folder with
 * getBundlePath, write the bundle there, and then call setVersionCode.
 */
package com.drametra.atupdatechecker;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class ATUpdateCheckerModule extends ReactContextBaseJavaModule {

    private static final String PREFERENCES = "ATUpdateChecker";
    private static final String KEY_VERSION_CODE = "versionCode";

    public ATUpdateCheckerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ATUpdateChecker";
    }

    /**
     * JS records the version code of a bundle once it has been downloaded; the next start loads it
     * if it is above the app's.
     */
    @ReactMethod
    public void setVersionCode(int versionCode) {
        // The int is stored as a long to match getLong in getVersionCode. apply writes to disk
        // later, but it updates the in-memory preferences at once, so a read right after sees the
        // new code.
        preferences(getReactApplicationContext()).edit().putLong(KEY_VERSION_CODE, versionCode).apply();
    }

    /**
     * Resolves the folder where that version's index.android.bundle goes, creating it.
     */
    @ReactMethod
    public void getBundlePath(int versionCode, Promise promise) {
        String bundlePath = getBundlePathByVersionCode(versionCode, getReactApplicationContext());
        // mkdirs creates both bundles/ and the version folder as needed. It returns false when
        // they already exist, and the path is resolved either way.
        new File(bundlePath).mkdirs();
        promise.resolve(bundlePath);
    }

    public static long getVersionCode(Context context) {
        // 0 when JS has recorded no downloaded bundle.
        return preferences(context).getLong(KEY_VERSION_CODE, 0);
    }

    public static int getAppVersionCode(Context context) {
        int appVersionCode;
        try {
            // versionCode is the installed package's manifest code. A failed lookup of the app's
            // own package is rethrown as an unchecked IllegalStateException.
            appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ATUpdateCheckerVersionHandler versionHandler = ATUpdateChecker.getVersionHandler();
        // A registered handler replaces the app's code, and its result is cast to int. For
        // example, with appVersionCode -> appVersionCode + 1 (as in the test), an app code of 1
        // becomes 2.
        return versionHandler == null ? appVersionCode : (int) versionHandler.progress(appVersionCode);
    }

    public static String getBundlePathByVersionCode(int versionCode, Context context) {
        // Only builds the path, without creating anything. For example, version 2 gives
        // <filesDir>/bundles/2.
        return new File(new File(context.getFilesDir(), "bundles"), String.valueOf(versionCode)).getAbsolutePath();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
