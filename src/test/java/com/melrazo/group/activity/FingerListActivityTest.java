/*
 * Checks FingerListActivity for one employee with two stored fingers. The grid holds one cell per
 * FingerPosition; tapping a stored finger shows its image in a toast, Delete removes the selected
 * finger after a confirmation, and Enter starts FingerActivity for the selected position. tap
 * reaches a cell through FingerPosition.value(), so the grid's order follows that value. The steps
 * share the grid's selection: Delete acts on the last finger tapped.
 */
package com.melrazo.group.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.Jobs;
import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.data.MowJoodDB;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.UACModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Finger list: an employee's stored fingers, a finger's image, deleting one after the
 * confirmation, and enrolment opened for a chosen position.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerListActivityTest {

	@Test
	public void showDeleteAndEnrolTheEmployeesFingers() {
		MowJoodApplication app = MowJoodApplication.Me;
		// All six access flags are set to 1 before the screen opens.
		app.setUacModel(new UACModel(1, 1, 1, 1, 1, 1));
		MowJoodDB db = app.getDb();
		db.insertEmployees(new EmployeeModel("Ahmed Saleh", "", "1001", "", "", "", "E-1001", "", "", "1"));
		Jobs.storeFinger("1001", FingerPosition.RightIndex);
		Jobs.storeFinger("1001", FingerPosition.LeftThumb);
		Intent intent = new Intent(app, FingerListActivity.class).putExtra(FingerListActivity.EMP_NO, "1001");
		FingerListActivity screen = Robolectric.buildActivity(FingerListActivity.class, intent).setup().get();

		assertEquals("Ahmed Saleh", ((TextView) screen.findViewById(R.id.txtEmpName)).getText().toString());
		RecyclerView grid = screen.findViewById(R.id.recycleView);
		// The count is every position, not the two stored fingers: unstored positions get cells
		// too.
		assertEquals(FingerPosition.values().length, grid.getAdapter().getItemCount());

		// a stored finger: its image shows
		tap(grid, FingerPosition.RightIndex);
		// The image arrives as the toast's view, an ImageView.
		ImageView shown = (ImageView) ShadowToast.getLatestToast().getView();
		Bitmap image = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// Reading the bitmap's width shows that a decoded image was shown, not just an empty
		// drawable.
		assertEquals(260, image.getWidth());

		// delete asks first
		screen.findViewById(R.id.btnDelete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.wrn_confirm_delete), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the positive click queued before the toast and the database are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text(R.string.msg_mod_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.listFingers("1001").size());

		// enrolment for the chosen position
		tap(grid, FingerPosition.LeftMiddle);
		screen.findViewById(R.id.btnEnter).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FingerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra(FingerActivity.EMP_NO));
		assertEquals(FingerPosition.LeftMiddle.value(), next.getIntExtra(FingerActivity.FINGER, 0));
	}

	private static void tap(RecyclerView grid, FingerPosition position) {
		// Scrolling and then idling lets the RecyclerView lay out the cell;
		// findViewHolderForAdapterPosition returns null for a cell that has not been laid out.
		grid.scrollToPosition(position.value());
		shadowOf(Looper.getMainLooper()).idle();
		// performClick returns true only if a click listener ran, so the assertion catches a cell
		// without one.
		assertTrue(grid.findViewHolderForAdapterPosition(position.value()).itemView.performClick());
	}

	private static String text(int id) {
		return MowJoodApplication.Me.getString(id);
	}
}
