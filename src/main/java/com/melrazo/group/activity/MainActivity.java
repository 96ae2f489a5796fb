/*
 * Runs the main attendance screen. A one-second timer refreshes the clock, and on every third tick
 * it starts a fingerprint read and re-checks GPS fix age, distance to the site, network and one
 * USB device, drawing red, orange or green icons from shared state fields. A captured image is
 * matched in FingerIdentifyTask; identifyCB receives the result, drops repeats through
 * isLastLogged and hands the employee ID to verifyEmployee. verifyEmployee filters the employee's
 * assigned jobs by date, GPS radius, time slot and weekday, queues an event, and shows the outcome
 * as a bottom dialog plus fading text and image. init must run in onCreate before onResume starts
 * the timer, and onPause stops the timer, location updates and both readers.
 */
package com.melrazo.group.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.melrazo.group.R;
import com.melrazo.group.biometric.IdentResult;
import com.melrazo.group.common.Constant;
import com.melrazo.group.common.DateFormater;
import com.melrazo.group.common.LocationClass;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.TariqComm;
import com.melrazo.group.common.Util;
import com.melrazo.group.data.ISyncEvent;
import com.melrazo.group.data.MowJoodDB;
import com.melrazo.group.data.SyncDataTask;
import com.melrazo.group.driver.FingerReader;
import com.melrazo.group.driver.IFingerEvent;
import com.melrazo.group.driver.ReaderOperation;
import com.melrazo.group.model.AssignJobModel;
import com.melrazo.group.model.AssignJobSlotModel;
import com.melrazo.group.model.EventModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;
import com.melrazo.group.model.SiteModel;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {

    /**
     * Timer period in milliseconds; startTimer uses FINGER_TIME as the delay before the first
     * tick, so the clock first changes two seconds after the screen resumes.
     */
    private static final int TIMER_INTERVAL = 1000;
    /**
     * Duration in milliseconds given to showWarn and showImage for result messages;
     * restrictDuration stops their repeating fade after this long.
     */
    private static final int MSG_WAIT = 3000;
    private static final int FINGER_TIME = 2000;
    /**
     * Indexes into the three-entry icon arrays: 0 is red, 1 orange, 2 green, and every *Idx field
     * holds one of them.
     */
    private static final int EBAD_INDEX = 0;
    private static final int WARN_INDEX = 1;
    private static final int GOOD_INDEX = 2;
    /**
     * Intervals in seconds, compared against differences of Util.curUtcSec(); the checks run only
     * on every third one-second tick, so 5 gives a check about every 6 seconds, 20 about every 21
     * and 30 about every 33.
     */
    private static final long USB_CHECK = 5;
    private static final long USB_UPDATE = 60;
    private static final long WIFI_CHECK = 30;
    private static final long WIFI_UPDATE = 3600;
    private static final long REPT_CHECK = 30;
    private static final long REPT_ALLOW = 1200;
    private static final long DIST_CHECK = 20;
    private static final long DIST_ALLOW = 120;
    private static final long GPS_CHECK = 20;
    /**
     * Fix age in seconds above which checkGps warns and below which it reports good; checkDist
     * reuses it as how long a distance may stay in warn before dropping to off.
     */
    private static final long GPS_WAIT = 60;
    /**
     * Only the default for the gps_allow preference that init reads into gpsAllow.
     */
    private static final long GPS_ALLOW = 120;
    private static final int RFID_TIME = 3000;
    /**
     * Sensor tags passed to IIdentifyTaskCallback.onComplete, on which identifyCB branches.
     */
    private static final int PART_FINGER = 1;
    private static final int PART_RFID = 2;

    private static final int MSG_WARN = 1;
    private static final int MSG_ICON = 2;
    /**
     * Opaque ARGB colours for the warning text.
     */
    private static final int COLOR_RED = 0xFFFF0000;
    private static final int COLOR_GREEN = 0xFF00FF00;
    /**
     * Vendor and product IDs that checkUsb looks for among attached USB devices.
     */
    private static final int USB_VID = 0x1162;
    private static final int USB_PID = 0x2200;

    /**
     * True between onStart and onStop so other code can tell whether this screen is visible; being
     * static, it is shared by every instance.
     */
    public static boolean active;

    /**
     * Three-level health of a monitored item; each state is drawn with the icon at EBAD_INDEX,
     * WARN_INDEX or GOOD_INDEX, and each check moves between states only along the transitions it
     * codes.
     */
    enum OperState {OFF, WARN, ON}

    EditText eDate, eTime;
    TextView tvWarn;
    ImageView imgFinger, imgGps, imgView, imgDist, imgWifi, imgUsb;
    LinearLayout iconHost;
    Context mContext;
    FingerReader fingerReader;
    TariqComm tariqComm;
    LocationClass location;
    /**
     * Icon sets ordered to match EBAD_INDEX, WARN_INDEX and GOOD_INDEX; the USB set has no orange
     * icon, so its first two entries are the same image.
     */
    private final int[] gpsIcons = new int[]{R.drawable.gps_red, R.drawable.gps_orange, R.drawable.gps_green};
    private final int[] fpsIcons = new int[]{R.drawable.finger_red, R.drawable.finger_orange, R.drawable.finger_green};
    private final int[] wifiIcons = new int[]{R.drawable.wifi_red, R.drawable.wifi_orange, R.drawable.wifi_green};
    private final int[] cardIcons = new int[]{R.drawable.card_red, R.drawable.card_orange, R.drawable.card_green};
    private final int[] distIcons = new int[]{R.drawable.dist_red, R.drawable.dist_orange, R.drawable.dist_green};
    private final int[] usbIcons = new int[]{R.drawable.usb_off, R.drawable.usb_off, R.drawable.usb_det};
    RecyclerView recyclerView;
    UiHandler uiHandler;
    Timer timer;

    String curDoorIp = "";
    boolean usbAttached;
    boolean hasDoor;
    boolean warnOn = false;
    /**
     * Counts one-second ticks so the checks in startTimer run on every third tick only.
     */
    int checkTime = 0;
    /**
     * Employee ID and Util.curUtc() time of the last accepted scan, used by isLastLogged to drop
     * quick repeats.
     */
    String lastID = "";
    long lastStamp = 0;
    /**
     * True while a read started by activateFinger is pending; any reader callback clears it, and
     * so does the timer after six seconds without one.
     */
    boolean fingerOn = false;
    boolean rfidOn = false;
    /**
     * Each *Last field holds the Util.curUtcSec() time its check last ran and schedules the next
     * run; each *Stamp field holds when the state last changed, which checkDist uses to time its
     * warn state; fingerStamp is written with Util.curUtc() instead.
     */
    long usbLast, usbStamp, wifiLast, wifiStamp, reportLast, reportStamp, distLast, distStamp;
    long gpsLast, gpsStamp, rfidLast, rfidStamp, fingerLast, fingerStamp;
    int gpsIdx, distIdx, wifiIdx, usbIdx;
    /**
     * gpsAllow is read from preferences in init and bounds how stale a fix may get before checkGps
     * drops from warn to off.
     */
    long warnTime, gpsAllow;
    OperState opUsb, opWifi, opReport, opDist, opGps;
    Bitmap bmPlace, bmOk, bmBad, bmWait;
    int fingerIdx;
    MowJoodDB db;
    /**
     * Bottom result dialog built by showCustomToast; kept so a new one is skipped while it shows
     * and so onDestroy can dismiss it.
     */
    AlertDialog alertDialog;
    /**
     * Handler and runnable that auto-dismiss alertDialog; both are null until the first custom
     * toast is shown.
     */
    private Runnable runnable;
    private Handler handler;
    Animation anim;

    private MowJoodApplication appl;

    private SyncDataTask syncTask;
    /**
     * Number of sync operations still outstanding; zero means no sync is running, which
     * callApiSync requires before it starts another.
     */
    private Integer sync_ops_length;
    /**
     * AND of the outcome of every finished sync operation, where success is a task ID of 1.
     */
    private Boolean sync_ret_flag;
    private RelativeLayout progressBar;

    private MediaPlayer mediaPlayer = null;
    private int timerTick = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so any locale change it makes is already in place when the
        // layout is inflated.
        MowJoodApplication.setLocaleSa(this);
        setContentView(R.layout.activity_main);
        // The application object supplies the database, preferences, location, readers and user
        // access model used throughout this screen.
        appl = MowJoodApplication.Me;
        db = appl.getDb();
        mContext = getApplicationContext();

        // Zero marks that no sync is in progress.
        sync_ops_length = 0;

        progressBar = findViewById(R.id.progressBar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        findViewById(R.id.btn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        uiHandler = new UiHandler(this);
        NavigationView nav = findViewById(R.id.nav_view);

        // Navigation drawer item selections go to UiHandler.
        nav.setNavigationItemSelectedListener(uiHandler);
        findViewById(R.id.imgViewJobs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, AssignedJobsActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.imgEmployee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, EmployeeActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.imgViewSite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, SitesActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.imgViewMobileInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, MobileInfoActivity.class);
                startActivity(in);
            }
        });
        findViewById(R.id.img_Finger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, FingerTestActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.imgSyncOne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, SyncOneActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.img_supervisor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(MainActivity.this, UserAccessActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.img_cleanDB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCleanDatabase();
            }
        });

        findViewById(R.id.imgViewReports).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only users whose access model allows reviewing logs may open the records screen;
                // others get a toast and stay here.
                if (appl.getUacModel().getReview_logs() == 0) {
                    showToast(getResources().getString(R.string.msg_review_logs));
                    return;
                }
                Intent in = new Intent(MainActivity.this, RecordActivity.class);
                startActivity(in);
            }
        });

        findViewById(R.id.imgViewLogOut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogOutDialog();
            }
        });

        findViewById(R.id.imgViewLang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose_language();
            }
        });

        findViewById(R.id.btn_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApiSync();
            }
        });

        // init looks up the views and sets the starting state that the timer read in onResume
        // depends on, so it has to run here, before onResume.
        init();

    }


    /**
     * Starts a full download made of five operations; SyncDataTask reports each finished one to
     * syncEvent.
     */
    private void callApiSync() {
        // A non-zero counter means a sync is still running, so repeated taps do nothing.
        if (sync_ops_length == 0) {
            // Local records and the chosen site are wiped before downloading, so afterwards the
            // device holds only what the five operations bring back.
            db.clearAllRecords();
            appl.putPref("pref_cur_site_id", 0);
            progressBar.setVisibility(View.VISIBLE);
            String[] ops = new String[]{"sync_sites", "sync_employees", "sync_assign_jobs",
                    "sync_fingers_get", "sync_user_access_control"};
            // Must equal the length of ops, because taskDone decrements it once per finished
            // operation and reports only when it reaches zero.
            sync_ops_length = 5;
            sync_ret_flag = true;
            syncTask = new SyncDataTask(getApplicationContext(), syncEvent, ops);
            syncTask.SynRun();
        }
    }

    /**
     * Collects the results of the sync operations started by callApiSync and reports once after
     * the last one.
     */
    private ISyncEvent syncEvent = new ISyncEvent() {
        @Override
        public void taskDone(final int taskID) {
            sync_ops_length--;
            // The flag stays true only while every finished task reported ID 1; results 1, 1, 0,
            // 1, 1 leave it false, so the toast says failed.
            sync_ret_flag = sync_ret_flag & (taskID == 1) ? true : false;

            if (sync_ops_length == 0) {
                // Dropping the task here, with the counter at zero, lets the next tap start a new
                // sync.
                syncTask = null;
                // The progress view and the toast are changed on the UI thread; runOnUiThread runs
                // the block at once if the caller is already on it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if (sync_ret_flag) {
                            showToast(getString(R.string.success));
                        } else
                            showToast(getString(R.string.failed));
                    }
                });
            }
        }

        @Override
        public void progressUpdate(String message) {

        }

    };

    /**
     * Lets the user pick English or Arabic, stores the choice and restarts this screen so it is
     * drawn in the new language.
     */
    private void choose_language() {
        View view = getLayoutInflater().inflate(R.layout.dialog_language, null);
        final RadioButton option_1 = view.findViewById(R.id.option_1);
        final RadioButton option_2 = view.findViewById(R.id.option_2);

        // The stored language defaults to en; only ar flips the radio buttons.
        if (appl.getPrefString("language", "en").equals("ar")) {
            option_1.setChecked(false);
            option_2.setChecked(true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this).setView(view).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (option_1.isChecked())
                    appl.putPref("language", "en");
                if (option_2.isChecked())
                    appl.putPref("language", "ar");
                // The activity finishes and starts itself again so onCreate, including its locale
                // call, runs with the new preference.
                finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // The two flags are separate bits, so adding them gives the same value as OR-ing
                // them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialogInterface.dismiss();

            }
        });
        // Not cancelable, so the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Asks for confirmation, then clears the session token both in memory and in preferences and
     * returns to the sign-in screen.
     */
    private void showLogOutDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtNo = dialog.findViewById(R.id.txtNo);
        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView dialogTitle = dialog.findViewById(R.id.dlg_title);
        dialogTitle.setText(getResources().getString(R.string.are_you_sure_logout));

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MowJoodApplication.Me.token = "";
                MowJoodApplication.Me.putPref("user_token", MowJoodApplication.Me.token);
                Intent intent = new Intent(MainActivity.this, SignInActivity.class);
                // CLEAR_TOP and NEW_TASK launch sign-in on top, and finish() removes this screen
                // from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation, then wipes local records and the chosen site as callApiSync does, but
     * downloads nothing afterwards.
     */
    private void showCleanDatabase() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_yes_no);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtNo = dialog.findViewById(R.id.txtNo);
        TextView txtYes = dialog.findViewById(R.id.txtYes);
        TextView dialogTitle = dialog.findViewById(R.id.dlg_title);
        dialogTitle.setText(getString(R.string.are_you_clean_db));

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appl.getDb().clearAllRecords();
                appl.putPref("pref_cur_site_id", 0);

                dialog.dismiss();
                showToast(getString(R.string.success));
            }
        });
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    protected void onDestroy() {
        // A result dialog still showing when the activity is destroyed is dismissed first.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops what runs while the screen is hidden: location updates, the timer and both
        // readers; onResume restarts location and the timer.
        super.onPause();
        if (location != null)
            location.stopLocation();
        if (timer != null) {
            timer.cancel();
            // Nulling the field lets startTimer build a new Timer, since a cancelled
            // java.util.Timer cannot be scheduled again.
            timer = null;
        }
        appl.leaveFingerReader();
        appl.leaveRfidReader();
    }

    @Override
    protected void onResume() {
        // Pairs with onPause; it also runs after onCreate on first launch, which is why init must
        // already have set up the views the timer touches.
        super.onResume();
        if (location != null)
            location.startLocation();
        startTimer();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before it leaves the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    /**
     * Restarts the one-second screen timer; any earlier timer is cancelled and purged first so two
     * never tick at once.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the clock update and all checks are
                // posted to the UI thread, where the views can be changed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerTick++;
                        Date date = new Date();
                        eDate.setText(Util.makeDateStr(date, "yyyy-MM-dd"));
                        eTime.setText(Util.makeDateStr(date, "HH:mm:ss"));
                        checkTime++;
                        // Only every third tick goes on: ticks 1 and 2 return here, and tick 3
                        // resets the counter and runs the checks.
                        if (checkTime < 3) return;
                        checkTime = 0;
                        long stamp = Util.curUtcSec();

                        // A new read starts once more than two seconds have passed since the last
                        // activation; activated at 100 with the read done by 101, the pass at 103
                        // starts another.
                        if (!fingerOn) {
                            if (stamp - fingerLast > 2)
                                activateFinger(stamp);
                        } else {
                            // If a read has been pending more than six seconds without any
                            // callback, the flag is cleared so the next pass can start a new read.
                            if (stamp - fingerLast > 6L)
                                fingerOn = false;
                        }

                        if (rfidOn) {

                        }

                        // Each check runs once its interval has passed since it last ran; the
                        // check itself updates its *Last field, so checkDist with no sites, which
                        // returns before that, is retried on every pass.
                        if (stamp - gpsLast > GPS_CHECK) checkGps(stamp);
                        if (stamp - distLast > DIST_CHECK) checkDist(stamp);
                        if (stamp - wifiLast > WIFI_CHECK) checkWifi(stamp);
                        if (stamp - usbLast > USB_CHECK) checkUsb(stamp);


                    }
                });
            }
        };
        // First tick after FINGER_TIME milliseconds, then every TIMER_INTERVAL milliseconds at a
        // fixed rate.
        timer.scheduleAtFixedRate(timerTask, FINGER_TIME, TIMER_INTERVAL);
    }

    /**
     * Starts one fingerprint image read: the attempt time is recorded first, then nothing more
     * happens if a read is already pending; the icon shows green while the read is pending.
     */
    private void activateFinger(long stamp) {
        fingerLast = stamp;
        if (fingerOn) return;
        fingerOn = true;
        imgFinger.setImageResource(fpsIcons[GOOD_INDEX]);
        fingerIdx = GOOD_INDEX;
        // Results come back to fingerEvent_main, which ends the pending state.
        fingerReader.setEventListner(fingerEvent_main);
        fingerReader.doTask(ReaderOperation.ReadImage, 1, null);
    }

    /**
     * Every callback ends the pending read the same way: it clears fingerOn, stamps fingerStamp
     * and turns the icon red. Only a successful ReadImage goes on to identification.
     */
    IFingerEvent fingerEvent_main = new IFingerEvent() {
        public void success(ReaderOperation method, int result, Object obj) {
            fingerStamp = Util.curUtc();
            fingerOn = false;
            imgFinger.setImageResource(fpsIcons[EBAD_INDEX]);
            fingerIdx = EBAD_INDEX;
            switch (method) {

                case ReadImage:
                    // For ReadImage the payload is the raw image bytes, which are decoded into a
                    // Bitmap for matching.
                    byte[] image = (byte[]) obj;
                    Bitmap bitmap = Util.BitmapFromBa(image);
                    fingerDetected(bitmap);
                    break;
                default:
                    break;
            }
        }

        public void error(ReaderOperation method, int result, Object obj) {
            fingerOn = false;
            fingerStamp = Util.curUtc();
            imgFinger.setImageResource(fpsIcons[EBAD_INDEX]);
            fingerIdx = EBAD_INDEX;
        }

        public void message(ReaderOperation method, String msg) {
            fingerOn = false;
            fingerStamp = Util.curUtc();
            imgFinger.setImageResource(fpsIcons[EBAD_INDEX]);
            fingerIdx = EBAD_INDEX;
        }

        public void timeOut(ReaderOperation method) {
            fingerOn = false;
            fingerStamp = Util.curUtc();
            imgFinger.setImageResource(fpsIcons[EBAD_INDEX]);
            fingerIdx = EBAD_INDEX;
        }
    };

    /**
     * Reads settings, obtains location and reader, finds the views and puts every monitored item
     * into its starting state; run once from onCreate.
     */
    private void init() {

        // Read here only, so a changed preference takes effect the next time init runs.
        gpsAllow = appl.getPrefLong("gps_allow", GPS_ALLOW);

        location = appl.getLoc();
        // With no location object or with location disabled only a toast is shown; when a fix
        // already exists, its coordinates and the time are saved for offline use by
        // verifyEmployee.
        if (location == null) {
            Toast.makeText(mContext, R.string.wrn_enable_gps, Toast.LENGTH_LONG).show();
            Log.i("Attendance", "------ Finish LOCATION");
        } else if (!location.isEnabled()) {
            Toast.makeText(mContext, R.string.wrn_enable_gps, Toast.LENGTH_LONG).show();
            Log.i("Attendance", "------ Finish LOCATION");

        } else if (location.gotFix()) {
            updateLastGPS();
        }
        // The reader is obtained with fingerEvent_main as its listener.
        fingerReader = appl.getFingerReader(fingerEvent_main);
        usbAttached = false;
        hasDoor = false;

        // Views are looked up before checkWifi and checkUsb below, which set their icons.
        eDate = (EditText) findViewById(R.id.eDate);
        eTime = (EditText) findViewById(R.id.eTime);
        tvWarn = (TextView) findViewById(R.id.warnText);
        imgView = (ImageView) findViewById(R.id.imgHand);
        iconHost = (LinearLayout) findViewById(R.id.iconHost);
        imgGps = (ImageView) findViewById(R.id.imgGps);
        imgDist = (ImageView) findViewById(R.id.imgDist);
        imgFinger = (ImageView) findViewById(R.id.imgFinger);
        imgWifi = (ImageView) findViewById(R.id.imgWifi);
        imgUsb = (ImageView) findViewById(R.id.imgUsb);

        Util.disableEdit(eDate);
        Util.disableEdit(eTime);

        bmPlace = BitmapFactory.decodeResource(getResources(), R.drawable.attend_ready);
        bmBad = BitmapFactory.decodeResource(getResources(), R.drawable.attend_bad);
        bmOk = BitmapFactory.decodeResource(getResources(), R.drawable.attend_ok);

        // GPS starts with the red icon while opGps is OFF. checkGps turns it green when a fix arrives.
        imgGps.setImageResource(gpsIcons[EBAD_INDEX]);
        gpsIdx = EBAD_INDEX;

        // Every *Last time starts at 0, so every check in the timer is due on its first pass.
        usbStamp = 0;
        wifiStamp = 0;
        reportStamp = 0;
        distStamp = 0;
        gpsStamp = 0;
        rfidStamp = 0;
        fingerStamp = 0;
        usbLast = 0;
        wifiLast = 0;
        reportLast = 0;
        distLast = 0;
        gpsLast = 0;
        rfidLast = 0;
        fingerLast = 0;
        // All states start OFF with red indexes, so a check's first good reading turns its icon
        // green.
        opUsb = OperState.OFF;
        opWifi = OperState.OFF;
        opReport = OperState.OFF;
        opGps = OperState.OFF;
        opDist = OperState.OFF;
        fingerIdx = EBAD_INDEX;
        distIdx = EBAD_INDEX;
        wifiIdx = EBAD_INDEX;
        usbIdx = EBAD_INDEX;
        // Network and USB are checked at once, before the first timer pass; when nothing is found,
        // the OFF state means no change is drawn and the layout's own icons stay.
        checkWifi(Util.curUtcSec());
        checkUsb(Util.curUtcSec());
    }

    /**
     * Updates GPS health from the age of the last fix in seconds: SystemClock.elapsedRealtime()
     * minus location.getFixOSTime(), divided by 1000.
     */
    private void checkGps(long stamp) {
        Log.i("Attendance", "------ Check GPS allow=" + gpsAllow);
        long diff = -1;
        gpsLast = stamp;
        long current = SystemClock.elapsedRealtime();
        long loca = location.getFixOSTime();
        diff = (current - loca) / 1000;
        // With location services disabled, any state other than OFF drops straight to OFF with the
        // red icon.
        if (!location.isEnabled()) {
            if (opGps == OperState.OFF) {
                if (diff < 0) ;
                else if (diff < gpsAllow) ;
                else if (diff == gpsAllow) ;
                else ;
            } else {
                imgGps.setImageResource(gpsIcons[EBAD_INDEX]);
                gpsIdx = EBAD_INDEX;
                opGps = OperState.OFF;
            }
        } else {
            // With GPS enabled: ON goes to WARN once the age exceeds GPS_WAIT (60 s); WARN returns
            // to ON below 60 s or falls to OFF beyond three quarters of gpsAllow; OFF becomes ON
            // once the age is under 60 s. An age of exactly 60 changes nothing.
            switch (opGps) {
                case ON:
                    if (diff > GPS_WAIT) {
                        imgGps.setImageResource(gpsIcons[WARN_INDEX]);
                        gpsIdx = WARN_INDEX;
                        opGps = OperState.WARN;
                        gpsStamp = stamp;
                    }
                    break;
                case WARN:
                    if (diff < GPS_WAIT) {
                        imgGps.setImageResource(gpsIcons[GOOD_INDEX]);
                        gpsIdx = GOOD_INDEX;
                        opGps = OperState.ON;
                        gpsStamp = stamp;
                    } else if (diff > 3L * gpsAllow / 4L) {
                        imgGps.setImageResource(gpsIcons[EBAD_INDEX]);
                        gpsIdx = EBAD_INDEX;
                        opGps = OperState.OFF;
                        gpsStamp = stamp;
                    }
                    break;
                case OFF:
                    if (diff < GPS_WAIT) {
                        imgGps.setImageResource(gpsIcons[GOOD_INDEX]);
                        gpsIdx = GOOD_INDEX;
                        opGps = OperState.ON;
                        gpsStamp = stamp;
                    } else {
                        if (diff > gpsAllow) {
                            Log.i("Attendance", "------ Finish GPS");
                        }
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Updates site-distance health by measuring from the current location to the first stored
     * site.
     */
    private void checkDist(long stamp) {
        // With no sites there is nothing to measure; distLast is left unchanged, so the timer
        // calls this again on its next pass.
        if (appl.getDb().getListTelpoSitesModel().size() == 0)
            return;
        distLast = stamp;
        // Only the first site in the list is measured.
        SiteModel siteModel = appl.getDb().getListTelpoSitesModel().get(0);
        if (siteModel == null) {
            Log.i("Attendance", "------ Finish Site-Dist");
            return;
        }
        Location locDest = new Location("");
        // Site coordinates are stored as strings; a value that is not a number makes parseDouble
        // throw NumberFormatException.
        locDest.setLatitude(Double.parseDouble(siteModel.getLat()));
        locDest.setLongitude(Double.parseDouble(siteModel.getLon()));
        Location locDev = location.getLocation();
        // Location.distanceTo gives the distance in meters.
        double dist = locDev.distanceTo(locDest);
        // The allowed distance is 100 m unless the site's radius is above 25: radius 20 gives 100,
        // radius 300 gives 300.
        double test = 100;
        if (siteModel.getGroupRadius() > 25)
            test = siteModel.getGroupRadius();
        // ON goes to WARN beyond the limit; WARN goes back to ON when inside, or to OFF once more
        // than GPS_WAIT seconds have passed since it entered WARN; OFF goes to ON when inside. A
        // distance exactly equal to the limit leaves ON and OFF unchanged.
        switch (opDist) {
            case ON:
                if (dist > test) {
                    imgDist.setImageResource(distIcons[WARN_INDEX]);
                    distIdx = WARN_INDEX;
                    opDist = OperState.WARN;
                    distStamp = stamp;
                }
                break;
            case WARN:
                if (dist < test) {
                    imgDist.setImageResource(distIcons[GOOD_INDEX]);
                    distIdx = GOOD_INDEX;
                    opDist = OperState.ON;
                    distStamp = stamp;
                } else {
                    if (stamp - distStamp > GPS_WAIT) {
                        imgDist.setImageResource(distIcons[EBAD_INDEX]);
                        distIdx = EBAD_INDEX;
                        opDist = OperState.OFF;
                    }
                }
                break;
            case OFF:
                if (dist < test) {
                    imgDist.setImageResource(distIcons[GOOD_INDEX]);
                    distIdx = GOOD_INDEX;
                    opDist = OperState.ON;
                    distStamp = stamp;
                } else {
                    if (stamp - distStamp > DIST_ALLOW) {
                        Log.i("Attendance", "------ Finish DIST");
                    }
                }
                break;
            default:
        }
    }


    /**
     * Scans the attached USB devices for the USB_VID and USB_PID pair and changes the icon only
     * when presence flips, so it is redrawn once per plug or unplug rather than on every check.
     */
    private void checkUsb(long stamp) {
        boolean found;
        UsbDevice device;
        UsbManager mUsbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        found = false;
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            int vid = device.getVendorId();
            int pid = device.getProductId();
            if (vid == USB_VID && pid == USB_PID) {
                found = true;
                // The first match is enough.
                break;
            }
        }

        usbLast = stamp;
        if (found) {
            if (opUsb == OperState.OFF) {
                opUsb = OperState.ON;
                imgUsb.setImageResource(usbIcons[GOOD_INDEX]);
                usbIdx = GOOD_INDEX;

            }
        } else {
            if (opUsb == OperState.ON) {
                opUsb = OperState.OFF;
                imgUsb.setImageResource(usbIcons[EBAD_INDEX]);
                usbIdx = EBAD_INDEX;

            }
        }
        Log.i("usb info", "--- check usb found " + found);
    }

    /**
     * Shows whether any active network is connected, as ConnectivityManager reports it, not only
     * Wi-Fi; the icon is redrawn only when the stored state or index differs from the reading.
     */
    private void checkWifi(long stamp) {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        wifiLast = stamp;
        if (isConnected) {
            if (opWifi != OperState.ON || wifiIdx != GOOD_INDEX) {
                imgWifi.setImageResource(wifiIcons[GOOD_INDEX]);
                wifiIdx = GOOD_INDEX;
                opWifi = OperState.ON;
            }
        } else {
            if (opWifi != OperState.OFF || wifiIdx != EBAD_INDEX) {
                imgWifi.setImageResource(wifiIcons[EBAD_INDEX]);
                wifiIdx = EBAD_INDEX;
                opWifi = OperState.OFF;
            }
        }
    }

    /**
     * Saves the current coordinates and time to preferences; verifyEmployee reads these keys when
     * there is no network or GPS is off. In this class only init calls it, and only when a fix
     * exists.
     */
    private void updateLastGPS() {
        if (appl.getLoc() != null) {
            appl.putPref("last_lat_online_gps", String.valueOf(appl.getLoc().getLocation().getLatitude()));
            appl.putPref("last_lon_online_gps", String.valueOf(appl.getLoc().getLocation().getLongitude()));
            appl.putPref("last_time_online_gps", DateFormater.getDateTimeFormat(Calendar.getInstance().getTimeInMillis()));
        }
    }

    /**** ----------- FINGER FUNCTIONS ---------------- ****/

    public void fingerDetected(Bitmap bitmap) {
        // The wait text and image show for MSG_WAIT ms while the match runs in the background; the
        // outcome reaches identifyCB.
        showWarn(MSG_WAIT, R.string.msg_please_wait, COLOR_RED);
        showImage(MSG_WAIT, R.drawable.attend_wait1);
        new FingerIdentifyTask(bitmap, identifyCB).execute();
    }

    /**
     * Matches one fingerprint bitmap against the enrolled templates in the background and returns
     * {ID, score}: {-1, 0} when nothing is enrolled, {0, 0} when no candidate matched, otherwise
     * the best-scoring candidate. As a static nested class holding the callback through a
     * WeakReference, the task keeps no strong reference to the activity.
     */
    private static class FingerIdentifyTask extends AsyncTask<Void, Void, Integer[]> {
        private WeakReference<IIdentifyTaskCallback> vfyResult;
        private Bitmap finger;

        FingerIdentifyTask(final Bitmap finger, final IIdentifyTaskCallback cb) {
            this.vfyResult = new WeakReference<>(cb);
            this.finger = finger;
        }

        @Override
        protected Integer[] doInBackground(Void... params) {
            MowJoodApplication theApp = MowJoodApplication.Me;
            if (theApp.getBio().getEnrollCount() == 0) {
                Log.i("finger task", "------ db empty");
                return new Integer[]{-1, 0};
            }
            List<IdentResult> res = theApp.getBio().identify(finger);

            // The bitmap reference is dropped as soon as matching is done.
            finger = null;
            if (res == null || res.size() == 0) {
                Log.i("finger task", "------ no match");
                return new Integer[]{0, 0};
            }
            int high = -1;
            String who = "";
            for (IdentResult x : res) {
                // Strictly greater keeps the first candidate on equal scores: scores 40, 70, 70
                // choose the second entry.
                if (x.Score > high) {
                    high = x.Score;
                    who = x.ID;
                }
            }
            Log.i("finger task", "------ Result " + who + " score " + high);
            int dex = Util.getInt(-1, who);
            return new Integer[]{dex, high};
        }

        @Override
        protected void onPostExecute(final Integer[] param) {
            // If the callback has already been collected, the result is discarded.
            IIdentifyTaskCallback cb = vfyResult.get();
            if (cb == null) return;
            int id = param[0];
            int score = param[1];
            // Only a positive ID counts as a match, so both the empty-database -1 and the no-match
            // 0 report failure with ID "0".
            if (id > 0)
                cb.onComplete(PART_FINGER, true, String.valueOf(id), score);
            else
                cb.onComplete(PART_FINGER, false, "0", 0);
        }
    }

    /**
     * Posts to the UI thread so background callbacks can use it; the text is centred only when the
     * toast exposes a LinearLayout view with children, and is left as is when getView returns
     * null.
     */
    public void showToast(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(),
                        msg,
                        Toast.LENGTH_SHORT);
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if (toastLayout != null && toastLayout.getChildCount() > 0) {
                    TextView tv = (TextView) toastLayout.getChildAt(0);
                    tv.setGravity(Gravity.CENTER);
                }
                toast.show();
            }
        });
    }

    /**
     * Returns true for a repeat of the last accepted ID within 3000 of Util.curUtc(); a rejected
     * repeat does not move the stamp. A at 0 is accepted, A at 1000 rejected, A at 3500 accepted
     * again.
     */
    public boolean isLastLogged(String name) {
        long stamp = Util.curUtc();
        if (lastID.equals(name)) {
            if ((stamp - lastStamp) < 3000) return true;
        } else lastID = name;
        lastStamp = stamp;
        return false;
    }

    /**
     * Routes identification results. A fingerprint ID is turned into an employee ID through the
     * stored finger record and filtered by isLastLogged; a card result goes straight to
     * verifyEmployee; any failure shows the not-exist warning and the bad image.
     */
    private IIdentifyTaskCallback identifyCB = new IIdentifyTaskCallback() {
        @Override
        public void onComplete(final int sense, final boolean status, final String result, final int score) {
            if (sense == PART_FINGER) {
                if (status) {
                    int id = Util.getInt(-1, result);

                    if (id > 0) {
                        // The matched template ID is looked up to get the employee ID and finger
                        // position.
                        FingerRecord rec = appl.getDb().getFinger(id);
                        String ID = rec.getEmpID();
                        // A repeat scan of the same employee inside the isLastLogged window is
                        // ignored without any message.
                        if (isLastLogged(ID)) return;
                        verifyEmployee(rec.getEmpID(), rec.getPosition(), false);
                    } else {
                        showWarn(MSG_WAIT, R.string.wrn_emp_not_exist, COLOR_RED);
                        showImage(MSG_WAIT, R.drawable.attend_bad);
                    }
                } else {
                    showWarn(MSG_WAIT, R.string.wrn_emp_not_exist, COLOR_RED);
                    showImage(MSG_WAIT, R.drawable.attend_bad);
                }
            } else if (sense == PART_RFID) {
                if (status)
                    verifyEmployee(result, FingerPosition.Unknown, true);
                else {
                    showWarn(MSG_WAIT, R.string.wrn_emp_not_exist, COLOR_RED);
                    showImage(MSG_WAIT, R.drawable.attend_bad);
                }
            }
        }
    };

    /**
     * Dismisses the result dialog if it is showing; any exception from dismissing is printed
     * rather than thrown.
     */
    protected void dismissProgressDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a coloured title and message in a bottom dialog that closes itself after five seconds.
     */
    public void showCustomToast(int layout_id, int color_id, String title, String message) {

        // While an earlier result dialog is still showing, the new one is dropped rather than
        // stacked.
        if (handler != null && runnable != null) {
            if (alertDialog != null && alertDialog.isShowing()) {
                return;
            }
        }
        View view = LayoutInflater.from(this).inflate(layout_id, null);
        LinearLayout dialog_back = (LinearLayout) view.findViewById(R.id.dialog_back);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
        TextView tv_message = (TextView) view.findViewById(R.id.dialog_message);

        dialog_back.setBackgroundColor(getResources().getColor(color_id));
        tv_title.setText(title);
        tv_message.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        alertDialog = builder.create();
        // Transparent background with no dimming, anchored 10 pixels above the bottom centre.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().setDimAmount(0F);
        WindowManager.LayoutParams wlp = alertDialog.getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wlp.y = 10;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        alertDialog.getWindow().setAttributes(wlp);
        // Not cancelable, so it closes only through the timed runnable or dismissProgressDialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
        handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        };

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Removing the pending runnable on dismiss keeps it from firing later and closing
                // a newer dialog early.
                handler.removeCallbacks(runnable);
            }
        });

        // Auto-dismiss after 5000 ms.
        handler.postDelayed(runnable, 5000);
    }

    private String Udp_by = "Mobile Group Event Manager";
    private long daysInMilis = 0;

    /**
     * Decides whether a scan counts as attendance by filtering the employee's assigned jobs in
     * turn by dates covering today, GPS radius, a time slot around now, and the slot's weekday
     * flag. Each rejection shows a red dialog and warning and, except the stale offline GPS case,
     * queues an event with code 4, 5 or 3; acceptance queues code 0 with the job's assignment,
     * project, site, slot and shift.
     */
    public void verifyEmployee(String emp_id_ts, FingerPosition position, boolean isRFID) {
        Location currentLoc = new Location("");
        daysInMilis = Util.getTodayDateInMilis();

        String lastCheckTime = "";
        // Reset on every call because an earlier offline call may have switched it to the queue
        // label.
        Udp_by = "Mobile Group Event Manager";
        // With no network or with GPS off, the last saved online fix is used and events get the
        // queue label; with no saved fix the location stays a blank Location at coordinates 0, 0
        // and the label is unchanged.
        if (!Util.isNetworkConnected(MainActivity.this) || !Util.isGPSEnabled(MainActivity.this)) {
            String last_lat = appl.getPrefString("last_lat_online_gps", "");
            String last_lon = appl.getPrefString("last_lon_online_gps", "");
            lastCheckTime = appl.getPrefString("last_time_online_gps", "");

            if (!last_lat.isEmpty()) {
                currentLoc.setLatitude(Double.parseDouble(last_lat));
                currentLoc.setLongitude(Double.parseDouble(last_lon));
                Udp_by = "Queue Manager";
            } else {
                lastCheckTime = "";
            }
        } else {
            // Online with GPS on, the live location is used.
            currentLoc = appl.getLoc().getLocation();
        }


        ArrayList<AssignJobModel> listAssignJob = db.listAssignJob(emp_id_ts);


        long currentTime = Calendar.getInstance().getTimeInMillis();
        ArrayList<AssignJobModel> listAssignJobDateCheck = new ArrayList<>();

        //check date if has assign job or not
        for (int i = 0; i < listAssignJob.size(); i++) {
            AssignJobModel item = listAssignJob.get(i);
            String dateStart = item.getDateStart().trim() + " 00:00:00";
            String dateEnd = item.getDateEnd().trim() + " 23:59:59999";

            long start = DateFormater.getTimeInMillis(dateStart);
            long end = DateFormater.getTimeInMillis(dateEnd);

            if (start <= currentTime && currentTime <= end) {
                listAssignJobDateCheck.add(item);
            }
        }

        // No job is dated for today: code 4 is queued.
        if (listAssignJobDateCheck.size() == 0) {
            showCustomToast(R.layout.dialog_toast, R.color.colorRed, getResources().getString(R.string.sorry), Util.getEventString(4));

            db.insertEventQueue(new EventModel(
                    4,
                    4,
                    emp_id_ts,
                    "",
                    "",
                    "",
                    null,
                    DateFormater.getDateTimeFormat(currentTime),
                    "",
                    null,
                    String.valueOf(currentLoc.getLongitude()),
                    String.valueOf(currentLoc.getLatitude()),
                    "Telpo",
                    DateFormater.getDateTimeFormat(currentTime),
                    0,
                    0,
                    0,
                    daysInMilis,
                    Udp_by,
                    DateFormater.getDateTimeFormat(currentTime),
                    "",
                    0,
                    "0.0",
                    0
            ));
            showWarn(MSG_WAIT, R.string.wrn_emp_not_shift, COLOR_RED);
            showImage(MSG_WAIT, R.drawable.attend_bad);
            return; // close method
        }

        ArrayList<AssignJobModel> listAssignJobGPSCheck = new ArrayList<>();
        //check gps radius if has assign job or not

        for (int i = 0; i < listAssignJobDateCheck.size(); i++) {
            // GPS_control "0" exempts a job from the radius test; otherwise the distance in meters
            // to the job's coordinates must not exceed its radius, so 80 m passes a radius of 100.
            if (listAssignJobDateCheck.get(i).getGPS_control().equals("0")) {
                listAssignJobGPSCheck.add(listAssignJobDateCheck.get(i));
            } else {
                Location saveLocation = new Location("");
                saveLocation.setLatitude(Double.parseDouble(listAssignJobDateCheck.get(i).getLat()));
                saveLocation.setLongitude(Double.parseDouble(listAssignJobDateCheck.get(i).getLon()));

                double dist = currentLoc.distanceTo(saveLocation);
                if (dist <= Double.parseDouble(listAssignJobDateCheck.get(i).getRadius())) {
                    listAssignJobGPSCheck.add(listAssignJobDateCheck.get(i));
                }
            }
        }

        // No job passes the radius test: code 5 is queued.
        if (listAssignJobGPSCheck.size() == 0) {
            showCustomToast(R.layout.dialog_toast, R.color.colorRed, getResources().getString(R.string.sorry), Util.getEventString(5));
            db.insertEventQueue(new EventModel(
                    5,
                    5,
                    emp_id_ts,
                    "",
                    "",
                    "",
                    null,
                    DateFormater.getDateTimeFormat(currentTime),
                    "",
                    null,
                    String.valueOf(currentLoc.getLongitude()),
                    String.valueOf(currentLoc.getLatitude()),
                    "Telpo",
                    DateFormater.getDateTimeFormat(currentTime),
                    0,
                    0,
                    0,
                    daysInMilis,
                    Udp_by,
                    DateFormater.getDateTimeFormat(currentTime),
                    "",
                    0,
                    "0.0",
                    0
            ));
            showWarn(MSG_WAIT, R.string.wrn_emp_not_shift, COLOR_RED);
            showImage(MSG_WAIT, R.drawable.attend_bad);
            return;//close method
        }

        Integer find_index_job = -1;
        Integer find_slot_inf = -1;
        Integer slot_number_finger = -1;

        for (int i = 0; i < listAssignJobGPSCheck.size(); i++) {

            ArrayList<AssignJobSlotModel> slotList = listAssignJobGPSCheck.get(i).getSlotInfoList();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String nowDate = sdf.format(new Date());

            for (int j = 0; j < slotList.size(); j++) {
                AssignJobSlotModel item = slotList.get(j);

                // Slot start and finish are split on spaces and the third token is taken as the
                // time, joined to today's date with seconds 00, so a token 08:30 becomes today
                // 08:30:00; a string with fewer than three tokens throws
                // ArrayIndexOutOfBoundsException.
                final String startDate = nowDate + " " + item.getStart().trim().split(" ")[2].trim() + ":00";
                final String finDate = nowDate + " " + item.getFinish().trim().split(" ")[2].trim() + ":00";

                long start = DateFormater.getTimeInMillis(startDate);
                long end = DateFormater.getTimeInMillis(finDate);
                // A finish at or before the start is read as the next day: start 22:00 and finish
                // 06:00 give an end 24 hours after today's 06:00.
                if (end <= start) end = end + (24 * 60 * 60 * 1000);//86400000

                // The window opens getArrive() times Constant.MinInMilis milliseconds before the
                // start and closes getDepart() times that after the end; arrive 15 opens it 15 ×
                // Constant.MinInMilis before the start.
                long long_arriveDate = start - (Constant.MinInMilis * Integer.parseInt(item.getArrive()));
                long long_departDate = end + (Constant.MinInMilis * Integer.parseInt(item.getDepart()));

                if (!(long_arriveDate <= currentTime && currentTime <= long_departDate)) {
                    continue;
                }
                // The first slot containing now wins; the inner break and the check after the loop
                // stop both loops.
                find_index_job = i;
                find_slot_inf = j;

                slot_number_finger = item.getSlotNoOnline();

                String dateStartStr = item.getStart().trim().split(" ")[2].trim();
                String dateDepStr = item.getFinish().trim().split(" ")[2].trim();
                if (dateDepStr.equals("00:00")) {


                    for (int index = 0; index < slotList.size(); index++) {

                        if (slotList.get(index).getStart().trim().split(" ")[2].trim().equals("00:00")) {

                            AssignJobSlotModel next_item = slotList.get(index);
                            long end_date = DateFormater.getTimeInMillis(nowDate + " " + next_item.getFinish().trim().split(" ")[2].trim() + ":00");
                            int depart_time = Integer.parseInt(next_item.getDepart());
                            long long_departDate_next = end_date + (Constant.MinInMilis * depart_time);
                            break;
                        }
                    }
                }
                break;
            }

            if (find_index_job != -1) break;
        }

        // No slot window contains now: code 3 is queued with no job details.
        if (find_index_job == -1) {
            showCustomToast(R.layout.dialog_toast, R.color.colorRed, getResources().getString(R.string.sorry), Util.getEventString(3));
            db.insertEventQueue(new EventModel(
                    3,
                    3,
                    emp_id_ts,
                    "",
                    "",
                    "",
                    null,
                    DateFormater.getDateTimeFormat(currentTime),
                    "",
                    null,
                    String.valueOf(currentLoc.getLongitude()),
                    String.valueOf(currentLoc.getLatitude()),
                    "Telpo",
                    DateFormater.getDateTimeFormat(currentTime),
                    0,
                    0,
                    0,
                    daysInMilis,
                    Udp_by,
                    DateFormater.getDateTimeFormat(currentTime),
                    "",
                    0,
                    "0.0",
                    0
            ));
            showWarn(MSG_WAIT, R.string.wrn_emp_not_shift, COLOR_RED);
            showImage(MSG_WAIT, R.drawable.attend_bad);
            return;//close
        }

        // Only for offline scans on GPS-controlled jobs: the saved fix's age, (now − saved time) /
        // Constant.MinInMilis, must not exceed the job's holding time, so holding 30 with age 45
        // rejects. This rejection queues no event.
        if (Udp_by.equals("Queue Manager") && listAssignJobGPSCheck.get(find_index_job).getGPS_control().equals("1")) {

            int holdingTime = Integer.parseInt(listAssignJobGPSCheck.get(find_index_job).getGPS_holding_time());
            long key_lastgpstracking_time = (currentTime - DateFormater.getTimeInMillis(lastCheckTime)) / Constant.MinInMilis;
            if (holdingTime < key_lastgpstracking_time) {
                showCustomToast(R.layout.dialog_toast, R.color.colorRed, getResources().getString(R.string.sorry), getResources().getString(R.string.gps_not_tracking));
                showWarn(MSG_WAIT, R.string.wrn_emp_not_shift, COLOR_RED);
                showImage(MSG_WAIT, R.drawable.attend_bad);
                return;
            }
        }
        // Flags ordered Sunday to Saturday so DAY_OF_WEEK − 1 indexes them, Calendar.SUNDAY being
        // 1; Monday (2) reads index 1. A flag of 1 marks a working day.
        Integer[] week_day = new Integer[]{
                listAssignJobGPSCheck.get(find_index_job).getSlotInfoList().get(find_slot_inf).getSunday(),
                listAssignJobGPSCheck.get(find_index_job).getSlotInfoList().get(find_slot_inf).getMonday(),
                listAssignJobGPSCheck.get(find_index_job).getSlotInfoList().get(find_slot_inf).getTuesday(),
                listAssignJobGPSCheck.get(find_index_job).getSlotInfoList().get(find_slot_inf).getWednesday(),
                listAssignJobGPSCheck.get(find_index_job).getSlotInfoList().get(find_slot_inf).getThursday(),
                listAssignJobGPSCheck.get(find_index_job).getSlotInfoList().get(find_slot_inf).getFriday(),
                listAssignJobGPSCheck.get(find_index_job).getSlotInfoList().get(find_slot_inf).getSaturday()
        };
        boolean isWorkingDay = week_day[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] == 1;

        if (isWorkingDay) {
            // Accepted: green dialog, code 0 queued with the job and slot details, and the
            // accepted message in green.
            showCustomToast(R.layout.dialog_toast, R.color.colorPrimary, getResources().getString(R.string.success), Util.getEventString(0));

            db.insertEventQueue(new EventModel(
                    0,
                    0,
                    emp_id_ts,
                    listAssignJobGPSCheck.get(find_index_job).getAssignmentNo(),
                    listAssignJobGPSCheck.get(find_index_job).getProjectNo(),
                    listAssignJobGPSCheck.get(find_index_job).getSiteNo(),
                    slot_number_finger,
                    DateFormater.getDateTimeFormat(currentTime),
                    "",
                    null,
                    String.valueOf(currentLoc.getLongitude()),
                    String.valueOf(currentLoc.getLatitude()),
                    "Telpo",
                    DateFormater.getDateTimeFormat(currentTime),
                    0,
                    0,
                    0,
                    daysInMilis,
                    Udp_by,
                    DateFormater.getDateTimeFormat(currentTime),
                    listAssignJobGPSCheck.get(find_index_job).getShiftNo(),
                    0,
                    "0.0",
                    0
            ));
            showWarn(MSG_WAIT, R.string.wrn_finger_accepted, COLOR_GREEN);
            showImage(MSG_WAIT, R.drawable.attend_ok);
        } else {

            // Outside the slot's working days the event is queued with code 3 but still carries
            // the job and slot details.
            showCustomToast(R.layout.dialog_toast, R.color.colorRed, getResources().getString(R.string.sorry), Util.getEventString(3));
            db.insertEventQueue(new EventModel(
                    3,
                    3,
                    emp_id_ts,
                    listAssignJobGPSCheck.get(find_index_job).getAssignmentNo(),
                    listAssignJobGPSCheck.get(find_index_job).getProjectNo(),
                    listAssignJobGPSCheck.get(find_index_job).getSiteNo(),
                    slot_number_finger,
                    DateFormater.getDateTimeFormat(currentTime),
                    "",
                    null,
                    String.valueOf(currentLoc.getLongitude()),
                    String.valueOf(currentLoc.getLatitude()),
                    "Telpo",
                    DateFormater.getDateTimeFormat(currentTime),
                    0,
                    0,
                    0,
                    daysInMilis,
                    Udp_by,
                    DateFormater.getDateTimeFormat(currentTime),
                    listAssignJobGPSCheck.get(find_index_job).getShiftNo(),
                    0,
                    "0.0",
                    0
            ));
            showWarn(MSG_WAIT, R.string.wrn_emp_not_shift, COLOR_RED);
            showImage(MSG_WAIT, R.drawable.attend_bad);
        }

        // Only the two branches above reach this upload; the earlier returns leave their queued
        // events without calling it.
        SyncDataTask.callUploadEventQueue(this);
    }

    public void showWarn(final int dur, final int strID) {
        // The two-argument form always uses red.
        showWarn(dur, strID, COLOR_RED);
    }

    public void showWarn(final int dur, final int strID, final int color) {
        String text = getString(strID);
        showWarnText(dur, text, color);
    }

    /**
     * Shows a warning in the given colour with a pulsing fade; a timed warning hands over to the
     * idle prompt through animEvent when it ends.
     */
    public void showWarnText(final int dur, final String text, final int color) {
        if (anim != null) {
            // The old listener is removed before cancelling, since cancel can report the
            // animation's end and animEvent would then replace this new text with the idle prompt.
            anim.setAnimationListener(null);
            anim.cancel();
        }
        tvWarn.setText(text);
        tvWarn.setTextColor(color);

        // Fades in over two seconds and back out, repeating.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(2000L);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        // A dur of -1 equals Animation.INFINITE as a repeat count, so the prompt pulses with no
        // limit until the next call; any other dur also repeats, but restrictDuration stops it
        // after dur ms, such as 3000, and that end fires animEvent.
        if (dur == -1)
            anim.setRepeatCount(dur);
        else {
            anim.setRepeatCount(Animation.INFINITE);
            anim.restrictDuration(dur);
        }
        anim.setAnimationListener(animEvent);
        tvWarn.startAnimation(anim);
    }

    /**
     * Shows a result image with the same pulsing fade, one second per half; when the animation
     * ends the ready image is restored, so a 3000 ms result image reverts after three seconds.
     */
    public void showImage(final int dur, final int resid) {
        imgView.setImageResource(resid);
        AlphaAnimation myAnim = new AlphaAnimation(0.0f, 1.0f);
        myAnim.setDuration(1000L);
        myAnim.setStartOffset(20);
        myAnim.setRepeatMode(Animation.REVERSE);
        if (dur == -1)
            myAnim.setRepeatCount(dur);
        else {
            myAnim.setRepeatCount(Animation.INFINITE);
            myAnim.restrictDuration(dur);
        }
        myAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                imgView.setImageResource(R.drawable.attend_ready);
            }
        });
        imgView.startAnimation(myAnim);
    }

    /**
     * When a timed warning ends, this falls back to the place-finger-or-card prompt with dur -1;
     * that prompt never ends by itself, so the chain stops there.
     */
    public Animation.AnimationListener animEvent = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            Log.i("Animation", "------ END");
            showWarn(-1, R.string.wrn_place_finger_card);
        }
    };


}
