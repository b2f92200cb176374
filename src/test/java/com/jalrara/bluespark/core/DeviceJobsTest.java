/*
 * Checks the activity's device-facing calls under Robolectric by setting platform state through
 * shadows and reading the activity's answers. It covers lifecycle state, session id, account,
 * device id, connectivity, external storage, touch pointer count, toasts and dialogs, the soft
 * keyboard, typed text, media scanning, configuration logging and the back key. Engine callbacks
 * are read from NativeEngine.calls, and media scanner traffic from DeviceMediaStore.events.
 */
package com.jalrara.bluespark.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.android.internal.os.BackgroundThread;
import com.jalrara.bluespark.host.DeviceMediaStore;
import com.jalrara.bluespark.host.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	private final BlueSparkActivity activity = Robolectric.setupActivity(BlueSparkActivity.class);

	@Before
	public void forget() {
		// Both recorders are static and are cleared before every test.
		NativeEngine.calls.clear();
		DeviceMediaStore.events.clear();
	}

	@Test
	public void lifecycleFollowsTheActivityAndSessionIsMsAndPid() {
		ActivityController<BlueSparkActivity> controller = Robolectric.buildActivity(BlueSparkActivity.class);
		// Built step by step so each state can be checked: start leaves the activity paused until
		// resume, and stop returns it to created.
		BlueSparkActivity started = controller.create().get();
		assertEquals(BlueSparkActivity.LC_CREATED, started.LifeCycle);
		controller.start();
		assertEquals(BlueSparkActivity.LC_PAUSED, started.LifeCycle);
		controller.resume();
		assertEquals(BlueSparkActivity.LC_RUNNING, started.LifeCycle);
		controller.pause();
		assertEquals(BlueSparkActivity.LC_PAUSED, started.LifeCycle);
		controller.stop();
		assertEquals(BlueSparkActivity.LC_CREATED, started.LifeCycle);

		// The session id is two numbers joined by a hyphen: the first is below 1000, and the
		// second is the process id.
		String[] session = started.GetSessionId().split("-");
		assertTrue(Integer.parseInt(session[0]) < 1000);
		assertEquals(Process.myPid(), Integer.parseInt(session[1]));
	}

	@Test
	public void accountNameIsTheFirstGoogleAccountOnlyWithPermission() {
		// Null without any account, and null again while GET_ACCOUNTS is denied. Only granting the
		// permission exposes the account name.
		assertNull(activity.GetAccountName());
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
		shadowOf(activity.getApplication()).denyPermissions("android.permission.GET_ACCOUNTS");
		assertNull(activity.GetAccountName());
		shadowOf(activity.getApplication()).grantPermissions("android.permission.GET_ACCOUNTS");
		assertEquals("player@example.com", activity.GetAccountName());
	}

	@Test
	public void deviceFacts() {
		// The device id is read from Settings.Secure.ANDROID_ID.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", activity.GetDeviceId());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi counts as internet; disconnected Wi-Fi and no active network do not.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(activity.HasInternet());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(activity.HasInternet());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(activity.HasInternet());
	}

	@Test
	public void externalStorageAccessFollowsTheMountState() {
		String[] states = { Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_REMOVED };
		// Index-aligned with states: a mounted card allows both, a read-only mount allows only
		// reading, and a removed card allows neither.
		boolean[] write = { true, false, false }, read = { true, true, false };
		for (int i = 0; i < states.length; ++i) {
			ShadowEnvironment.setExternalStorageState(states[i]);
			assertEquals(states[i], write[i], activity.CanWriteExternal());
			assertEquals(states[i], read[i], activity.CanReadExternal());
		}
	}

	@Test
	public void pointerCountIsTheMostCapableTouchscreen() {
		String[] features = { PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH,
				PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND };
		// Each feature is switched on in turn, on top of the earlier ones, and the count follows
		// the most capable one enabled. With none enabled, the count is 1.
		int[] counts = { 2, 5, 10 };
		for (String feature : features)
			shadowOf(activity.getPackageManager()).setSystemFeature(feature, false);
		assertEquals(1, activity.GetPointerCount());
		for (int i = 0; i < features.length; ++i) {
			shadowOf(activity.getPackageManager()).setSystemFeature(features[i], true);
			assertEquals(counts[i], activity.GetPointerCount());
		}
	}

	@Test
	public void toastMessageAndKeyboard() {
		activity.ShowToast("Saved");
		activity.ShowMessage("Level complete");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals("Level complete", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard state is read through the input method manager's shadow.
		activity.ShowSoftKeyboard();
		assertTrue(shadowOf(imm).isSoftInputVisible());
		activity.HideSoftKeyboard();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void typedKeysReachTheEngineAsText() {
		// Only key-down events with a printing character, and multi-character events, reach the
		// engine. The key-up of B and Enter produce nothing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// This constructor makes an ACTION_MULTIPLE event carrying a whole string, which arrives
		// as a single call.
		activity.dispatchKeyEvent(new KeyEvent(0, "héllo", 0, 0));
		assertEquals(Arrays.asList("OnCharEvent(a)", "OnCharEvent(héllo)"), NativeEngine.calls);
	}

	@Test
	public void refreshFileScansThePathThenCloses() {
		// Registers the media provider under the media authority. The scan runs on the background
		// thread, whose looper is idled before checking that the path was scanned and the
		// connection closed.
		Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
		activity.RefreshFile("/sdcard/Pictures/shot.png");
		shadowOf(BackgroundThread.get().getLooper()).idle();
		assertEquals(Arrays.asList("scan_file /sdcard/Pictures/shot.png", "disconnect"), DeviceMediaStore.events);
	}

	@Test
	public void configurationChangeIsLoggedOnce() {
		ActivityController<BlueSparkActivity> controller = Robolectric.buildActivity(BlueSparkActivity.class).setup();
		Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// After one configuration change, two layout passes a second apart leave a single log
		// entry under the GLL tag.
		controller.configurationChange(landscape);
		for (int i = 0; i < 2; ++i) {
			controller.get().findViewById(android.R.id.content).requestLayout();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(1, ShadowLog.getLogsForTag("GLL").size());
	}

	@Test
	public void backFinishesWithoutAnAdHandler() {
		// With no ad handler set up, back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
