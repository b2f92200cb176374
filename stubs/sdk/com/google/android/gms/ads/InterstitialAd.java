/*
 * Stand-in for AdMob's InterstitialAd (Google Mobile Ads SDK). No ad server: a request for an
 * ad unit loads at once, one without an ad unit id fails, and a shown ad opens and is closed
 * again. The listener hears each event on the UI thread, as from the SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener = new AdListener() {};
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        // Loads on a later turn of the main looper with no network request, where the SDK fetches
        // the ad first.
        uiHandler.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            } else {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        uiHandler.post(listener::onAdOpened);
        uiHandler.post(listener::onAdClosed);
    }
}
