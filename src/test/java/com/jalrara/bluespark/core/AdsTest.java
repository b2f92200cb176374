/*
 * Drives the activity's ad calls through both providers under Robolectric. It checks the engine
 * callbacks recorded in NativeEngine.calls, in order, and the lifecycle names the Chartboost class
 * records. Each test gets a fresh, fully set-up activity.
 */
package com.jalrara.bluespark.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.jalrara.bluespark.host.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private final ActivityController<BlueSparkActivity> controller =
			Robolectric.buildActivity(BlueSparkActivity.class).setup();
	private final BlueSparkActivity activity = controller.get();

	/**
	 * The recorders are static, so they are cleared to keep one test's calls out of the next.
	 */
	@Before
	public void forget() {
		NativeEngine.calls.clear();
		Chartboost.lifecycle.clear();
	}

	@Test
	public void adMobCachesAndShowsItsSites() throws InterruptedException {
		activity.AdsInit(BlueSparkActivity.ADS_PROVIDER_ADMOB, "pub-1", new String[] { "level_end", "" });
		activity.AdsCache("level_end");
		// Waits for the engine's cache report before checking the cached state.
		NativeEngine.await("OnAdsCached");
		assertTrue(activity.AdsGetCachedState("level_end"));
		// Caching a site that is already cached is reported again, with 0 instead of 1, as the
		// expected list shows.
		activity.AdsCache("level_end");
		activity.AdsShow("level_end");
		NativeEngine.await("OnAdsClosed");
		assertFalse(activity.AdsGetCachedState("level_end"));
		// Showing after the ad closed, showing an unknown site and caching an empty site name each
		// report a failure code, matched at the end.
		activity.AdsShow("level_end");
		activity.AdsShow("unknown");
		activity.AdsCache("unknown");
		activity.AdsCache("");
		NativeEngine.await("OnAdsCached(, ");
		assertEquals(Arrays.asList("OnAdsSetupFinished(1)", "OnAdsCached(level_end, 1)", "OnAdsCached(level_end, 0)",
				"OnAdsShown(level_end, 1)", "OnAdsClosed(level_end, 0)", "OnAdsShown(level_end, -3)",
				"OnAdsShown(unknown, -4)", "OnAdsCached(unknown, -4)", "OnAdsCached(, -3)"), NativeEngine.calls);
	}

	@Test
	public void chartboostReplaysTheLifecycleAndBackClosesItsAd() {
		// The app id is the part of the key before the hyphen. Since the activity is already
		// resumed, the lifecycle is replayed up to onResume.
		activity.AdsInit(BlueSparkActivity.ADS_PROVIDER_CHARTBOOST, "app1-sig1", new String[] { "Level", "MoreAppsMenu" });
		assertEquals("app1", Chartboost.appId);
		assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), Chartboost.lifecycle);

		// Showing a site that is not cached reports a failed cache for it instead of a show.
		activity.AdsShow("Level");
		activity.AdsCache("Level");
		assertTrue(activity.AdsGetCachedState("Level"));
		activity.AdsShow("Level");
		// Back while an ad is showing closes the ad instead of finishing the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.AdsCache("MoreAppsMenu");
		assertTrue(activity.AdsGetCachedState("MoreAppsMenu"));
		// Showing Level used up its cache.
		assertFalse(activity.AdsGetCachedState("Level"));
		activity.AdsShow("MoreAppsMenu");
		// The first back closes the ad, and the second finishes the activity.
		activity.onBackPressed();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Arrays.asList("OnAdsSetupFinished(1)", "OnAdsCached(Level, -6)", "OnAdsCached(Level, 1)",
				"OnAdsShown(Level, 1)", "OnAdsClosed(Level, 0)", "OnAdsCached(MoreAppsMenu, 1)",
				"OnAdsShown(MoreAppsMenu, 1)", "OnAdsClosed(MoreAppsMenu, 0)"), NativeEngine.calls);
	}

	@Test
	public void chartboostInStartedActivityReplaysCreateAndStart() {
		// Created and started but not resumed, so the replay stops at onStart.
		BlueSparkActivity started = Robolectric.buildActivity(BlueSparkActivity.class).create().start().get();
		started.AdsInit(BlueSparkActivity.ADS_PROVIDER_CHARTBOOST, "app1-sig1", new String[] { "Level" });
		assertEquals(Arrays.asList("onCreate", "onStart"), Chartboost.lifecycle);
	}

	@Test
	public void unknownProviderIsUnavailable() {
		activity.AdsInit(3, "id", new String[] { "site" });
		assertEquals(Arrays.asList("OnAdsSetupFinished(-1)"), NativeEngine.calls);
	}

	@Test
	public void destroyDisposesTheHandler() {
		activity.AdsInit(BlueSparkActivity.ADS_PROVIDER_CHARTBOOST, "app1-sig1", new String[] { "Gone" });
		// After destroy, the provider has seen onDestroy and caching does nothing: no callback
		// reaches the engine and the site stays uncached.
		controller.pause().stop().destroy();
		assertEquals("onDestroy", Chartboost.lifecycle.get(Chartboost.lifecycle.size() - 1));
		activity.AdsCache("Gone");
		assertFalse(activity.AdsGetCachedState("Gone"));
		assertEquals(Arrays.asList("OnAdsSetupFinished(1)"), NativeEngine.calls);
	}
}
