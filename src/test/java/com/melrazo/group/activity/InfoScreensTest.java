/*
 * Each test opens MainActivity and taps a button, then builds the started activity from its intent
 * and reads that activity's TextViews. The mobile info test seeds ANDROID_ID and a GPS fix
 * beforehand, so the screen has known values to show and share. The user access test stores a UAC
 * row and loads it into the app before the screen opens.
 */
package com.melrazo.group.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.UACModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mobile info (device id, app version, location; share) and User access (the synced features),
 * each opened from Main.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent open(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		// Returns the intent that was started, not an activity; the caller builds the activity
		// from it.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void mobileInfoShowsDeviceIdAndVersionAndSharesThem() throws Exception {
		MowJoodApplication app = MowJoodApplication.Me;
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e2b3c4d");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(24.5);
		fix.setLongitude(46.25);
		// Gives the fix the current elapsed-realtime stamp.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		Intent intent = open(R.id.imgViewMobileInfo);
		assertEquals(MobileInfoActivity.class.getName(), intent.getComponent().getClassName());
		MobileInfoActivity info = Robolectric.buildActivity(MobileInfoActivity.class, intent).setup().get();
		// The version is read from the package manager, so the test follows whatever versionName
		// is built.
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("5a1e2b3c4d", text(info, R.id.txtDeviceImei));
		assertEquals(version, text(info, R.id.txtAppVersion));
		assertEquals(app.getString(R.string.app_name), text(info, R.id.txtAppName));
		// The location is shown as latitude, comma and space, longitude.
		assertEquals("24.5, 46.25", text(info, R.id.txtMyLocation));

		info.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		String shared = share.getStringExtra(Intent.EXTRA_TEXT);
		// Containment rather than equality, and the shared text is the failure message, so a
		// mismatch shows the whole share.
		assertTrue(shared, shared.contains(app.getString(R.string.device_imei) + " : 5a1e2b3c4d"));
		assertTrue(shared, shared.contains(app.getString(R.string.app_version) + " : " + version));
	}

	@Test
	public void userAccessShowsTheSyncedFeatures() {
		MowJoodApplication app = MowJoodApplication.Me;
		// The order of the six flags in the constructor decides which rows read enabled.
		app.getDb().insertUAC(new UACModel(1, 0, 1, 0, 0, 1));
		// The row read back from the database is the one the screen shows, so the stored values
		// are what is tested.
		app.setUacModel(app.getDb().getUAC());

		Intent intent = open(R.id.img_supervisor);
		assertEquals(UserAccessActivity.class.getName(), intent.getComponent().getClassName());
		UserAccessActivity access = Robolectric.buildActivity(UserAccessActivity.class, intent).setup().get();
		String on = app.getString(R.string.enabled), off = app.getString(R.string.disabled);
		assertEquals(on, text(access, R.id.txtAdminDevice));
		assertEquals(off, text(access, R.id.txtEnrollFace));
		assertEquals(on, text(access, R.id.txtEnrollFinger));
		assertEquals(off, text(access, R.id.txtDeleteItem));
		assertEquals(on, text(access, R.id.txtReviewLog));
	}
}
