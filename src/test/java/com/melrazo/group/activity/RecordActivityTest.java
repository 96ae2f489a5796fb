/*
 * Checks the records screen against queued events stored through the app's database: access is
 * refused without a user-access right, and the screen opens with it. The list is read back through
 * the row and rows helpers, which bind fresh view holders from the screen's adapter. The one long
 * test runs its steps in order on a single screen and a single queue. Each sort tap, deletion and
 * search changes what the next step sees.
 */
package com.melrazo.group.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.EventModel;
import com.melrazo.group.model.UACModel;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Records: opened from Main only with the review-logs right; the queued events, sort, search,
 * delete one and delete all, each asking first.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

	@Test
	public void refusedWithoutTheReviewLogsRight() {
		// MowJoodApplication.Me is the app the screens read from, so the UAC goes through the
		// database and then into the app. Only the sixth UACModel argument differs from the
		// permitted case below. Here it is 0, so tapping reports must show the msg_review_logs
		// toast and start nothing.
		MowJoodApplication app = MowJoodApplication.Me;
		app.getDb().insertUAC(new UACModel(1, 1, 1, 1, 1, 0));
		app.setUacModel(app.getDb().getUAC());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imgViewReports).performClick();
		// Runs the work the click left on the main looper, so the toast is in place before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.msg_review_logs), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void listsSortsSearchesAndDeletesTheQueuedEvents() {
		MowJoodApplication app = MowJoodApplication.Me;
		// The sixth UACModel argument is 1 here, the only grant the opening test lacks.
		app.getDb().insertUAC(new UACModel(0, 0, 0, 0, 0, 1));
		app.setUacModel(app.getDb().getUAC());
		// The three events differ only in the employee id, so any order or match the screen shows
		// can only come from that id.
		for (String emp : new String[]{"E1", "E2", "E3"}) {
			// E3's employee is no longer stored
			if (!emp.equals("E3"))
				app.getDb().insertEmployees(new EmployeeModel("n", "n", emp, "1", "", "", emp, "", "https://portal.example/" + emp + ".png", "1"));
			app.getDb().insertEventQueue(new EventModel(0, 0, emp, "A1", "P1", "S1", 1, "2026-01-01 08:00:00", "", null,
					"46.6", "24.7", "Telpo", "2026-01-01 08:00:00", 0, 0, 0, 0, "Online", "2026-01-01 08:00:00", "1", 0, "0.0", 0));
		}
		// Android creates the manifest's content providers at the start; Picasso.get() takes its context from this one.
		Robolectric.setupContentProvider(PicassoProvider.class, "com.melrazo.group.com.squareup.picasso");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imgViewReports).performClick();
		// The click only records the intent. The screen is then built from that intent, so it
		// opens with what Main passed.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), open.getComponent().getClassName());
		RecordActivity records = Robolectric.buildActivity(RecordActivity.class, open).setup().get();
		// Before any sort tap the rows come in ascending id order, which is also the order the
		// events were inserted.
		assertEquals(Arrays.asList("E1", "E2", "E3"), rows(records));

		// Row 2 is E3, whose employee was never stored, so its image is the profile_noimage mipmap
		// and not a loaded picture.
		assertEquals(R.mipmap.profile_noimage, shadowOf(((ImageView) row(records, 2).findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

		// sort: the first tap descending
		ImageView sort = records.findViewById(R.id.imgViewSort);
		// The first tap turns E1, E2, E3 into E3, E2, E1 and sets the down-arrow drawable.
		sort.performClick();
		assertEquals(Arrays.asList("E3", "E2", "E1"), rows(records));
		assertEquals(R.drawable.btn_arrow_down, shadowOf(sort.getDrawable()).getCreatedFromResId());

		// delete one: asks with the employee id of the tapped row, No keeps it, Yes deletes it;
		// the rows left are still the ones asked about
		row(records, 1).findViewById(R.id.imgClose).performClick();
		// In the descending list E3, E2, E1, row 1 is E2, so the dialog title must name E2.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.delete_one_record, "E2"), ((TextView) ask.findViewById(R.id.title)).getText().toString());
		ask.findViewById(R.id.txtNo).performClick();
		// Answering No leaves all three events queued.
		assertEquals(3, app.getDb().getListEventQueue().size());
		row(records, 1).findViewById(R.id.imgClose).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
		// The screen keeps its descending order for the two rows left, while the queue read from
		// the database comes back as E1, E3.
		assertEquals(Arrays.asList("E3", "E1"), rows(records));
		assertEquals(Arrays.asList("E1", "E3"), emps(app.getDb().getListEventQueue()));
		// After the removal, row 0 of E3, E1 is E3, so the dialog must name E3 and not the id that
		// held that position before.
		row(records, 0).findViewById(R.id.imgClose).performClick();
		ask = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.delete_one_record, "E3"), ((TextView) ask.findViewById(R.id.title)).getText().toString());
		ask.findViewById(R.id.txtNo).performClick();

		// the next sort tap ascending
		sort.performClick();
		// The second tap flips back to ascending and shows the up-arrow drawable.
		assertEquals(Arrays.asList("E1", "E3"), rows(records));
		assertEquals(R.drawable.btn_arrow_top, shadowOf(sort.getDrawable()).getCreatedFromResId());

		// search by employee id
		SearchView search = records.findViewById(R.id.search_view);
		// The lowercase query still finds E3, so the match ignores case. Passing false does not
		// submit, so the list filters on the text change alone.
		search.setQuery("e3", false);
		assertEquals(Arrays.asList("E3"), rows(records));
		// An empty query brings back every row left, in the current ascending order.
		search.setQuery("", false);
		assertEquals(Arrays.asList("E1", "E3"), rows(records));

		// delete all: asks, then the list and the queue are empty
		records.findViewById(R.id.imgViewDelete).performClick();
		ask = ShadowDialog.getLatestDialog();
		// The delete-all dialog keeps its title under dialog_title, not under the title id used by
		// the one-row dialog.
		assertEquals(app.getString(R.string.delete_all_record), ((TextView) ask.findViewById(R.id.dialog_title)).getText().toString());
		ask.findViewById(R.id.txtYes).performClick();
		assertEquals(0, rows(records).size());
		assertEquals(0, app.getDb().getListEventQueue().size());
	}

	/** The row at pos as the list shows it. */
	@SuppressWarnings("unchecked")
	private static android.view.View row(RecordActivity records, int pos) {
		// Builds and binds a new holder for pos instead of reading laid-out children. This works
		// for any position whether or not the list was laid out, and clicks on its views reach the
		// listeners the adapter's binding set.
		RecyclerView list = records.findViewById(R.id.recycler_view);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
		adapter.bindViewHolder(holder, pos);
		return holder.itemView;
	}

	/** The employee ids of the rows shown, in order. */
	private static List<String> rows(RecordActivity records) {
		RecyclerView list = records.findViewById(R.id.recycler_view);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			String text = ((TextView) row(records, i).findViewById(R.id.txtEmpAndJobID)).getText().toString();
			// Takes the first line of txtEmpAndJobID and removes the text that R.string.empID
			// formats for an empty id, which leaves only the id.
			ids.add(text.split("\n")[0].replace(records.getString(R.string.empID, ""), ""));
		}
		return ids;
	}

	/**
	 * Returns the employee ids of the events in the order the database query gives them.
	 */
	private static List<String> emps(List<EventModel> events) {
		List<String> ids = new ArrayList<>();
		for (EventModel e : events)
			ids.add(e.getEmpID());
		return ids;
	}
}
