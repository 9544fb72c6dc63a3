package com.funhouses.stubs;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the loading of React Native's native library, which is not built for this JVM:
 * NativeArray and NativeMap ask for it when they load, and nothing is loaded.
 */
@Implements(value = ReactBridge.class, isInAndroidSdk = false)
public class ShadowReactBridge {

    @Implementation
    protected static void staticInit() {
    }
}
