/*
 * Signs a user in by checking the typed name and password, and on a match stores a session token
 * and opens MainActivity as a fresh task. It also offers a database sync behind a confirmation
 * dialog. callApiSync starts SyncDataTask with five named operations, and the syncEvent callback
 * counts finished operations down in sync_ops_length while ANDing their results into
 * sync_ret_flag. The counter doubles as the busy flag, so callApiSync starts nothing while a run
 * is counting down. Only when the counter reaches zero is the progress overlay hidden and a
 * success or failure toast shown.
 */
package com.melrazo.group.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.data.ISyncEvent;
import com.melrazo.group.data.MowJoodDB;
import com.melrazo.group.data.SyncDataTask;

import java.util.ArrayList;
import java.util.List;

public class SignInActivity extends AppCompatActivity {

    private RelativeLayout progressBar;
    private TextView sync_txtView;
    private TextView txtSignIn;
    private MowJoodApplication appl;
    private MowJoodDB db;
    private EditText editName;
    private EditText editPassword;
    private ToggleButton toggoleBtn;
    private String name, password;
    /**
     * Number of sync operations still outstanding; 0 means no run is in progress.
     */
    private Integer sync_ops_length;
    private SyncDataTask syncTask;
    /**
     * Null until callApiSync sets it to true. taskDone unboxes it, so a taskDone call must not
     * arrive before callApiSync has started a run.
     */
    private Boolean sync_ret_flag;
    private String login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MowJoodApplication.setLocaleSa(this);
        setContentView(R.layout.activity_sign_in);

        appl = MowJoodApplication.Me;
        db = appl.getDb();
        // Set before any click can reach callApiSync, whose guard compares this Integer with 0.
        sync_ops_length = 0;

        progressBar = (RelativeLayout) findViewById(R.id.progressBar);
        sync_txtView = (TextView) findViewById(R.id.sync_txtView);
        txtSignIn = (TextView) findViewById(R.id.txtSignIn);
        editName = (EditText) findViewById(R.id.editName);
        editPassword = (EditText) findViewById(R.id.editPassword);
        toggoleBtn = (ToggleButton) findViewById(R.id.toggoleBtn);

        txtSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signinFunc();
            }
        });

        sync_txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Each time the field gains focus, the hidden-password variation is re-applied
            // whatever state the toggle is in.
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        toggoleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // While checked the password is shown as plain text. Unchecking restores the
                    // password variation.
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

    }

    /*-------SignIn-----------*/

    private void signinFunc() {
        // The checks run in a fixed order, and the first failure shows its toast and returns. The
        // order is: empty name, empty password, Arabic-Indic digits, then Util.isProbablyArabic,
        // and only then the credential comparison.
        name = editName.getText().toString();
        password = editPassword.getText().toString();

        if (name.isEmpty()) {
            showToast(getResources().getString(R.string.hint_typeUsername));
            return;
        }

        if (password.isEmpty()) {
            showToast(getResources().getString(R.string.hint_typePassword));
            return;
        }

        // Both strings go through both checks, and either check failing gives the same
        // do_not_allow_arabic toast.
        if (checkArabicNumber(name) || checkArabicNumber(password)) {
            showToast(getResources().getString(R.string.do_not_allow_arabic));
            return;
        }

        if (Util.isProbablyArabic(name) || Util.isProbablyArabic(password)) {
            showToast(getResources().getString(R.string.do_not_allow_arabic));
            return;
        }

        // Both strings must equal fixed literals exactly, because equals compares every character,
        // including case and surrounding spaces.
        if (name.equals("demo_user") && password.equals("PASSWORD_PLACEHOLDER")) {
            launchHome();
        } else {
            showToast(getResources().getString(R.string.msg_login_not_correct));
        }

    }

    /**
     * Returns true as soon as any character of string is one of the ten Arabic-Indic digits. For
     * "ab٣" the third character matches and true is returned, while "ab3" uses the ASCII digit and
     * returns false. An empty string returns false.
     */
    private boolean checkArabicNumber(String string) {
        char[] arabic = {'١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩', '٠'};
        List<Character> lstArb = new ArrayList<>();
        for (char ch : arabic) {
            lstArb.add(ch);
        }
        List<Character> str = new ArrayList<>();
        for (int j = 0; j < string.length(); j++) {
            str.add(string.charAt(j));
        }
        for (Character c : str) {
            if (lstArb.contains(c)) {
                return true;
            }
        }
        return false;
    }

    private void launchHome() {
        // The token is a fixed literal, kept in memory on appl and also saved under the user_token
        // preference.
        appl.token = "token:12312333333333123456";
        appl.putPref("user_token", appl.token);

        final Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the existing task before MainActivity starts,
        // so Back from MainActivity does not return to the sign-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /*--------Sync Data-----------*/

    private void callApiSync() {
        // The records are cleared and the site id is reset to 0 only when no sync is running.
        if (sync_ops_length == 0) {
            db.clearAllRecords();
            appl.putPref("pref_cur_site_id", 0);
            progressBar.setVisibility(View.VISIBLE);
            // The count is taken from this array's length, so adding or removing a name keeps the
            // countdown in step, provided taskDone is called once per operation.
            String[] filter_syncops = {"sync_sites", "sync_employees", "sync_assign_jobs", "sync_fingers_get", "sync_user_access_control"};

            sync_ops_length = filter_syncops.length;
            // Reset to true so the AND in taskDone starts from success for this run.
            sync_ret_flag = true;
            syncTask = new SyncDataTask(getApplicationContext(), syncEvent, filter_syncops);
            syncTask.SynRun();
        }
    }

    /**
     * Receives SyncDataTask's reports. progressUpdate ignores its messages, and the countdown in
     * taskDone relies on exactly one call per operation.
     */
    private ISyncEvent syncEvent = new ISyncEvent() {

        @Override
        public void progressUpdate(String msg) {


        }

        @Override
        public void taskDone(int ret) {
            sync_ops_length--;
            // == binds tighter than &, so this is flag & (ret == 1), and any result other than 1
            // turns the flag false for the rest of the run. For example, results 1, 1, 0, 1, 1
            // leave it false, and the final toast says failed.
            sync_ret_flag = sync_ret_flag & ret == 1;

            if (sync_ops_length == 0) {
                // Drops the task reference; with the counter back at 0, a later callApiSync may
                // start another run.
                syncTask = null;
                // The view changes are posted with runOnUiThread, so they reach the UI thread
                // whichever thread SyncDataTask calls taskDone on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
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

    /*---Dialog---*/

    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView txtNo = dialog.findViewById(R.id.txtNo);
        final TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView title = (TextView) dialog.findViewById(R.id.dlg_title);
        // The title shows the sync prompt, with the device IMEI from appl.getImei() on a second
        // line.
        title.setText(getResources().getString(R.string.sync_db) + "\n" + getString(R.string.device_imei) + " : " + appl.getImei());

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the sync starts. callApiSync then shows the progress
                // overlay, or does nothing if a run is already counting down.
                dialog.dismiss();
                callApiSync();
            }
        });

        dialog.show();
    }

    private void showToast(String message) {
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
