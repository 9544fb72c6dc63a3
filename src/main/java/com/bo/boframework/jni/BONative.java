/*
 * Loads the bo-lib native library when the class initializes and exposes one native key-generating
 * method.
 */
package com.bo.boframework.jni;

import android.content.Context;

public class BONative {

    /**
     * 加载so文件
     */
    static {
        System.loadLibrary("bo-lib");
    }

    /**
     * Native函数
     */
    public native String generateKey(byte[] keyStr,Context context);

}
