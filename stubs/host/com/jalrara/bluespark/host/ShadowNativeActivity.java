/*
 * Stand-in for the part of android.app.NativeActivity that Robolectric cannot run: its onCreate
 * loads the native library through the dex class loader. Here onCreate runs Activity.onCreate
 * alone; the rest of NativeActivity is Android's own.
 */
package com.jalrara.bluespark.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {
    @RealObject private NativeActivity realNativeActivity;

    @Implementation
    protected void onCreate(Bundle savedInstanceState) {
        // Only Activity.onCreate runs, while Android's NativeActivity.onCreate also takes over the
        // window's surface and input queue for the native code.
        reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
