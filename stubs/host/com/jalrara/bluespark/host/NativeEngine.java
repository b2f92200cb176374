/*
 * Stand-in for the native engine, the C++ library app_soc-Android that BlueSparkActivity loads
 * and that is not part of this source. Robolectric hands it every private native On* call of
 * the activity; it keeps them in order, with their arguments, so that a run can read what the
 * engine was told.
 */
package com.jalrara.bluespark.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrara.bluespark.core.BlueSparkActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(BlueSparkActivity.class)
public class NativeEngine extends ShadowNativeActivity {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static void told(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; ++i)
            call.append(i > 0 ? ", " : "").append(args[i]);
        calls.add(call.append(')').toString());
    }

    // Runs the UI thread until the engine is told a call that starts with prefix, and returns it.
    public static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 1000; ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (calls) {
                for (String call : calls)
                    if (call.startsWith(prefix)) return call;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the engine was not told " + prefix + "; it was told " + calls);
    }

    /**
     * Each call is only recorded; none of the library's native code runs.
     */
    @Implementation protected void OnCharEvent(String text) { told("OnCharEvent", text); }

    @Implementation protected void OnIabSetupFinished(int result) { told("OnIabSetupFinished", result); }
    @Implementation protected void OnIabQueryInventoryFinished(int result) { told("OnIabQueryInventoryFinished", result); }
    @Implementation protected void OnIabPurchaseFinished(String sku, String payload, int result) {
        told("OnIabPurchaseFinished", sku, payload, result);
    }
    @Implementation protected void OnIabConsumeFinished(String sku, int result) { told("OnIabConsumeFinished", sku, result); }

    @Implementation protected void OnAdsSetupFinished(int result) { told("OnAdsSetupFinished", result); }
    @Implementation protected void OnAdsCached(String site, int result) { told("OnAdsCached", site, result); }
    @Implementation protected void OnAdsShown(String site, int result) { told("OnAdsShown", site, result); }
    @Implementation protected void OnAdsClosed(String site, int result) { told("OnAdsClosed", site, result); }

    @Implementation protected void OnGmsSignedIn(int result) { told("OnGmsSignedIn", result); }
    @Implementation protected void OnGmsSignedOut() { told("OnGmsSignedOut"); }
}
