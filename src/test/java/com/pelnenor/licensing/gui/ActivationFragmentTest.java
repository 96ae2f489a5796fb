/*
 * Seeds the licences directory with two .sn files and one other file, then opens
 * ActivationActivity. The list must show only the serial numbers, Faces first. The test selects
 * Fingers, presses Activate and reads the refusal from the info dialog. Files are written before
 * the activity starts. The main looper is idled after setup and after the click, because both the
 * listing and the activation deliver their results through it.
 */
package com.pelnenor.licensing.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The example host opens the licensing screen on the serial numbers in License.LICENSES_DIRECTORY;
 * activating one goes to the licensing service, which refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationFragmentTest {

	@Test
	public void listsSerialNumbersAndActivationIsRefused() throws Exception {
		File directory = new File(License.LICENSES_DIRECTORY);
		directory.mkdirs();
		write(new File(directory, "Fingers.sn"), "SN-0001\n");
		write(new File(directory, "Faces.sn"), "SN-0002\n");
		// This file must not be listed; only the two .sn entries appear, named without their
		// extension.
		write(new File(directory, "notes.txt"), "not a serial number");
		// The background task runs on the calling thread; its result still comes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Activity activity = Robolectric.buildActivity(ActivationActivity.class).setup().get();
		// Idling delivers the background result that fills the list; without it the count would
		// not yet be 2.
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = activity.findViewById(R.id.list_view_serial_numbers);
		assertEquals(2, list.getCount());
		assertEquals("Faces", ((License) list.getItemAtPosition(0)).getName());
		assertEquals("Fingers", ((License) list.getItemAtPosition(1)).getName());
		Button perform = activity.findViewById(R.id.button_perform);
		// The perform button stays hidden until a serial number is chosen.
		assertEquals(View.GONE, perform.getVisibility());

		// Position 1 is the Fingers entry; selecting it shows the button with the Activate label.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(View.VISIBLE, perform.getVisibility());
		assertEquals("Activate", perform.getText().toString());

		perform.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DialogFragment info = (DialogFragment) activity.getFragmentManager().findFragmentByTag("info");
		assertNotNull(info);
		CharSequence message = ((TextView) info.getDialog().findViewById(android.R.id.message)).getText();
		// The stand-in for the licence service refuses every call.
		assertTrue(message.toString(), message.toString().contains("not available"));
		// A refused activation must leave no Fingers.lic in the app's files directory.
		assertFalse(new File(activity.getFilesDir(), "Fingers.lic").exists());
	}

	/**
	 * Closes the stream in finally so each file is complete before the activity reads the
	 * directory.
	 */
	private static void write(final File file, final String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("US-ASCII"));
		} finally {
			out.close();
		}
	}
}
