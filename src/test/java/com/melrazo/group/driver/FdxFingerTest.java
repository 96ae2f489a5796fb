/*
 * Drives the application's finger reader through two ReadImage tasks and records whichever
 * IFingerEvent callback fires into a shared two-slot array, which the test polls. The setting
 * holds comma-separated entries. After attachReader and initReader, the first capture must return
 * an image with a known pixel pattern. The empty second entry must produce a time-out.
 */
package com.melrazo.group.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.melrazo.group.Jobs;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;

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

	/**
	 * Slot 0 holds the callback's kind and slot 1 its payload. capture clears slot 0 first, so a
	 * non-null slot 0 means the latest task has answered.
	 */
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
		// Cleared after each test so the image list cannot leak into another test that reads the
		// same property.
		System.clearProperty("secugen.image");
	}

	@Test
	public void captureDeliversTheGivenImageThenTimesOut() throws Exception {
		// The trailing comma adds an empty second entry, which the second capture turns into a
		// time-out.
		System.setProperty("secugen.image", Jobs.fingerImage() + ",");
		Jobs.attachReader();

		FingerReader reader = MowJoodApplication.Me.getFingerReader(listener);
		reader.initReader();

		capture(reader);
		assertEquals("success", result[0]);
		Bitmap bmp = Util.BitmapFromBa((byte[]) result[1]);
		assertNotNull(bmp);
		assertEquals(W, bmp.getWidth());
		assertEquals(H, bmp.getHeight());
		// Each pixel's low byte must equal (y*W + x)*7 mod 256. For (17, 40) that is (40*260 +
		// 17)*7 = 72919, and 72919 & 0xFF = 215.
		for (int[] p : new int[][] {{0, 0}, {17, 40}, {259, 299}, {130, 150}})
			assertEquals(((p[1] * W + p[0]) * 7) & 0xFF, bmp.getPixel(p[0], p[1]) & 0xFF);

		capture(reader);
		assertEquals("timeout", result[0]);
	}

	private void capture(FingerReader reader) {
		result[0] = null;
		reader.doTask(ReaderOperation.ReadImage, 0, null);
		// until must report true, so a reader that never calls back fails here instead of leaving
		// stale results for the assertions.
		assertTrue(Jobs.until(() -> result[0] != null));
	}
}
