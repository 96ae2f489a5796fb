/*
 * A screen for manual syncs with the server and for wiping the local database. Each button passes
 * a list of job names to callApiSync, which starts one SyncDataTask for the whole list and shows a
 * progress overlay. The task reports each finished job through syncEvent.taskDone. sync_ops_length
 * counts the jobs still running and also serves as the busy guard, so a new sync is ignored until
 * it returns to 0. sync_ret_flag ANDs together the outcome of every job, so a single failure turns
 * the final toast into the failure message.
 */
package com.melrazo.group.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.data.ISyncEvent;
import com.melrazo.group.data.MowJoodDB;
import com.melrazo.group.data.SyncDataTask;

public class SyncOneActivity extends AppCompatActivity {

	private MowJoodApplication appl;
	private MowJoodDB db;
	private EditText edit_imei;
	private SyncDataTask syncTask;
	private RelativeLayout progressBar;
	/**
	 * Number of jobs in the current sync still waiting for taskDone, where 0 means idle. onCreate
	 * sets it to 0 before any button can read it.
	 */
	private Integer sync_ops_length;
	/**
	 * Combined success of the current sync's jobs, reset to true each time a sync starts.
	 */
	private Boolean sync_ret_flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MowJoodApplication.setLocaleSa(this);
		setContentView(R.layout.activity_sync_one);

		appl = MowJoodApplication.Me;
		db = appl.getDb();

		edit_imei = (EditText) findViewById(R.id.edit_imei);
		// The device IMEI is shown read-only.
		edit_imei.setFocusable(false);
		edit_imei.setEnabled(false);
		edit_imei.setText(appl.getImei());

		sync_ops_length = 0;

		progressBar = (RelativeLayout) findViewById(R.id.progressBar);

		findViewById(R.id.btnSyncSite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unless a sync is running, a full site sync wipes local records and resets the
				// current site to 0 before the jobs download everything again.
				if (sync_ops_length != 0)
					return;
				db.clearAllRecords();
				appl.putPref("pref_cur_site_id", 0);
				callApiSync(new String[]{
					"sync_sites",
					"sync_employees",
					"sync_assign_jobs",
					"sync_fingers_get"
				});
			}
		});

		findViewById(R.id.btnSyncShift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single-job syncs keep the local records and the current site id, unlike the full
				// site sync.
				callApiSync(new String[]{"sync_assign_jobs"});
			}
		});

		findViewById(R.id.btnSyncemployee).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callApiSync(new String[]{"sync_employees"});
			}
		});

		findViewById(R.id.btnSyncFingerDown).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callApiSync(new String[]{"sync_fingers_get"});
			}
		});

		findViewById(R.id.btnSyncUploadfiner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callApiSync(new String[]{"sync_fingers_upload"});
			}
		});

		findViewById(R.id.btnUac).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callApiSync(new String[]{"sync_user_access_control"});
			}
		});

		findViewById(R.id.btnClean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCleanDatabase();
			}
		});

		findViewById(R.id.imgViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showCleanDatabase(){

		// Confirmation dialog built from the dialog_yes_no layout; the transparent window
		// background lets the layout draw its own.
		final Dialog dialog = new Dialog(SyncOneActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_yes_no);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView txt_No, txt_Yes;
		TextView txt_Title;

		txt_No = (TextView) dialog.findViewById(R.id.txtNo);
		txt_Yes = (TextView) dialog.findViewById(R.id.txtYes);
		txt_Title = (TextView) dialog.findViewById(R.id.dlg_title);

		txt_Title.setText(getString(R.string.are_you_clean_db));
		txt_No.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		txt_Yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does the same wipe and site reset as the full site sync but downloads nothing,
				// and it does not check sync_ops_length first.
				db.clearAllRecords();
				appl.putPref("pref_cur_site_id", 0);
				dialog.dismiss();

				showToast(getString(R.string.success));
			}
		});

		dialog.show();
	}

	/**
	 * Callback for the running SyncDataTask, which calls taskDone once for each job in the list it
	 * was given.
	 */
	private ISyncEvent syncEvent = new ISyncEvent() {

		@Override
		public void taskDone(int code) {
			sync_ops_length--;
			// Code 1 counts as success, and any other code as failure. For example, jobs that
			// report 1, 1 and 0 leave the flag false, and the user sees the failed toast.
			sync_ret_flag = sync_ret_flag & (code == 1);
			// Only the report of the last job hides the overlay and shows the result.
			// runOnUiThread keeps these view changes on the main thread whichever thread calls
			// taskDone.
			if (sync_ops_length == 0) {
				// Drops the finished task so that it is no longer referenced.
				syncTask = null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);

						if (sync_ret_flag) {
							showToast(getString(R.string.success));
						}
						else {
							showToast(getString(R.string.failed));
						}
					}
				});
			}
		}

		@Override
		public void progressUpdate(String info) {
		}
	};

	private void callApiSync(String[] job) {

		// Ignores the request while an earlier sync still has jobs outstanding.
		if (sync_ops_length != 0)
			return;

		progressBar.setVisibility(View.VISIBLE);

		// For the four-job site sync this is 4, so four taskDone calls are needed before the
		// overlay hides.
		sync_ops_length = job.length;
		sync_ret_flag = true;
		syncTask = new SyncDataTask(getApplicationContext(), syncEvent, job);
		syncTask.SynRun();
	}

	/**
	 * Posts to the UI thread so taskDone can call it from any thread, and centres the text when
	 * the toast's view has a first child.
	 */
	public void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
				LinearLayout toastLayout = (LinearLayout) toast.getView();
				if (toastLayout != null && toastLayout.getChildCount() > 0) {
					TextView toastTV = (TextView) toastLayout.getChildAt(0);
					toastTV.setGravity(Gravity.CENTER);
				}
				toast.show();
			}
		});
	}
}
