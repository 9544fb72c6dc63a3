/*
 * Decides which JavaScript bundle path to return by comparing the app's version code with a
 * required version code obtained from ATUpdateCheckerModule, and holds a process-wide version
 * handler.
 */
package com.drametra.atupdatechecker;

import android.content.Context;

import java.io.File;

public class ATUpdateChecker {

	/**
	 * Static, so one handler is shared process-wide until replaced; it is null until
	 * setVersionHandler is called.
	 */
	private static ATUpdateCheckerVersionHandler versionHandler;

	public static void setVersionHandler(ATUpdateCheckerVersionHandler versionHandler_in) {
		versionHandler = versionHandler_in;
	}

	public static ATUpdateCheckerVersionHandler getVersionHandler() {
		return versionHandler;
	}

    public static String bundlePath(Context context) {

        long    requiredVersion = ATUpdateCheckerModule.getVersionCode(context);

        int appVersionCode = ATUpdateCheckerModule.getAppVersionCode(context);
        // Null when the app's version code is at least the required one; with app 5 and required
        // 7, the path of index.android.bundle in version 7's directory is returned.
        if (appVersionCode >= requiredVersion) {
            return null;
        }

        // The required version is narrowed from long to int for the lookup.
        String  bundlePath = ATUpdateCheckerModule.getBundlePathByVersionCode((int) requiredVersion, context);
        File    bundleFile = new File(bundlePath, "index.android.bundle");
        return bundleFile.getAbsolutePath();
    }
}
