package com.melrazo.group.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The application's reader captures through the reader's SDK stand-in: the image given through
 * the "secugen.image" setting comes back as the captured finger, and an empty entry (no finger)
 * as a time-out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FdxFingerTest {
	private static final int W = 260, H = 300;

	private final Object[] result = new Object[2];

	private final IFingerEvent listener = new IFingerEvent() {
		public void success(ReaderOperation oper, int param, Object obj) { done("success", obj); }
		public void error(ReaderOperation oper, int errorCode, Object obj) { done("error", errorCode); }
		public void message(ReaderOperation oper, String message) { done("message", message); }
		public void timeOut(ReaderOperation oper) { done("timeout", null); }
	};

	private void done(String what, Object obj) {
		result[0] = what;
		result[1] = obj;
	}

	@After
	public void clearSetting() {
		System.clearProperty("secugen.image");
	}

	@Test
	public void captureDeliversTheGivenImageThenTimesOut() throws Exception {
		File pgm = File.createTempFile("finger", ".pgm");
		pgm.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(pgm)) {
			out.write(("P5\n" + W + " " + H + "\n255\n").getBytes(StandardCharsets.US_ASCII));
			for (int y = 0; y < H; y++)
				for (int x = 0; x < W; x++)
					out.write((x + 2 * y) & 0xFF);
		}
		System.setProperty("secugen.image", pgm.getPath() + ",");

		MowJoodApplication app = MowJoodApplication.Me;
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1162, 0x2200, 0, 0, 0,
				"maker", "reader", "1.0", new UsbConfiguration[0], "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
		shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);

		FingerReader reader = app.getFingerReader(listener);
		reader.initReader();

		capture(reader);
		assertEquals("success", result[0]);
		Bitmap bmp = Util.BitmapFromBa((byte[]) result[1]);
		assertNotNull(bmp);
		assertEquals(W, bmp.getWidth());
		assertEquals(H, bmp.getHeight());
		for (int[] p : new int[][] {{0, 0}, {17, 40}, {259, 299}, {130, 150}})
			assertEquals((p[0] + 2 * p[1]) & 0xFF, bmp.getPixel(p[0], p[1]) & 0xFF);

		capture(reader);
		assertEquals("timeout", result[0]);
	}

	private void capture(FingerReader reader) throws InterruptedException {
		result[0] = null;
		reader.doTask(ReaderOperation.ReadImage, 0, null);
		for (int i = 0; i < 500 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
