/*
 * Lists the queued event records read from the app database in a RecyclerView and lets the user
 * sort them by record number, filter them through a search box, and delete one or all of them
 * after a yes/no dialog. Every read goes through appl.getDb().getListEventQueue(). The result is
 * stored in adapterList and handed to RecordListViewAdapter, either at construction or through
 * setMList. Row taps reach the activity through the RecordListener held in mListener, which looks
 * the record up by its position in adapterList.
 */
package com.melrazo.group.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.adapter.RecordListViewAdapter;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.model.EventModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecordActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private ImageView imgViewBack;
    private ImageView imgViewSort;
    private ImageView imgViewLogout;
    private ImageView imgViewDelete;
    private MowJoodApplication appl;
    /**
     * Flipped before each sort, so starting at true makes the first tap sort descending. True
     * becomes false, which picks the swapped comparator and the down arrow; a second tap returns
     * to true, ascending order and the up arrow.
     */
    private boolean sortFlag = true;
    private RecyclerView recyclerView;
    private RecyclerView recycler_view;
    private RecordListViewAdapter adapter;
    private ArrayList<EventModel> adapterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MowJoodApplication.setLocaleSa(this);
        setContentView(R.layout.activity_record);

        // appl is the application object read from a static field, and all database access here
        // goes through appl.getDb().
        appl = MowJoodApplication.Me;
        imgViewLogout = (ImageView) findViewById(R.id.imgViewLogout);
        imgViewLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgViewSort = (ImageView) findViewById(R.id.imgViewSort);
        imgViewSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap re-reads the queue from the database rather than reordering the rows
                // already shown, so the sort always works on the stored list.
                adapterList = appl.getDb().getListEventQueue();
                sortFlag = !sortFlag;
                if (sortFlag) {
                    Collections.sort(adapterList, new Comparator<EventModel>() {
                        @Override
                        public int compare(EventModel eventModel, EventModel t1) {
                            // Ascending comparator on record numbers: records 7, 3, 5 come out as
                            // 3, 5, 7.
                            return eventModel.getRecordNo().compareTo(t1.getRecordNo());
                        }
                    });
                    imgViewSort.setImageDrawable(getResources().getDrawable(R.drawable.btn_arrow_top));
                } else {
                    Collections.sort(adapterList, new Comparator<EventModel>() {
                        @Override
                        public int compare(EventModel eventModel, EventModel t1) {
                            // The arguments are swapped relative to the ascending case, which
                            // reverses the order: 7, 3, 5 become 7, 5, 3.
                            return t1.getRecordNo().compareTo(eventModel.getRecordNo());
                        }
                    });
                    imgViewSort.setImageDrawable(getResources().getDrawable(R.drawable.btn_arrow_down));
                }
                // The sorted list replaces the adapter's data; without this call the new order
                // would never reach the rows on screen.
                adapter.setMList(adapterList);

            }
        });

        /*----Message Dialog---*/

        imgViewDelete = (ImageView) findViewById(R.id.imgViewDelete);
        imgViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap, so each one has its own button listeners.
                final Dialog dialog = new Dialog(RecordActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_yes_no);
                // Tapping outside the dialog does not close it, so the choice is made with txtYes
                // or txtNo.
                dialog.setCanceledOnTouchOutside(false);
                // A transparent window background lets only the dialog_yes_no layout's own drawing
                // show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView text = (TextView) dialog.findViewById(R.id.dialog_title);
                text.setText(getResources().getString(R.string.delete_all_record));

                TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
                TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);
                txtNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });
                txtYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Passes -1 to deleteEventQueue instead of a record number. The list is
                        // then read back from the database and the adapter's rows are cleared.
                        appl.getDb().deleteEventQueue(-1);
                        adapterList = appl.getDb().getListEventQueue();
                        if (adapter != null) {
                            adapter.itemClear();
                        }
                    }
                });
                dialog.show();
            }
        });

        /*-----Recycler View-----*/

        recycler_view = findViewById(R.id.recycler_view);
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // re-measuring itself on item updates.
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapterList = appl.getDb().getListEventQueue();
        // mListener is a field initialiser, which runs when the activity object is constructed,
        // before onCreate, so it is already non-null when passed here.
        adapter = new RecordListViewAdapter(this, mListener, adapterList);
        recycler_view.setAdapter(adapter);

        /*----Search View------*/

        SearchView searchView = findViewById(R.id.search_view);
        // Query changes are handled by this activity's own onQueryTextChange.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so on first start the list is read twice. On
        // later resumes this picks up records written by other screens while this one was hidden.
        adapterList = appl.getDb().getListEventQueue();
        adapter.setMList(adapterList);
    }

    /*--DialogListener--*/

    private RecordActivity.RecordListener mListener = new RecordActivity.RecordListener() {
        @Override
        public void OnNotificationItemClickListener(final int pos) {

            // DELETE ONE RECORD
            final Dialog dialog = new Dialog(RecordActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_yes_no);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView title = (TextView) dialog.findViewById(R.id.title);
            // Formats the record's employee id into the delete_one_record string; pos indexes
            // adapterList, so it must be a position within that list.
            title.setText(getResources().getString(R.string.delete_one_record,adapterList.get(pos).getEmpID()));

            TextView txtNo1 = (TextView) dialog.findViewById(R.id.txtNo);
            TextView txtYes1 = (TextView) dialog.findViewById(R.id.txtYes);
            txtNo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            txtYes1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // adapterList is the adapter's own list, so itemRemoved drops the record from
                    // both and the positions stay those of the rows shown.
                    appl.getDb().deleteEventQueue(adapterList.get(pos).getRecordNo());
                    if (adapter != null) {
                        adapter.itemRemoved(pos);
                    }
                }
            });

            dialog.show();

        }
    };

    /**
     * Callback contract between the adapter and this activity: one method, receiving the adapter
     * position of the tapped row.
     */
    public interface RecordListener {
        void OnNotificationItemClickListener(int pos);
    }


    /*----Search View-----*/

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling, since filtering has
        // already happened on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering runs on every keystroke, with the current text passed straight to the adapter.
        adapter.filter(newText);
        return false;
    }

    /**
     * Toast helper; runOnUiThread lets it be called from any thread.
     */
    private void showToast(String message) {
        final String msg = message;
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
                // getView can return null for text toasts on newer Android releases, in which case
                // centering is skipped and the toast still shows.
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
