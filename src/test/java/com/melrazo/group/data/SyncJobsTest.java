/*
 * Runs the sync jobs against the PortalStub from Jobs.startPortal, one per test. It drives the
 * screens' sync buttons and checks what MowJoodDB then holds. Results are awaited by counting
 * toasts while the main looper's clock runs, because SyncDataTask posts them late. stored runs
 * SyncDataTask directly to fill the tables a screen needs. againWhileRunning taps a sync a second
 * time while the first is still going. Toast counts are cumulative within a test, so expected
 * counts grow step by step.
 */
package com.melrazo.group.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.Jobs;
import com.melrazo.group.R;
import com.melrazo.group.activity.AssignedJobsActivity;
import com.melrazo.group.activity.EmployeeActivity;
import com.melrazo.group.activity.MainActivity;
import com.melrazo.group.activity.SignInActivity;
import com.melrazo.group.activity.SitesActivity;
import com.melrazo.group.activity.SyncOneActivity;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.AssignJobModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import portal.PortalStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sync jobs against the portal's stand-in: the full sync (SignIn's dialog with the device id,
 * Main's button), the sync buttons of Employees, Sites and Assigned jobs, each Sync one button. The
 * event-queue upload after an attendance is in AttendanceTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

	/**
	 * Started in setUp and stopped in tearDown for each test. Tests that stop it earlier to
	 * simulate an unreachable portal stop it twice.
	 */
	private PortalStub portal;
	private MowJoodApplication app;

	@Before
	public void setUp() throws Exception {
		portal = Jobs.startPortal();
		app = MowJoodApplication.Me;
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * Resolves a string resource through the application, for comparing with toast texts.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** How many toasts with this text were shown. */
	private static int toasts(String msg) {
		// Counts over every toast the application has shown so far, reading the first child of the
		// toast's LinearLayout view as its text.
		int n = 0;
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if (msg.equals(((TextView) ((LinearLayout) t.getView()).getChildAt(0)).getText().toString()))
				n++;
		return n;
	}

	/** Runs the main looper, its clock going on (SyncDataTask's toasts come 100 ms late), until n such toasts were shown. */
	private static boolean untilToasts(String msg, int n) {
		// Each check advances the looper 50 ms so late toasts can appear, and the result is
		// Jobs.until's verdict.
		return Jobs.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return toasts(msg) >= n;
		});
	}

	/** Runs sync tasks the way the screens do, for what a screen needs stored first. */
	private static void stored(String... ops) {
		// Expects one taskDone per operation. The counter starts at ops.length and the wait ends
		// at 0, with the callback and the polling sharing it under its own lock.
		final int[] left = {ops.length};
		new SyncDataTask(RuntimeEnvironment.getApplication(), new ISyncEvent() {
			@Override
			public void progressUpdate(String msg) {
			}

			@Override
			public void taskDone(int ret) {
				synchronized (left) {
					left[0]--;
				}
			}
		}, ops).SynRun();
		assertTrue(Jobs.until(() -> {
			synchronized (left) {
				return left[0] == 0;
			}
		}));
	}

	/** Opens the screen, its list empty; its sync button stores the portal's three rows and shows them. */
	private static RecyclerView reloadsThreeRows(Class<? extends Activity> screen) {
		// Checks that the list starts empty and that one success toast brings exactly the portal's
		// three rows.
		Activity a = Robolectric.buildActivity(screen).setup().get();
		RecyclerView list = a.findViewById(R.id.recycler_view);
		assertEquals(0, list.getAdapter().getItemCount());
		a.findViewById(R.id.btn_sync).performClick();
		assertTrue(untilToasts(text(R.string.success), 1));
		assertEquals(3, list.getAdapter().getItemCount());
		return list;
	}

	/**
	 * Taps the sync again once its sites are stored: the rest waits for the portal's answers, which
	 * the main looper hands on, so the sync is still running.
	 */
	private void againWhileRunning(Runnable tap) {
		// Waits until the three sites are stored, then taps, while the rest of the sync still
		// waits on the portal's answers.
		assertTrue(Jobs.until(() -> app.getDb().getListTelpoSitesModel().size() == 3));
		tap.run();
	}

	/**
	 * Expected contents after a full sync: 3 sites with 103 as the current site, 3 employees, 3
	 * jobs with 2 slots on the first, fingers 2 for 1001 and 1 for 1002, and both checked UAC
	 * rights set.
	 */
	private void assertFullSyncStored() {
		MowJoodDB db = app.getDb();
		// sync_sites keeps the last site (103); its employees, their assignments and fingers follow.
		assertEquals(3, db.getListTelpoSitesModel().size());
		assertEquals(103, app.getPrefInt("pref_cur_site_id", 0));
		assertEquals(3, db.getEmployeeList().size());
		ArrayList<AssignJobModel> jobs = db.listAssignJob("");
		assertEquals(3, jobs.size());
		assertEquals(2, jobs.get(0).getSlotInfoList().size());
		assertEquals(2, db.listFingers("1001").size());
		assertEquals(1, db.listFingers("1002").size());
		assertEquals(1, (int) db.getUAC().getReview_logs());
		assertEquals(1, (int) app.getUacModel().getEnrolment_finger_print());
	}

	@Test
	public void fullSyncFromSignInDialog() {
		// The dialog title ends with this ANDROID_ID after the device_imei label.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
		a.findViewById(R.id.sync_txtView).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String title = ((TextView) dialog.findViewById(R.id.dlg_title)).getText().toString();
		assertTrue(title, title.startsWith(text(R.string.sync_db)));
		assertTrue(title, title.endsWith(text(R.string.device_imei) + " : a1b2c3d4e5f60718"));
		dialog.findViewById(R.id.txtYes).performClick();
		// A second tap and Yes while the first sync runs.
		againWhileRunning(() -> {
			a.findViewById(R.id.sync_txtView).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
		});

		assertTrue(untilToasts(text(R.string.success), 1));
		// The sync succeeds with no failed toast.
		assertEquals(0, toasts(text(R.string.failed)));
		assertFullSyncStored();
	}

	@Test
	public void fullSyncFromMainThenPortalUnreachable() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.btn_sync).performClick();
		againWhileRunning(() -> a.findViewById(R.id.btn_sync).performClick());
		assertTrue(untilToasts(text(R.string.success), 1));
		assertEquals(0, toasts(text(R.string.failed)));
		assertFullSyncStored();

		portal.stop();
		a.findViewById(R.id.btn_sync).performClick();
		assertTrue(untilToasts(text(R.string.failed), 1));
		// Still one success toast, so the extra tap during the earlier run added none.
		assertEquals(1, toasts(text(R.string.success)));
		// A failed full sync leaves no sites, while the single-screen syncs in the test below keep
		// their records on failure.
		assertEquals(0, app.getDb().getListTelpoSitesModel().size());
	}

	@Test
	public void sitesButtonReloadsTheListAndKeepsTheOtherRecords() {
		// Employees and jobs are stored, then only the sites table is emptied, so the sites screen
		// opens empty and its reload must leave the other records as they were.
		stored("sync_sites", "sync_employees", "sync_assign_jobs");
		app.getDb().clearTelpoSitesTable();
		reloadsThreeRows(SitesActivity.class);
		assertEquals(3, app.getDb().getEmployeeList().size());
		assertEquals(3, app.getDb().listAssignJob("").size());
	}

	@Test
	public void employeesButtonReloadsTheListWithAvatars() {
		// Sites are stored first, because the employee sync needs them as
		// syncOneNeedsSitesBeforeEmployeesAndShiftsAndEmployeesBeforeFingers shows.
		stored("sync_sites");
		// Android creates the content providers of the manifest at the start; Picasso.get() takes its context from this one.
		Robolectric.setupContentProvider(PicassoProvider.class, "com.melrazo.group.com.squareup.picasso");
		RecyclerView list = reloadsThreeRows(EmployeeActivity.class);

		// Picasso puts the stand-in's picture in place of the placeholder once it is loaded.
		assertTrue(Jobs.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The holder is null until the list has laid out position 0, hence the check before
			// reading its image.
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
			return row != null && ((ImageView) row.itemView.findViewById(R.id.img)).getDrawable() != null
					&& ((ImageView) row.itemView.findViewById(R.id.img)).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
		}));
	}

	@Test
	public void assignedJobsButtonReloadsTheJobsWithSlotsAlsoWithoutTheirEmployees() {
		stored("sync_sites");
		reloadsThreeRows(AssignedJobsActivity.class);
		AssignJobModel job = app.getDb().listAssignJob("1001").get(0);
		assertEquals(2, job.getSlotInfoList().size());
		// Employees were never synced here, so the job is stored with its slots and an empty
		// employee name.
		assertEquals("", job.getEmpName());
	}

	@Test
	public void syncOneButtons() {
		SyncOneActivity a = Robolectric.buildActivity(SyncOneActivity.class).setup().get();
		MowJoodDB db = app.getDb();
		String ok = text(R.string.success);

		// The site button alone fills sites, employees, jobs and fingers, three rows each.
		a.findViewById(R.id.btnSyncSite).performClick();
		againWhileRunning(() -> a.findViewById(R.id.btnSyncSite).performClick());
		assertTrue(untilToasts(ok, 1));
		assertEquals(3, db.getListTelpoSitesModel().size());
		assertEquals(3, db.getEmployeeList().size());
		assertEquals(3, db.listAssignJob("").size());
		assertEquals(3, db.listAllFingers().size());

		db.clearAssignJobTable();
		db.clearAssignJobSlotTable();
		a.findViewById(R.id.btnSyncShift).performClick();
		// Two here because the site sync's success toast is still counted.
		assertTrue(untilToasts(ok, 2));
		assertEquals(3, db.listAssignJob("").size());

		db.clearTelpoEmployeesTable();
		a.findViewById(R.id.btnSyncemployee).performClick();
		assertTrue(untilToasts(ok, 3));
		assertEquals(3, db.getEmployeeList().size());

		a.findViewById(R.id.btnSyncFingerDown).performClick();
		assertTrue(untilToasts(ok, 4));
		assertEquals(3, db.listAllFingers().size());

		// A finger enrolled on the device, stored as FingerActivity.saveFinger stores it.
		FingerRecord enrolled = new FingerRecord();
		enrolled.setEmpID("1003");
		enrolled.setPosition(FingerPosition.RightIndex);
		enrolled.setFinger(new byte[]{1, 2, 3});
		enrolled.setTemplate(new byte[]{4, 5, 6});
		enrolled.setAlgo("");
		enrolled.setUpdBy("mobile");
		enrolled.setUpdAt(new Date());
		enrolled.setTAS(0);
		// The finger is stored with employee 1003, and the upload button must deliver exactly this
		// one to the portal.
		db.insertFinger(enrolled);
		a.findViewById(R.id.btnSyncUploadfiner).performClick();
		assertTrue(untilToasts(ok, 5));
		assertEquals(1, portal.fingers("1003").size());
		assertEquals("BAUG", portal.fingers("1003").get(0).get("template"));

		// With UAC emptied, the UAC button must fetch it again from the portal.
		db.clearUAC();
		a.findViewById(R.id.btnUac).performClick();
		assertTrue(untilToasts(ok, 6));
		assertEquals(1, (int) db.getUAC().getAdmin_device());
		assertEquals(0, toasts(text(R.string.failed)));
	}

	@Test
	public void syncWithThePortalUnreachableKeepsTheStoredRecords() {
		// All five tables are filled before the portal goes away.
		stored("sync_sites", "sync_employees", "sync_assign_jobs", "sync_fingers_get", "sync_user_access_control");
		portal.stop();
		Robolectric.setupContentProvider(PicassoProvider.class, "com.melrazo.group.com.squareup.picasso");
		String failed = text(R.string.failed);
		int n = 0;
		for (Class<? extends Activity> screen : Arrays.asList(SitesActivity.class, EmployeeActivity.class, AssignedJobsActivity.class)) {
			Robolectric.buildActivity(screen).setup().get().findViewById(R.id.btn_sync).performClick();
			// One more failed toast is expected per screen, since the count covers the whole test.
			assertTrue(untilToasts(failed, ++n));
		}
		SyncOneActivity a = Robolectric.buildActivity(SyncOneActivity.class).setup().get();
		a.findViewById(R.id.btnSyncFingerDown).performClick();
		assertTrue(untilToasts(failed, 4));
		a.findViewById(R.id.btnUac).performClick();
		assertTrue(untilToasts(failed, 5));
		MowJoodDB db = app.getDb();
		assertEquals(3, db.getListTelpoSitesModel().size());
		assertEquals(3, db.getEmployeeList().size());
		assertEquals(3, db.listAssignJob("").size());
		assertEquals(3, db.listAllFingers().size());
		// Each failed sync leaves the earlier records and rights in place.
		assertEquals(1, (int) db.getUAC().getReview_logs());
	}

	@Test
	public void syncOneNeedsSitesBeforeEmployeesAndShiftsAndEmployeesBeforeFingers() {
		SyncOneActivity a = Robolectric.buildActivity(SyncOneActivity.class).setup().get();
		// These prompts are literal texts, not string resources.
		String sites = "First, Need to sync the sites";
		String failed = text(R.string.failed);
		a.findViewById(R.id.btnSyncemployee).performClick();
		assertTrue(untilToasts(sites, 1));
		a.findViewById(R.id.btnSyncShift).performClick();
		assertTrue(untilToasts(sites, 2));
		a.findViewById(R.id.btnSyncFingerDown).performClick();
		assertTrue(untilToasts("First, Need to sync the Employee", 1));
		// Each of the three refused syncs also shows a failed toast.
		assertEquals(3, toasts(failed));
	}
}
