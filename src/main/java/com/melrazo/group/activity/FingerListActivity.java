/*
 * Lists the stored fingerprints of one employee in a three-column grid and lets the user preview,
 * delete or enroll a finger. The grid position of the tapped cell becomes selectedIndex. The
 * Delete button maps that index to a stored FingerRecord, and the Enter button passes it to
 * FingerActivity as the finger position. mFingers holds the list loaded in onCreate and reloaded
 * after each successful delete. Lookups scan it by position value, then fetch the full record from
 * the database by finger number.
 */
package com.melrazo.group.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrazo.group.R;
import com.melrazo.group.adapter.FingerListAdapter;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;

import java.util.List;

public class FingerListActivity  extends AppCompatActivity {

    public static final String EMP_NO         = "empNo";

    MowJoodApplication appl;
    EmployeeModel emp  = null;
    Context       mContext;
    TextView eEmpName;
    TextView eEmpID;
    TextView btnDelete;
    TextView btnEnter;
    TextView btnCancel;

    FingerListAdapter adapter;
    RecyclerView recyclerView;

    String    empNo;
    /**
     * Grid position of the last tapped cell, -1 until a cell is tapped; the adapter uses the same
     * index to highlight it.
     */
    int       selectedIndex;
    UiHandler uiHandler;
    List<FingerRecord> mFingers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_list);
        findViewById(R.id.imgViewBack).setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                finish();
            }
        });

        setTitle(R.string.title_finger_list);
        appl = MowJoodApplication.Me;
        mContext = getApplicationContext();
        uiHandler = new UiHandler(this);

        eEmpName = (TextView) findViewById(R.id.txtEmpName);
        eEmpID = (TextView) findViewById(R.id.txtEmpID);

        btnDelete = (TextView) findViewById(R.id.btnDelete);
        btnEnter  = (TextView) findViewById(R.id.btnEnter);
        btnCancel = (TextView) findViewById(R.id.btnCancel);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so callers must pass EMP_NO. An
        // empty value leaves a blank EmployeeModel, whose ID is then used for the listing.
        empNo =  intent.getStringExtra(EMP_NO);

        if( !empNo.isEmpty() ){
            emp = appl.getDb().getEmployeeFromEmpID(empNo);
            eEmpID.setText(emp.getEmpID());
            eEmpName.setText(emp.getEmpName());
        }
        else {
            emp = new EmployeeModel();
        }

        // Reloaded only after a successful delete; no other method in this class refreshes the
        // list.
        mFingers = appl.getDb().listFingers(emp.getEmpID());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new FingerListAdapter(mContext, mListener, mFingers);
        recyclerView.setAdapter(adapter);

        selectedIndex = -1;

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete needs the delete permission in the user-access model, a selected cell,
                // and a stored record at that position.
                if(appl.getUacModel().getDelete_items() == 0) {
                    showToast(getResources().getString(R.string.msg_delete_items));
                    return;
                }
                if( selectedIndex == -1 ){
                    Toast.makeText(mContext, R.string.msg_select_finger, Toast.LENGTH_LONG).show();
                    return;
                }

                // getFinger compares selectedIndex directly with each record's position value.
                FingerRecord finger = getFinger(emp.getEmpID(), selectedIndex);
                if( finger == null ) {
                    Toast.makeText(mContext, R.string.wrn_not_exist, Toast.LENGTH_LONG).show();
                    return ;
                }

                String ask_to_delete = getString(R.string.wrn_confirm_delete);
                AlertDialog.Builder alert_box = new AlertDialog.Builder(FingerListActivity.this)
                        .setTitle("Warning!")
                        .setMessage(ask_to_delete)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            // On confirm the record is deleted by finger number, and a nonzero
                            // result counts as success. The list is then reloaded, and a new
                            // adapter keeps the same cell highlighted.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                long no  = appl.getDb().deleteFinger(finger.getFingerNo());
                                if( no != 0 ) {
                                    Toast.makeText(FingerListActivity.this, R.string.msg_mod_success, Toast.LENGTH_LONG).show();
                                    mFingers = appl.getDb().listFingers(emp.getEmpID());
                                    adapter = new FingerListAdapter(mContext, mListener, mFingers);
                                    adapter.setSelectedItem(selectedIndex);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    Toast.makeText(FingerListActivity.this, R.string.msg_mod_failed, Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, null);
                alert_box.show();
            }
        });

        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 0 is refused as well as -1: the first grid cell is FingerPosition.Unknown,
                // which FingerActivity does not enroll either.
                if( selectedIndex <= 0 ){
                    Toast.makeText(mContext, R.string.msg_select_finger, Toast.LENGTH_LONG).show();
                    return;
                }

                // FingerActivity receives the same employee number and the grid index as its
                // position extra, which it maps back through FingerPosition.valueOf.
                Intent intent = new Intent(view.getContext(), FingerActivity.class);
                intent.putExtra(FingerActivity.EMP_NO, empNo);
                intent.putExtra(FingerActivity.FINGER, selectedIndex);

                startActivity(intent);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }});
    }

    /**
     * Handles taps on grid cells. The cell's layout position becomes the selection, and the stored
     * finger at the FingerPosition for that index is previewed.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = recyclerView.getChildLayoutPosition(v) ;
            selectedIndex = position;
            adapter.setSelectedItem(position);

            FingerPosition pos = FingerPosition.valueOf(position);
            showFinger(pos.value());
        }
    };

    /**
     * Finds the first listed record whose position value equals pos, reloads it by finger number
     * and shows its image as a toast's view. Nothing is shown when no record matches, the reload
     * returns null, or the image is missing or shorter than 100 bytes.
     */
    public void showFinger(int pos){
        FingerRecord  selectedFinger = null;

        for(FingerRecord finger: mFingers){
            if( finger.getPosition().value() == pos ){
                selectedFinger = finger;
                break;
            }
        }

        if( selectedFinger != null ){
            FingerRecord  finger = appl.getDb().getFinger(selectedFinger.getFingerNo());
            if( finger == null ) return;
            if( finger.getFinger() == null ) return;
            if( finger.getFinger().length < 100 ) return;

            Bitmap bitmap;
            bitmap = Util.BitmapFromBa( finger.getFinger());
            Toast toast = new Toast(mContext);

            ImageView view = new ImageView(mContext);
            view.setImageBitmap(bitmap);

            toast.setView(view);
            toast.show();
        }
    }

    /**
     * Shows a short toast on the UI thread and centres its text only when the toast has a
     * LinearLayout view with a child.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                LinearLayout layout = (LinearLayout) toast.getView();
                if (layout != null && layout.getChildCount() > 0) {
                    TextView tv = (TextView) layout.getChildAt(0);
                    tv.setGravity(Gravity.CENTER);
                }
                toast.show();
            }
        });
    }
    /**
     * Returns the full stored record for the first listed finger whose position value equals pos,
     * reloaded by finger number, or null when no listed finger has that position.
     */
    private FingerRecord getFinger(String empID, int pos){
        FingerRecord  selectedFinger = null;

        for(FingerRecord finger1: mFingers){
            if( finger1.getPosition().value() == pos ){
                selectedFinger = finger1;
                break;
            }
        }

        if( selectedFinger != null ){
            return appl.getDb().getFinger(selectedFinger.getFingerNo());
        }

        return null;
    }
}
