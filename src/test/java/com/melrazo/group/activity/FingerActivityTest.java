package com.melrazo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.TextView;

import com.melrazo.group.Jobs;
import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.UACModel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Finger enrolment (job 12): scan, remove, scan again with the reader's stand-in; the check of the
 * second scan against the first, behind the refused licence, finds no match; Save's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearSetting() {
		System.clearProperty("secugen.image");
	}

	@Test
	public void scanRemoveScanAgainThenNoMatchLeavesNothingToSave() throws Exception {
		attachReader();
		String a = fingerImage().getPath();
		// two captures of the first scan, the finger lifted (no image), the second scan
		System.setProperty("secugen.image", a + "," + a + ",," + a);
		MowJoodApplication.Me.setUacModel(new UACModel(1, 1, 1, 1, 1, 1));
		FingerActivity screen = open("1001");
		TextView warn = screen.findViewById(R.id.tvWarn);

		// the screen starts the first scan by itself after 3 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Jobs.until(() -> text(R.string.msg_fingers_no_match).equals(warn.getText().toString()));
		assertEquals(text(R.string.msg_fingers_no_match), warn.getText().toString());

		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals(text(R.string.msg_must_enroll), warn.getText().toString());
	}

	@Test
	public void saveNeedsTheEnrolmentRightAndAnEmployee() {
		FingerActivity screen = open("1001");
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals(text(R.string.msg_enrolment_finger_print), ShadowToast.getTextOfLatestToast());

		MowJoodApplication.Me.setUacModel(new UACModel(1, 1, 1, 1, 1, 1));
		open("").findViewById(R.id.btnSubmit).performClick();
		assertEquals(text(R.string.msg_select_emp), ShadowToast.getTextOfLatestToast());
	}

	private FingerActivity open(String empNo) {
		if (!empNo.isEmpty())
			MowJoodApplication.Me.getDb().insertEmployees(new EmployeeModel("Guard " + empNo, "", empNo, "", "", "",
					"E-" + empNo, "", "", "1"));
		Intent intent = new Intent(MowJoodApplication.Me, FingerActivity.class)
				.putExtra(FingerActivity.EMP_NO, empNo)
				.putExtra(FingerActivity.FINGER, FingerPosition.RightIndex.value());
		return Robolectric.buildActivity(FingerActivity.class, intent).setup().get();
	}

	// the host lists the reader with its permission given; the reader's start-up check runs again
	private void attachReader() {
		MowJoodApplication app = MowJoodApplication.Me;
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1162, 0x2200, 0, 0, 0, "maker", "reader",
				"1.0", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
		shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
		app.getFingerReader(null).initReader();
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

	private static String text(int id) {
		return MowJoodApplication.Me.getString(id);
	}
}
