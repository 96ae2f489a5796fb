/*
 * Shows the stored sites from the database in a RecyclerView and lets the user refresh them by
 * running SyncDataTask with the single sync_sites operation. The sync keeps a countdown in
 * sync_ops_length, which also blocks a second start while it is nonzero, and a success flag ANDed
 * from each result. When the count reaches zero, the list is re-read with
 * db.getListTelpoSitesModel and handed to the adapter on the UI thread, together with a result
 * toast. Row clicks go to mListener, whose handler does nothing.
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
import com.melrazo.group.adapter.SitesListViewAdapter;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.data.ISyncEvent;
import com.melrazo.group.data.MowJoodDB;
import com.melrazo.group.data.SyncDataTask;
import com.melrazo.group.model.SiteModel;

import java.util.ArrayList;

public class SitesActivity extends AppCompatActivity {

    private ImageView imgViewBack;
    private ImageView imgViewSync;
    private RecyclerView recycler_view;
    private RelativeLayout progressBar;
    private SitesListViewAdapter adapter;
    private MowJoodApplication appl;
    private MowJoodDB db;
    private ArrayList<SiteModel> list;
    private SyncDataTask syncTask;
    private Integer sync_ops_length;
    /**
     * callApiSync sets it to true before each run, so the AND in taskDone starts from success.
     */
    private Boolean sync_ret_flag = false;

    /*--OnCreate-----*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MowJoodApplication.setLocaleSa(this);
        setContentView(R.layout.activity_sites);

        appl = MowJoodApplication.Me;
        db = appl.getDb();

        // The guard in callApiSync compares this with 0, so it must be set before the sync button
        // can be tapped.
        sync_ops_length = 0;
        progressBar = (RelativeLayout) findViewById(R.id.progressBar);

        imgViewBack = (ImageView) findViewById(R.id.imgViewBack);
        imgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgViewSync = (ImageView) findViewById(R.id.btn_sync);
        imgViewSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApiSync();
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The initial rows come from the database; the same call in taskDone refreshes them after
        // a sync.
        list = db.getListTelpoSitesModel();
        adapter = new SitesListViewAdapter(this, mListener, list);
        recycler_view.setAdapter(adapter);
    }

    /*------[mListener]---------*/

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /*--------Sync Data-----------*/

    private void callApiSync() {
        if (sync_ops_length == 0) {
            progressBar.setVisibility(View.VISIBLE);
            // The on-screen list keeps its old rows until taskDone reloads it.
            // Only one operation, so the first taskDone call ends the run.
            String[] filter_syncops = {"sync_sites"};

            sync_ops_length = filter_syncops.length;
            sync_ret_flag = true;
            syncTask = new SyncDataTask(getApplicationContext(), syncEvent, filter_syncops);
            syncTask.SynRun();
        }
    }

    private ISyncEvent syncEvent = new ISyncEvent() {

        @Override
        public void progressUpdate(String msg) {
        }

        @Override
        public void taskDone(int ret) {
            sync_ops_length--;
            // This evaluates as flag & (ret == 1). With a single operation, the flag ends equal to
            // whether ret was 1, so ret 0 gives the failed toast.
            sync_ret_flag = sync_ret_flag & ret == 1;

            if (sync_ops_length == 0) {
                syncTask = null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // Re-reading after the sync and passing the new list through setMList is
                        // what puts the synced sites on screen.
                        list = db.getListTelpoSitesModel();
                        adapter.setMList(list);
                        if (sync_ret_flag) {
                            showToast(getString(R.string.success));
                        } else {
                            showToast(getString(R.string.failed));
                        }
                    }
                });
            }
        }
    };

    public void showToast(String message) {

        final String msg = message;

        this.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);

                // getView can return null for text toasts on newer Android releases, so centering
                // is skipped then and the toast still shows.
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
