/*
 * Drives MainActivity's attendance path under Robolectric. Each test seeds employees, places the
 * host with a simulated GPS fix, opens the screen and then calls verifyEmployee for a stored
 * finger, just as identification would. Each seeded employee gets one assignment, one slot and one
 * stored finger. The shows helper checks the dialog, the warning text and its colour, then runs 5
 * s of main-looper time so the next scan starts after the dialog's close. The queue is read back
 * from the local database as event type numbers, and the portal started before each test records
 * what the upload sends.
 */
package com.melrazo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.melrazo.group.Jobs;
import com.melrazo.group.R;
import com.melrazo.group.common.DateFormater;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.data.MowJoodDB;
import com.melrazo.group.model.AssignJobModel;
import com.melrazo.group.model.AssignJobSlotModel;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.EventModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalStub;

/**
 * Attendance: the timer's capture goes to identification, which the refused licence
 * leaves without anyone enrolled; behind the licence, verifyEmployee's rules for a stored finger,
 * each with its message, its queued event and the upload of the queue to the portal.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
	// site 103 of the portal's seed, and site 101 some 3 km away
	private static final double AT_LAT = 24.6839, AT_LON = 46.687;
	/**
	 * The far site is kept as text because employee hands coordinates to AssignJobModel as
	 * strings; the near site is turned into text with "" + AT_LAT.
	 */
	private static final String FAR_LAT = "24.711389", FAR_LON = "46.674444";
	/**
	 * Fills all seven day flags of the slot in employee; with NO_DAY every weekday is off, so the
	 * day-off rule fires whatever today is.
	 */
	private static final int EVERY_DAY = 1, NO_DAY = 0;

	private PortalStub portal;
	/**
	 * Held so stop can pause, stop and destroy the activity that open built; a test that never
	 * calls open leaves it null.
	 */
	private ActivityController<MainActivity> screen;

	@Before
	public void startPortal() throws Exception {
		// A new portal per test, since the assertions count portal.events() from zero, e.g. size()
		// == 4.
		portal = Jobs.startPortal();
	}

	@After
	public void stop() {
		// The screen is torn down before the portal stops, so nothing it still runs talks to a
		// stopped portal.
		if (screen != null)
			screen.pause().stop().destroy();
		portal.stop();
		// The captures' image setting is cleared so one test's image cannot feed another test's
		// reader.
		System.clearProperty("secugen.image");
	}

	@Test
	public void theTimersCaptureGoesToIdentificationAndNobodyIsRegistered() throws Exception {
		Jobs.attachReader();
		// the reader's start-up check runs again
		MowJoodApplication.Me.getFingerReader(null).initReader();
		System.setProperty("secugen.image", Jobs.fingerImage());
		// The image is set before open, so the capture that the screen's timer starts already
		// finds a finger to read.
		MainActivity main = open();

		TextView warn = main.findViewById(R.id.warnText);
		// The warning is waited for rather than read once, because the capture is started by the
		// screen and not by this test.
		assertTrue(Jobs.until(() -> text(R.string.wrn_emp_not_exist).equals(warn.getText().toString())));
	}

	@Test
	public void eachRuleQueuesItsEventAndTheQueueIsUploaded() {
		hostAt(AT_LAT, AT_LON);
		// The job ended on 2024-01-31, before today, and GPS control is "0", so only the end-date
		// rule can refuse him: event 4.
		int ended = employee("1001", "2024-01-31", "0", "", "", "0", 0, 1439, EVERY_DAY);
		// GPS control is on with the site at the far point, about 3 km from the host's fix, so the
		// position rule refuses him: event 5.
		int away = employee("1002", "2099-12-31", "1", FAR_LAT, FAR_LON, "15", 0, 1439, EVERY_DAY);
		// Two hours from now, wrapped to a day of 1440 minutes; at 23:30 (minute 1410), start is
		// 90, that is 01:30.
		int start = (minuteOfDay() + 120) % 1440;
		// The finish wraps too: start 90 gives 150, while start 1400 gives 20, a slot that crosses
		// midnight. Either way the slot has not begun: event 3.
		int later = employee("1003", "2099-12-31", "0", "", "", "0", start, (start + 60) % 1440, EVERY_DAY);
		int dayOff = employee("1004", "2099-12-31", "0", "", "", "0", 0, 1439, NO_DAY);
		// GPS control is on at the host's own position, with an all-day slot on every day, so
		// every rule passes.
		int good = employee("1005", "2099-12-31", "1", "" + AT_LAT, "" + AT_LON, "15", 0, 1439, EVERY_DAY);
		MainActivity main = open();

		// The scans run in a fixed order because queued() lists codes in insertion order and is
		// compared as a string.
		scan(main, ended);
		shows(main, Util.getEventString(4), R.string.wrn_emp_not_shift);
		scan(main, away);
		shows(main, Util.getEventString(5), R.string.wrn_emp_not_shift);
		scan(main, later);
		shows(main, Util.getEventString(3), R.string.wrn_emp_not_shift);
		assertEquals("[4, 5, 3]", queued().toString());
		// The first three rejections only queue their events; none has reached the portal yet.
		assertTrue(portal.events().isEmpty());

		// the rejections that reach the end of the rules upload the queue so far
		scan(main, dayOff);
		shows(main, Util.getEventString(3), R.string.wrn_emp_not_shift);
		// dayOff's rejection uploads the whole queue, so the portal holds four events and no row
		// is left with TAS 0.
		assertTrue(Jobs.until(() -> portal.events().size() == 4 && unsent() == 0));

		scan(main, good);
		shows(main, Util.getEventString(0), R.string.wrn_finger_accepted);
		// The acceptance also uploads, adding the fifth event at the portal.
		assertTrue(Jobs.until(() -> portal.events().size() == 5 && unsent() == 0));

		// The queue still holds all five rows after the uploads: they are marked sent (TAS not 0),
		// not removed.
		assertEquals("[4, 5, 3, 3, 0]", queued().toString());
		List<String> sent = new ArrayList<>();
		for (Map<String, Object> e : portal.events())
			sent.add(e.get("eventTypeCode") + ":" + e.get("empID"));
		// Each event reaches the portal in queue order, carrying its employee id.
		assertEquals("[4:1001, 5:1002, 3:1003, 3:1004, 0:1005]", sent.toString());
		Map<String, Object> accepted = portal.events().get(4);
		// These are the job's "A-" + empID and "S-1" values set in employee, carried into the
		// accepted event.
		assertEquals("A-1005", accepted.get("assignmentNo"));
		assertEquals("S-1", accepted.get("shiftNo"));
	}

	@Test
	public void offlineAStoredFixOlderThanTheJobsHoldingTimeIsRefusedAndOnlineAgainTheHostsFixCounts() {
		MowJoodApplication app = MowJoodApplication.Me;
		hostAt(AT_LAT, AT_LON);
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network the screen counts as offline; the old network info is kept so it
		// can be restored later.
		shadowOf(network).setActiveNetworkInfo(null);
		// the fix that the screen stored while online, 20 minutes ago
		app.putPref("last_lat_online_gps", "" + AT_LAT);
		app.putPref("last_lon_online_gps", "" + AT_LON);
		// The stored fix is 20 minutes old, more than the job's holding of "15", so it may not
		// stand in for a live fix.
		app.putPref("last_time_online_gps", DateFormater.getDateTimeFormat(System.currentTimeMillis() - 20 * 60000));
		int finger = employee("1001", "2099-12-31", "1", "" + AT_LAT, "" + AT_LON, "15", 0, 1439, EVERY_DAY);
		MainActivity main = open();

		scan(main, finger);
		// The refusal shows the gps_not_tracking text and, unlike the rule rejections, queues no
		// event.
		shows(main, text(R.string.gps_not_tracking), R.string.wrn_emp_not_shift);
		assertTrue(queued().isEmpty());

		shadowOf(network).setActiveNetworkInfo(online);
		scan(main, finger);
		// Back online, the host's fresh fix from hostAt is used; it matches the job's coordinates,
		// so event 0 is queued.
		shows(main, Util.getEventString(0), R.string.wrn_finger_accepted);
		assertEquals("[0]", queued().toString());
	}

	@Test
	public void anEventQueuedWhileTheUploadRunsStaysUnsent() {
		hostAt(AT_LAT, AT_LON);
		int dayOff = employee("1004", "2099-12-31", "0", "", "", "0", 0, 1439, NO_DAY);
		MainActivity main = open();
		// dayOff's rejection starts an upload of the queue.
		scan(main, dayOff);
		// queued after the upload took the queue, before its answer
		MowJoodDB db = MowJoodApplication.Me.getDb();
		// A copy of the queued event is inserted again. The assertion below expects one event at
		// the portal and one row still unsent, so marking rows sent must only touch the rows the
		// upload took.
		db.insertEventQueue(db.getListEventQueue().get(0));
		assertTrue(Jobs.until(() -> portal.events().size() == 1 && unsent() == 1));
	}

	private MainActivity open() {
		// setup takes the activity through create, start and resume, and resume is where its
		// location starts.
		screen = Robolectric.buildActivity(MainActivity.class).setup();
		return screen.get();
	}

	// what the screen does with the finger that identification names
	private void scan(MainActivity main, int fingerNo) {
		// The number employee returned is the key of the stored FingerRecord.
		FingerRecord rec = MowJoodApplication.Me.getDb().getFinger(fingerNo);
		main.verifyEmployee(rec.getEmpID(), rec.getPosition(), false);
	}

	// the message's dialog and the warning line, then the dialog's own 5 s close
	private void shows(MainActivity main, String message, int warning) {
		Dialog toast = ShadowDialog.getLatestDialog();
		assertTrue(toast.isShowing());
		assertEquals(message, ((TextView) toast.findViewById(R.id.dialog_message)).getText().toString());
		TextView warn = main.findViewById(R.id.warnText);
		assertEquals(text(warning), warn.getText().toString());
		// Green only for an accepted finger; red for every other warning.
		assertEquals(warning == R.string.wrn_finger_accepted ? Color.GREEN : Color.RED, warn.getCurrentTextColor());
		// Running the main looper for 5 s lets the dialog's own close happen before the next scan
		// opens a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	private List<Integer> queued() {
		List<Integer> codes = new ArrayList<>();
		for (EventModel e : MowJoodApplication.Me.getDb().getListEventQueue())
			codes.add(e.getEventTypeNo());
		return codes;
	}

	/**
	 * A row counts as unsent while its TAS value is 0.
	 */
	private int unsent() {
		int n = 0;
		for (EventModel e : MowJoodApplication.Me.getDb().getListEventQueue())
			if (e.getTAS() == 0)
				n++;
		return n;
	}

	// an employee with one assignment (one slot, minutes of the day) and one stored finger
	private int employee(String empID, String dateEnd, String gpsControl, String lat, String lon, String holding,
			int start, int finish, int days) {
		MowJoodDB db = MowJoodApplication.Me.getDb();
		db.insertEmployees(new EmployeeModel("Guard " + empID, "", empID, "", "", "", "E-" + empID, "", "", "1"));
		// The returned row id links the slot to this job.
		long job = db.insertAssignJob(new AssignJobModel(empID, "A-" + empID, "", "Building Guarding", "", "Site",
				gpsControl, "300", holding, "0", "2024-01-01", dateEnd, "", "All Day", lat, lon, "11", "P-011",
				"2024-01-01", "2099-12-31", "103", "S-1"));
		// Start and finish are minutes of the day as text, and days fills the seven day flags.
		db.insertAssignJobSlot(new AssignJobSlotModel("", "Slot", "" + start, "" + finish, "30", "30", job, 1,
				days, days, days, days, days, days, days));
		// Returns the stored finger's number, which scan later passes to getFinger.
		return Jobs.storeFinger(empID, FingerPosition.RightIndex);
	}

	private static int minuteOfDay() {
		Calendar now = Calendar.getInstance();
		// Minutes since midnight, 0 to 1439; 14:05 gives 14 * 60 + 5 = 845.
		return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
	}

	// the host's GPS reports the position; the screen's location starts on resume
	private void hostAt(double lat, double lon) {
		MowJoodApplication app = MowJoodApplication.Me;
		// The location permissions are granted so the screen may read the GPS provider.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// Stamped with the current time so the fix reads as fresh.
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The simulated fix becomes the GPS provider's location for the screen to read once it
		// resumes.
		shadowOf(lm).simulateLocation(fix);
	}

	private static String text(int id) {
		return MowJoodApplication.Me.getString(id);
	}
}
