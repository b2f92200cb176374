/* Stand-in for the Chartboost SDK's ChartboostDelegate: the callbacks that Chartboost makes. */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Holds only interstitial and more-apps callbacks; the SDK's delegate also has rewarded-video
 * ones.
 */
public abstract class ChartboostDelegate {
    public boolean shouldRequestInterstitial(String location) { return true; }
    public boolean shouldDisplayInterstitial(String location) { return true; }
    public void didCacheInterstitial(String location) {}
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {}
    public void didDismissInterstitial(String location) {}
    public void didClickInterstitial(String location) {}
    public void didDisplayInterstitial(String location) {}

    public boolean shouldRequestMoreApps(String location) { return true; }
    public boolean shouldDisplayMoreApps(String location) { return true; }
    public void didCacheMoreApps(String location) {}
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {}
    public void didDismissMoreApps(String location) {}
    public void didClickMoreApps(String location) {}
    public void didDisplayMoreApps(String location) {}
}
