/*
 * Callback that maps an app version code to a long result.
 */
package com.drametra.atupdatechecker;

public interface ATUpdateCheckerVersionHandler {
	long progress(long appVersionCode);
}
