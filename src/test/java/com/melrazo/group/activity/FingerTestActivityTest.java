package com.melrazo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrazo.group.Jobs;
import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Finger test screen (job 19): USB permission, sensor, get and show an image, identify (the
 * refused licence leaves nobody enrolled), erase all, device id, cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerTestActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearSetting() {
		System.clearProperty("secugen.image");
	}

	@Test
	public void permissionThenSensorImageAndIdentify() throws Exception {
		FingerTestActivity screen = Robolectric.buildActivity(FingerTestActivity.class).setup().get();
		TextView status = screen.findViewById(R.id.eProg);

		// no reader yet: the sensor test asks for the USB permission first
		screen.findViewById(R.id.btnSensor).performClick();
		assertEquals(text(R.string.msg_usb_permission), status.getText().toString());

		attachReader();
		screen.findViewById(R.id.btnUsb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.msg_usb_ready), status.getText().toString());

		System.setProperty("secugen.image", fingerImage().getPath());
		screen.findViewById(R.id.btnSensor).performClick();
		Jobs.until(() -> text(R.string.store_sensor_ok).equals(status.getText().toString()));
		// and stays: one capture answers the sensor test
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.store_sensor_ok), status.getText().toString());

		screen.findViewById(R.id.btnGetBmp).performClick();
		assertTrue(Jobs.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(((ImageView) shown.findViewById(R.id.fullimage)).getDrawable());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		screen.findViewById(R.id.btnIdentify).performClick();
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
		store("1001", FingerPosition.RightIndex);
		store("1002", FingerPosition.LeftIndex);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		FingerTestActivity screen = Robolectric.buildActivity(FingerTestActivity.class).setup().get();
		TextView status = screen.findViewById(R.id.eProg);

		screen.findViewById(R.id.btnEraseAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Erased ALL store ... 2", status.getText().toString());
		assertTrue(app.getDb().listAllFingers().isEmpty());

		screen.findViewById(R.id.btnImei).performClick();
		assertEquals("IMEI =a1b2c3d4e5f60718 Driver=FDX", status.getText().toString());

		screen.findViewById(R.id.btnCancel).performClick();
		assertTrue(screen.isFinishing());
	}

	// the host lists the reader with its permission given
	private void attachReader() {
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1162, 0x2200, 0, 0, 0, "maker", "reader",
				"1.0", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
		shadowOf((UsbManager) MowJoodApplication.Me.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
	}

	// a gray 260 x 300 picture as the reader's stand-in reads it (binary PGM)
	private File fingerImage() throws Exception {
		File pgm = tmp.newFile("finger.pgm");
		try (FileOutputStream out = new FileOutputStream(pgm)) {
			out.write("P5\n260 300\n255\n".getBytes(StandardCharsets.US_ASCII));
			for (int i = 0; i < 260 * 300; i++)
				out.write((i * 7) & 0xFF);
		}
		return pgm;
	}

	private static void store(String empID, FingerPosition position) {
		FingerRecord rec = new FingerRecord();
		rec.setEmpID(empID);
		rec.setPosition(position);
		rec.setFinger(Util.BitmapToBa(Bitmap.createBitmap(260, 300, Bitmap.Config.ARGB_8888)));
		rec.setTemplate(new byte[400]);
		rec.setAlgo("");
		rec.setUpdBy("portal");
		rec.setUpdAt(new Date());
		rec.setTAS(1);
		MowJoodApplication.Me.getDb().insertFinger(rec);
	}

	private static String text(int id) {
		return MowJoodApplication.Me.getString(id);
	}
}
