/*
 * Exercises FingerTestActivity's buttons against a reader attached through Jobs and an image set
 * in the secugen.image property, reading each result from the eProg status text. It also runs
 * SyncStoreTask's verify operation over finger store entries. The first test's order matters:
 * before a reader is attached the sensor button only gets as far as the USB permission prompt, and
 * every later step relies on the permission that btnUsb obtained.
 */
package com.melrazo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrazo.group.Jobs;
import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.driver.SyncStoreTask;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerStoreRecord;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Finger test screen: USB permission, sensor, get and show an image, identify (the
 * refused licence leaves nobody enrolled), erase all, device id, cancel; the store task's check of
 * its entries against the stored fingers.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerTestActivityTest {

	@After
	public void clearSetting() {
		// The image setting is cleared so it cannot reach another test's captures.
		System.clearProperty("secugen.image");
	}

	@Test
	public void permissionThenSensorImageAndIdentify() throws Exception {
		FingerTestActivity screen = Robolectric.buildActivity(FingerTestActivity.class).setup().get();
		TextView status = screen.findViewById(R.id.eProg);

		// no reader yet: the sensor test asks for the USB permission first
		screen.findViewById(R.id.btnSensor).performClick();
		// With no reader attached, the sensor button stops at asking for the USB permission.
		assertEquals(text(R.string.msg_usb_permission), status.getText().toString());

		Jobs.attachReader();
		screen.findViewById(R.id.btnUsb).performClick();
		// Idling lets the permission result reach the screen before the status is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.msg_usb_ready), status.getText().toString());

		System.setProperty("secugen.image", Jobs.fingerImage());
		screen.findViewById(R.id.btnSensor).performClick();
		// The sensor result comes from a capture that finishes later, so the status is waited for.
		assertTrue(Jobs.until(() -> text(R.string.store_sensor_ok).equals(status.getText().toString())));
		// and stays: one capture answers the sensor test, no other is under way
		assertFalse(screen.reader.isBusy());

		screen.findViewById(R.id.btnGetBmp).performClick();
		// The image dialog opens only once its capture is done, so it is waited for before it is
		// read.
		assertTrue(Jobs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(((ImageView) shown.findViewById(R.id.fullimage)).getDrawable());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		screen.findViewById(R.id.btnIdentify).performClick();
		// The status is compared exactly, including its leading space.
		assertTrue(Jobs.until(() -> " no templates in DB".equals(status.getText().toString())));

		// asking again for a permission already given confirms first
		screen.findViewById(R.id.btnUsb).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.msg_usb_again), shadowOf(again).getMessage().toString());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.msg_usb_ready), status.getText().toString());
	}

	@Test
	public void eraseAllDeviceIdAndCancel() {
		MowJoodApplication app = MowJoodApplication.Me;
		Jobs.storeFinger("1001", FingerPosition.RightIndex);
		Jobs.storeFinger("1002", FingerPosition.LeftIndex);
		// A known ANDROID_ID gives the device-id button a fixed value to show.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		FingerTestActivity screen = Robolectric.buildActivity(FingerTestActivity.class).setup().get();
		TextView status = screen.findViewById(R.id.eProg);

		screen.findViewById(R.id.btnEraseAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The 2 counts the two fingers stored above.
		assertEquals("Erased ALL store ... 2", status.getText().toString());
		assertTrue(app.getDb().listAllFingers().isEmpty());

		screen.findViewById(R.id.btnImei).performClick();
		// The device id is shown under the IMEI label, together with the driver name.
		assertEquals("IMEI =a1b2c3d4e5f60718 Driver=FDX", status.getText().toString());

		screen.findViewById(R.id.btnCancel).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void storeTaskDropsStoreEntriesWithoutAFingerRecord() {
		Jobs.storeFinger("1001", FingerPosition.RightIndex);
		// This entry matches the finger record stored just above; the LeftThumb entry for 1002 has
		// no record.
		storeEntry("1001", FingerPosition.RightIndex);
		storeEntry("1002", FingerPosition.LeftThumb);
		SyncStoreTask task = new SyncStoreTask(null);

		task.execute(SyncStoreTask.OP_VERIFY_DB);
		// The task runs in the background, and its FINISHED status marks when the store may be
		// read.
		assertTrue(Jobs.until(() -> task.getStatus() == AsyncTask.Status.FINISHED));
		List<FingerStoreRecord> left = MowJoodApplication.Me.getDb().listFingerStore();
		assertEquals(1, left.size());
		// Only the entry whose employee and position have a finger record is left.
		assertEquals("1001", left.get(0).getEmpID());
	}

	// an entry of the reader's slot 0, which holds nothing in the reader
	private static void storeEntry(String empID, FingerPosition position) {
		FingerStoreRecord entry = new FingerStoreRecord();
		entry.setEmpID(empID);
		entry.setPosition(position);
		entry.setUpdBy("mobile");
		entry.setUpdAt(new Date());
		MowJoodApplication.Me.getDb().insertFingerStore(entry);
	}

	private static String text(int id) {
		return MowJoodApplication.Me.getString(id);
	}
}
