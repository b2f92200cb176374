/*
 * Exercises Play Games sign-in, screens, achievements and scores through the activity under
 * Robolectric. A device account is added through the AccountManager shadow, and results are read
 * from NativeEngine.calls and the static collections on Games. Screens and resolutions are caught
 * as activities started for result and answered with receiveResult.
 */
package com.jalrara.bluespark.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.jalrara.bluespark.app_soc.R;
import com.jalrara.bluespark.host.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	private final ActivityController<BlueSparkActivity> controller =
			Robolectric.buildActivity(BlueSparkActivity.class).setup();
	private final BlueSparkActivity activity = controller.get();

	@Before
	public void forget() {
		// These recorders are static and are cleared before every test.
		NativeEngine.calls.clear();
		Games.unlocked.clear();
		Games.steps.clear();
		Games.scores.clear();
	}

	private void addAccount() {
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
	}

	private void signIn() throws InterruptedException {
		addAccount();
		// Asks for both leaderboards and achievements, then expects sign-in to report 1.
		activity.GmsInit(BlueSparkActivity.GMS_LEADERBOARD | BlueSparkActivity.GMS_ACHIEVEMENTS);
		activity.GmsSignIn();
		assertEquals("OnGmsSignedIn(1)", NativeEngine.await("OnGmsSignedIn"));
	}

	private String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void signInWithTheDeviceAccountAndReconnectOnStart() throws InterruptedException {
		signIn();
		// The client is built with the Plus API first and the Games API after it.
		assertEquals(Arrays.asList(Plus.API, Games.API), activity.GAPIClient.apis);
		// Stopping disconnects the client; starting again reconnects it and reports sign-in once
		// more.
		controller.pause().stop();
		assertFalse(activity.GAPIClient.isConnected());
		NativeEngine.calls.clear();
		controller.start();
		assertEquals("OnGmsSignedIn(1)", NativeEngine.await("OnGmsSignedIn"));
		assertTrue(activity.GAPIClient.isConnected());

		// Initialising with no flags leaves only the Plus API.
		activity.GmsInit(0);
		assertEquals(Collections.singletonList(Plus.API), activity.GAPIClient.apis);
	}

	@Test
	public void signInWithoutAccountStartsTheResolution() throws InterruptedException {
		activity.GmsInit(BlueSparkActivity.GMS_ACHIEVEMENTS);
		// Without an earlier sign-in, a stop and start neither starts a resolution nor shows a
		// dialog.
		controller.pause().stop().start();
		shadowOf(activity.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With no account, sign-in starts a resolution activity under RC_GMS_SIGN_IN. Cancelling
		// it reports -1 and shows the unknown-issue dialog.
		activity.GmsSignIn();
		shadowOf(activity.getMainLooper()).idle();
		ShadowActivity.IntentForResult resolution = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BlueSparkActivity.RC_GMS_SIGN_IN, resolution.requestCode);
		shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("OnGmsSignedIn(-1)"), NativeEngine.calls);
		assertEquals(activity.getString(R.string.common_google_play_services_unknown_issue), latestDialogMessage());

		NativeEngine.calls.clear();
		activity.GmsSignIn();
		shadowOf(activity.getMainLooper()).idle();
		resolution = shadowOf(activity).getNextStartedActivityForResult();
		// The account is added before the OK result arrives, so the retried connection succeeds.
		addAccount();
		shadowOf(activity).receiveResult(resolution.intent, Activity.RESULT_OK, new Intent());
		assertEquals("OnGmsSignedIn(1)", NativeEngine.await("OnGmsSignedIn"));
	}

	@Test
	public void signOutDisconnects() throws InterruptedException {
		signIn();
		activity.GmsSignOut();
		assertFalse(activity.GAPIClient.isConnected());
	}

	@Test
	public void screensStartForResultAndReconnectRequiredSignsOut() throws InterruptedException {
		signIn();
		// All three screens start for result under RC_GMS_DEFAULT.
		activity.GmsShowDefaultScreen();
		activity.GmsShowDefaultLeaderboard("top");
		activity.GmsShowDefaultAchievements();
		String[] screens = { "ACHIEVEMENTS", "LEADERBOARD", "SETTINGS" };  // the latest comes first
		ShadowActivity.IntentForResult screen = null;
		for (String name : screens) {
			screen = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(BlueSparkActivity.RC_GMS_DEFAULT, screen.requestCode);
			assertEquals("com.google.android.gms.games.SHOW_" + name, screen.intent.getAction());
		}
		// Result code 10001 on the default screen makes the activity report sign-out and
		// disconnect.
		shadowOf(activity).receiveResult(screen.intent, 10001, null);
		assertEquals("OnGmsSignedOut()", NativeEngine.calls.get(NativeEngine.calls.size() - 1));
		assertFalse(activity.GAPIClient.isConnected());
	}

	@Test
	public void achievementsAndScoresReachTheGamesService() throws InterruptedException {
		signIn();
		// Each call lands in the Games recorders: the unlocked id, 7 steps, and a score of 4200 as
		// a long.
		activity.GmsAchievementUnlock("first_win");
		activity.GmsAchievementIncrement("collector", 7);
		activity.GmsLeaderboardSubmitScore("top", 4200);
		assertTrue(Games.unlocked.contains("first_win"));
		assertEquals(Integer.valueOf(7), Games.steps.get("collector"));
		assertEquals(Long.valueOf(4200), Games.scores.get("top"));
	}

	@Test
	public void activityResultErrorsShowTheirDialog() {
		int[] codes = { 10004, 10003, 10002, 42 };
		// Aligned with codes: 10004 shows a fixed text and 10003 the unknown-issue string. Both
		// 10002 and the unlisted 42 show the network-error string, which is also passed in as the
		// default.
		String[] messages = { "App misconfigured! Check your settings.",
				activity.getString(R.string.common_google_play_services_unknown_issue),
				activity.getString(R.string.common_google_play_services_network_error_text),
				activity.getString(R.string.common_google_play_services_network_error_text) };
		for (int i = 0; i < codes.length; ++i) {
			BlueSparkActivity.showActivityResultError(activity, BlueSparkActivity.RC_GMS_SIGN_IN, codes[i],
					R.string.common_google_play_services_network_error_text);
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertEquals(messages[i], latestDialogMessage());
		}
	}
}
