package com.melrazo.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.function.BooleanSupplier;

import portal.PortalStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the portal's stand-in on this machine, waiting for work that the app
 * hands to worker threads and back to the main looper, the fingerprint reader on the host and its
 * fingers.
 */
public final class Jobs {

	private Jobs() {
	}

	/** Starts the portal's stand-in where the hosts file points portal.example (127.0.0.1:443). */
	public static PortalStub startPortal() throws Exception {
		File trustStore = new File(System.getProperty("javax.net.ssl.trustStore"));
		return PortalStub.start(443, new File(trustStore.getParentFile(), "portal-keystore.p12"), "changeit");
	}

	/** Runs the main looper until done holds, for at most 20 s; answers whether it holds. */
	public static boolean until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** The host lists the fingerprint reader (vendor 0x1162, product 0x2200) with its permission given. */
	public static UsbDevice attachReader() {
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1162, 0x2200, 0, 0, 0, "maker", "reader",
				"1.0", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
		shadowOf((UsbManager) MowJoodApplication.Me.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
		return device;
	}

	/**
	 * A gray 260 x 300 finger picture as the reader's stand-in reads it (binary PGM), pixel i of
	 * value (7 * i) & 0xFF, row by row; answers its path.
	 */
	public static String fingerImage() throws IOException {
		File pgm = File.createTempFile("finger", ".pgm");
		pgm.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(pgm)) {
			out.write("P5\n260 300\n255\n".getBytes(StandardCharsets.US_ASCII));
			for (int i = 0; i < 260 * 300; i++)
				out.write((i * 7) & 0xFF);
		}
		return pgm.getPath();
	}

	/** Stores a finger as the portal's sync does (a blank 260 x 300 image and a template); answers its number. */
	public static int storeFinger(String empID, FingerPosition position) {
		FingerRecord rec = new FingerRecord();
		rec.setEmpID(empID);
		rec.setPosition(position);
		rec.setFinger(Util.BitmapToBa(Bitmap.createBitmap(260, 300, Bitmap.Config.ARGB_8888)));
		rec.setTemplate(new byte[400]);
		rec.setAlgo("");
		rec.setUpdBy("portal");
		rec.setUpdAt(new Date());
		rec.setTAS(1);
		return (int) MowJoodApplication.Me.getDb().insertFinger(rec);
	}
}
