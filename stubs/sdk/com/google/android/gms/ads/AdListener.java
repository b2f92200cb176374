/* Stand-in for AdMob's AdListener (Google Mobile Ads SDK): the callbacks that InterstitialAd makes. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
}
