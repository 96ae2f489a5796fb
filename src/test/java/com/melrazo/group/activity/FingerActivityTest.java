package com.melrazo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melrazo.group.Jobs;
import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.UACModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Finger enrolment: scan, remove, scan again with the reader's stand-in; the check of the
 * second scan against the first, behind the refused licence, finds no match; Save's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerActivityTest {

	@After
	public void clearSetting() {
		System.clearProperty("secugen.image");
	}

	@Test
	public void scanRemoveScanAgainThenNoMatchLeavesNothingToSave() throws Exception {
		// the reader's captures run as the main looper's work, so the screen's 20 s prompts keep to its clock
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Jobs.attachReader();
		// the reader's start-up check runs again
		MowJoodApplication.Me.getFingerReader(null).initReader();
		String a = Jobs.fingerImage();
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

	private static String text(int id) {
		return MowJoodApplication.Me.getString(id);
	}
}
