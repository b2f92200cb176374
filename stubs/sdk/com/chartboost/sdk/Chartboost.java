/*
 * Stand-in for the Chartboost SDK's Chartboost. There is no ad server: it keeps the app id it was
 * started with, the host activity's lifecycle calls, and per location the cached interstitials
 * and more-apps pages. A cached location shows once; Back dismisses the ad on screen.
 */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Chartboost {
    public static String appId;
    public static final List<String> lifecycle = new ArrayList<>();

    private static ChartboostDelegate delegate = new ChartboostDelegate() {};
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> moreApps = new HashSet<>();
    private static String showing;
    private static boolean showingMoreApps;

    private Chartboost() {}

    /**
     * Only the id is kept; the activity and signature are ignored, where the SDK uses them to
     * start its session.
     */
    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
    }

    /**
     * These three setters do nothing here.
     */
    public static void setLoggingLevel(CBLogging.Level level) {}
    public static void setImpressionsUseActivities(boolean use) {}
    public static void setShouldPrefetchVideoContent(boolean prefetch) {}

    public static void setDelegate(ChartboostDelegate listener) {
        delegate = listener;
    }

    /**
     * Lifecycle calls are only recorded here.
     */
    public static void onCreate(Activity activity) { lifecycle.add("onCreate"); }
    public static void onStart(Activity activity) { lifecycle.add("onStart"); }
    public static void onResume(Activity activity) { lifecycle.add("onResume"); }
    public static void onPause(Activity activity) { lifecycle.add("onPause"); }
    public static void onStop(Activity activity) { lifecycle.add("onStop"); }
    public static void onDestroy(Activity activity) { lifecycle.add("onDestroy"); }

    // Dismisses the ad on screen, if any.
    public static boolean onBackPressed() {
        if (showing == null) return false;
        String location = showing;
        showing = null;
        if (showingMoreApps) delegate.didDismissMoreApps(location);
        else delegate.didDismissInterstitial(location);
        return true;
    }

    public static void cacheInterstitial(String location) {
        // Caching completes at once on the calling thread, with no network request, where the SDK
        // reports didCacheInterstitial later.
        if (delegate.shouldRequestInterstitial(location)) {
            interstitials.add(location);
            delegate.didCacheInterstitial(location);
        }
    }

    public static void cacheMoreApps(String location) {
        if (delegate.shouldRequestMoreApps(location)) {
            moreApps.add(location);
            delegate.didCacheMoreApps(location);
        }
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static boolean hasMoreApps(String location) {
        return moreApps.contains(location);
    }

    public static void showInterstitial(String location) {
        if (!interstitials.contains(location))
            delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
        else if (delegate.shouldDisplayInterstitial(location)) {
            interstitials.remove(location);
            showing = location;
            showingMoreApps = false;
            delegate.didDisplayInterstitial(location);
        }
    }

    public static void showMoreApps(String location) {
        if (!moreApps.contains(location))
            delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
        else if (delegate.shouldDisplayMoreApps(location)) {
            moreApps.remove(location);
            showing = location;
            showingMoreApps = true;
            delegate.didDisplayMoreApps(location);
        }
    }
}
