/*
 * Covers MainActivity's status row, the clean-database dialog (from Main and from
 * SyncOneActivity), log out, the language switch and the drawer, all through Robolectric shadows.
 * The status row test changes one input at a time: clock, GPS provider, location, network, USB
 * reader. After each change it zeroes the matching last-run field (gpsLast, distLast, wifiLast) so
 * the screen's next check does not wait. Icons are compared by the drawable resource they were
 * created from. drawer invokes a menu item straight through the NavigationView.
 */
package com.melrazo.group.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.melrazo.group.Jobs;
import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.EventModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;
import com.melrazo.group.model.SiteModel;
import com.melrazo.group.model.UACModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main's own jobs: the status row, clean database, log out, language and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static int icon(MainActivity a, int id) {
		// The resource id the icon's drawable was created from, so icons compare as R.drawable
		// values.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static Location at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		// Both the wall-clock time and the elapsed-realtime stamp are set to now.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	@Test
	public void statusRowShowsClockGpsDistanceNetworkAndReader() {
		MowJoodApplication app = MowJoodApplication.Me;
		// The one site the distance icon is measured against.
		app.getDb().insertTelpoSites(new SiteModel(1, "s", "s", "m", "c", "24.7136", "46.6753", 50, 0, "", ""));
		UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
		UsbDevice reader = Jobs.attachReader();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The screen starts offline, so the network icon begins red.
		shadowOf(cm).setActiveNetworkInfo(null);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The reader is attached before the screen opens, so its icon shows detected; the others
		// are red with no fix and no network yet.
		assertEquals(R.drawable.usb_det, icon(a, R.id.imgUsb));
		assertEquals(R.drawable.wifi_red, icon(a, R.id.imgWifi));
		assertEquals(R.drawable.dist_red, icon(a, R.id.imgDist));
		assertEquals(R.drawable.gps_red, icon(a, R.id.imgGps));

		// About 15 m from the site: 0.0001° of latitude is about 11 m, and 0.0001° of longitude
		// here is about 10 m.
		shadowOf(lm).simulateLocation(at(24.7137, 46.6754));
		assertTrue(Jobs.until(() -> icon(a, R.id.imgDist) == R.drawable.dist_green));
		assertEquals(Util.makeDateStr(new Date(), "yyyy-MM-dd"), ((TextView) a.findViewById(R.id.eDate)).getText().toString());
		assertTrue(((TextView) a.findViewById(R.id.eTime)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(R.drawable.gps_green, icon(a, R.id.imgGps));

		// the next checks (each check's last run cleared): the fix grows old, GPS is switched off,
		// the guard walks 2 km away, the network comes, the reader goes
		ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
		a.gpsLast = 0;
		assertTrue(Jobs.until(() -> icon(a, R.id.imgGps) == R.drawable.gps_orange));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		a.gpsLast = 0;
		assertTrue(Jobs.until(() -> icon(a, R.id.imgGps) == R.drawable.gps_red));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// 0.018° north of the site is about 2 km away, so distance turns orange.
		shadowOf(lm).simulateLocation(at(24.7316, 46.6753));
		a.distLast = 0;
		assertTrue(Jobs.until(() -> icon(a, R.id.imgDist) == R.drawable.dist_orange));
		shadowOf(cm).setActiveNetworkInfo(online);
		a.wifiLast = 0;
		assertTrue(Jobs.until(() -> icon(a, R.id.imgWifi) == R.drawable.wifi_green));
		// There is no last-run field to clear for the reader; its removal alone turns the icon
		// off.
		shadowOf(usb).removeUsbDevice(reader);
		assertTrue(Jobs.until(() -> icon(a, R.id.imgUsb) == R.drawable.usb_off));
	}

	@Test
	public void cleanDatabaseFromMainAndSyncOneAsksThenClearsEveryRecord() {
		MowJoodApplication app = MowJoodApplication.Me;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SyncOneActivity syncOne = Robolectric.buildActivity(SyncOneActivity.class).setup().get();
		// The same steps run for Main's button and for SyncOne's.
		for (View button : new View[]{main.findViewById(R.id.img_cleanDB), syncOne.findViewById(R.id.btnClean)}) {
			// Records are stored again before each round because the round before cleared them.
			store(app);
			button.performClick();
			Dialog ask = ShadowDialog.getLatestDialog();
			assertEquals(app.getString(R.string.are_you_clean_db), ((TextView) ask.findViewById(R.id.dlg_title)).getText().toString());
			ask.findViewById(R.id.txtNo).performClick();
			// No keeps the queue's one event.
			assertEquals(1, app.getDb().getListEventQueue().size());

			button.performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
			// Idling runs the clean that Yes queued before the tables are counted.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, app.getDb().getListEventQueue().size());
			assertEquals(0, app.getDb().getListTelpoSitesModel().size());
			assertEquals(0, app.getDb().getEmployeeList().size());
			assertEquals(0, app.getDb().listAllFingers().size());
			// After the clean, the UAC row reads 0 for the review-log flag.
			assertEquals(0, (int) app.getDb().getUAC().getReview_logs());
			assertEquals(app.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		}
	}

	/** One of each local record, put in as the sync and the attendance put them. */
	private static void store(MowJoodApplication app) {
		app.getDb().insertEventQueue(new EventModel(0, 0, "E1", "", "", "", null, "2026-01-01 08:00:00", "", null,
				"46.6", "24.7", "Telpo", "2026-01-01 08:00:00", 0, 0, 0, 0, "Online", "2026-01-01 08:00:00", "", 0, "0.0", 0));
		app.getDb().insertTelpoSites(new SiteModel(1, "s", "s", "m", "c", "24.7", "46.6", 50, 0, "", ""));
		app.getDb().insertEmployees(new EmployeeModel("n", "n", "E1", "1", "", "", "1", "", "", "1"));
		FingerRecord finger = new FingerRecord();
		finger.setEmpID("E1");
		finger.setPosition(FingerPosition.RightThumb);
		finger.setUpdAt(new Date());
		app.getDb().insertFinger(finger);
		app.getDb().insertUAC(new UACModel(1, 1, 1, 1, 1, 1));
		// Confirms that a finger is stored, so the later zero count shows the clean removed it.
		assertEquals(1, app.getDb().listAllFingers().size());
	}

	@Test
	public void logOutFromButtonAndDrawerClearsTheTokenAndOpensSignIn() {
		MowJoodApplication app = MowJoodApplication.Me;
		// Way 0 uses the log-out button, way 1 the drawer item.
		for (int way = 0; way < 2; way++) {
			app.token = "token";
			// The token is set both on the app and in the preferences, so both clears can be
			// checked.
			app.putPref("user_token", "token");
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			if (way == 0)
				main.findViewById(R.id.imgViewLogOut).performClick();
			else
				drawer(main, R.id.dwr_logout);
			ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
			assertEquals("", app.token);
			assertEquals("", app.getDb().listPrefs().get("user_token"));
			assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertTrue(main.isFinishing());
		}
	}

	@Test
	public void languageFromButtonAndDrawerIsStoredAndMainRestartsInIt() {
		MowJoodApplication app = MowJoodApplication.Me;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String english = main.getString(R.string.app_name);
		main.findViewById(R.id.imgViewLang).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		((RadioButton) ask.findViewById(R.id.option_2)).setChecked(true);
		// button1 is the dialog's positive button.
		ask.findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ar", app.getDb().listPrefs().get("language"));
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		// The restart intent is built into a new MainActivity to see the stored language take
		// effect.
		MainActivity arabic = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals("ar", arabic.getResources().getConfiguration().getLocales().get(0).getLanguage());
		// A different app_name shows that the Arabic resources were loaded.
		assertNotEquals(english, arabic.getString(R.string.app_name));

		// cancel keeps Arabic, from the button and from the drawer
		arabic.findViewById(R.id.imgViewLang).performClick();
		// button2 is the dialog's negative button; cancelling changes nothing.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		drawer(arabic, R.id.dwr_language);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ar", app.getDb().listPrefs().get("language"));

		// and back to English through the drawer
		drawer(arabic, R.id.dwr_language);
		ask = ShadowDialog.getLatestDialog();
		// The dialog preselects the stored language.
		assertTrue(((RadioButton) ask.findViewById(R.id.option_2)).isChecked());
		((RadioButton) ask.findViewById(R.id.option_1)).setChecked(true);
		ask.findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("en", app.getDb().listPrefs().get("language"));
		restart = shadowOf(arabic).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(english, Robolectric.buildActivity(MainActivity.class, restart).setup().get().getString(R.string.app_name));
	}

	@Test
	public void drawerItemsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		drawer(main, R.id.dwr_main);
		// The main item starts nothing and keeps this screen open.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		drawer(main, R.id.dwr_sync_one);
		assertEquals(SyncOneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// A new MainActivity is needed because the previous one is finishing.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		drawer(main, R.id.dwr_empsite);
		assertEquals(EmployeeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	/** Taps the drawer's item. */
	private static void drawer(MainActivity main, int item) {
		NavigationView nav = main.findViewById(R.id.nav_view);
		// Flags 0 invoke the item as a plain tap would.
		nav.getMenu().performIdentifierAction(item, 0);
	}
}
