/*
 * Looks up the app's launcher activity through the package manager, drives it to resumed under
 * Robolectric and prints its session id and lifecycle value, with LC_RUNNING shown beside it for
 * comparison.
 */
package com.jalrara.bluespark.core;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on the Robolectric host: launches the launcher activity that AndroidManifest.xml
 * names, brings it to resumed with the stand-ins of stubs/host, and prints its session id and the
 * lifecycle state it reached. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Class.forName throws ClassNotFoundException if the manifest names a class that is not on
		// the classpath, and asSubclass throws ClassCastException if that class is not a
		// BlueSparkActivity.
		Class<? extends BlueSparkActivity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(BlueSparkActivity.class);
		// setup() runs create, start, postCreate, resume and visible in that order, so get() hands
		// back the activity as it stands after onResume.
		BlueSparkActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getName() + ": session " + activity.GetSessionId()
				+ ", lifecycle " + activity.LifeCycle + " (LC_RUNNING is " + BlueSparkActivity.LC_RUNNING + ")");
	}
}
