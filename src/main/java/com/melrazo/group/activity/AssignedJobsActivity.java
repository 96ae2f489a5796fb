/*
 * Shows the locally stored assigned jobs in a scrolling list and lets the user refresh them with a
 * sync task. onCreate loads the rows from the application's database and hands them to the
 * adapter. The sync button starts a single "sync_assign_jobs" operation. The callback then updates
 * the shared pending counter and success flag, reloads the same query, swaps the result into the
 * adapter and reports success or failure. While that counter is non-zero, a second sync cannot
 * start.
 */
package com.melrazo.group.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.adapter.AssginedJobsListViewAdapter;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.data.ISyncEvent;
import com.melrazo.group.data.MowJoodDB;
import com.melrazo.group.data.SyncDataTask;
import com.melrazo.group.model.AssignJobModel;

import java.util.ArrayList;

public class AssignedJobsActivity extends AppCompatActivity {

    private ImageView imgViewBack, imgViewSync;
    private RecyclerView recycler_view;
    private RelativeLayout progressBar;

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private AssginedJobsListViewAdapter adapter;
    private ArrayList<AssignJobModel> list;
    private SyncDataTask syncTask;

    private MowJoodApplication appl;
    private MowJoodDB db;
    /**
     * Number of sync operations still waiting for taskDone; zero means idle, and callApiSync only
     * starts a sync when it is zero.
     */
    private Integer sync_ops_length;
    /**
     * Logical AND of every result reported in the current sync; set to true when a sync starts and
     * cleared by any result other than 1.
     */
    private Boolean sync_ret_flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before the layout is inflated, so any locale it applies affects the views created
        // by setContentView.
        MowJoodApplication.setLocaleSa(this);

        setContentView(R.layout.activity_assigned_jobs);

        appl = MowJoodApplication.Me;
        db = appl.getDb();
        sync_ops_length = 0;

        progressBar = findViewById(R.id.progressBar);

        imgViewBack = (ImageView)findViewById(R.id.imgViewBack);
        imgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssignedJobsActivity.this.finish();
            }
        });

        imgViewSync = (ImageView) findViewById(R.id.btn_sync);
        imgViewSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callApiSync();
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        list = db.listAssignJob("");
        adapter = new AssginedJobsListViewAdapter(this, mListener, list);
        recycler_view.setAdapter(adapter);
    }

    private void callApiSync(){
        // While a sync is outstanding the counter is 1, so repeated taps on the sync button do
        // nothing until taskDone brings it back to 0.
        if (sync_ops_length == 0) {
            progressBar.setVisibility(View.VISIBLE);

            String[] sync_ops = {
                    "sync_assign_jobs"
            };
            // taskDone only finishes the sync when its decrements bring this back to zero; with
            // the one operation here, the first callback does it.
            sync_ops_length = 1;
            sync_ret_flag = true;
            syncTask = new SyncDataTask(getApplicationContext(),syncEvent, sync_ops);
            syncTask.SynRun();
        }
    }

    private ISyncEvent syncEvent = new ISyncEvent() {
        @Override
        public void progressUpdate(String msg) {
        }
        @Override
        public void taskDone(int result) {

            sync_ops_length--;
            // For example, a flag of true with result 1 stays true, while result 0 turns it false,
            // and it stays false for the rest of this sync.
            sync_ret_flag = sync_ret_flag & (result == 1);

            if (sync_ops_length == 0) {
                syncTask = null;
                // The reload and the view changes are posted to the UI thread, so they run there
                // whichever thread calls taskDone.
                AssignedJobsActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);

                        list = db.listAssignJob("");
                        // The field and the adapter now refer to the same freshly loaded rows.
                        adapter.setMList(list);

                        if(sync_ret_flag){
                            showToast(getString(R.string.success));
                        }
                        else{
                            showToast(getString(R.string.failed));
                        }
                    }
                });

            }
        }
    };

    public void showToast(final String msg) {
        //Make sure to show the toast in a UI thread
        runOnUiThread(new Runnable() {
            public void run()
            {
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                // The cast expects the toast's view to be a LinearLayout whose first child is the
                // message text; when getView returns null, the text is shown without centring.
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if(toastLayout != null && toastLayout.getChildCount() > 0) {
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setGravity(Gravity.CENTER);
                }
                toast.show();
            }
        });
    }

}
