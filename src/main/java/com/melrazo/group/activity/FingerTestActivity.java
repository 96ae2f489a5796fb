/*
 * Drives a fingerprint reader from a test screen, where buttons start one reader task at a time
 * (finger detection, image capture, identification against enrolled templates), erase every stored
 * finger template, show a device identifier, or request USB access. Reader results come back
 * through fingerListner and are routed by processResult. curOperation works as a one-at-a-time
 * lock: the start buttons refuse to begin while it is not None, and processResult clears it before
 * handling each result. A USB permission request is followed by a once-per-second poll run on a
 * Handler, and onPause removes any pending poll. All status text goes to eProg through the two
 * showWarn overloads.
 */
package com.melrazo.group.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melrazo.group.R;
import com.melrazo.group.biometric.BiometricClass;
import com.melrazo.group.biometric.IdentResult;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.driver.FingerReader;
import com.melrazo.group.driver.IFingerEvent;
import com.melrazo.group.driver.ReaderOperation;
import com.melrazo.group.driver.SyncStoreTask;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.FingerRecord;
import com.melrazo.group.model.FingerStoreRecord;

import java.util.List;

public class FingerTestActivity extends AppCompatActivity {
    /**
     * The operation this screen is waiting on, where None means idle. processResult switches on
     * the value that was current when the reader answered.
     */
    private enum StoreOperation {
        None,
        Sensor, GetImage,
        EraseOne, EraseAll, GetEmpty,
        Identify
    }

    /**
     * Set by the start buttons and cleared by processResult, so it tells which button a reader
     * callback belongs to.
     */
    StoreOperation curOperation;
    ReaderOperation readerOp;

    /**
     * How fingerListner classifies a reader callback before handing it to processResult; message
     * callbacks are passed on as Error.
     */
    private enum ReaderResult {
        None,
        Success,
        Error,
        Timeout,
        Message
    }

    int curStore, curIndex, curStoreIdx;

    FingerReader reader;
    SyncStoreTask syncStoreTask;
    UiHandler uiHandler;

    MowJoodApplication appl;
    Context mContext;

    boolean bErased;

    List<FingerStoreRecord> mStoreList;
    FingerStoreRecord storeRecord;
    List<FingerRecord> mPending;

    /**
     * The single status line that every showWarn call overwrites.
     */
    TextView eProg;

    Button btnSensor, btnGetImage,
            btnIdentify,
            btnEraseAll,
            btnImei, btnUsb, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MowJoodApplication.setLocaleSa(this);

        setContentView(R.layout.activity_finger_test);
        findViewById(R.id.imgViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FingerTestActivity.this.finish();
            }
        });
        this.setTitle(R.string.title_store);
        appl = MowJoodApplication.Me;
        mContext = getApplicationContext();

        // fingerListner is a field initializer, so it already exists when onCreate passes it here
        // as the reader's event sink.
        reader = appl.getFingerReader(fingerListner);

        eProg = findViewById(R.id.eProg);

        btnSensor = findViewById(R.id.btnSensor);
        btnGetImage = findViewById(R.id.btnGetBmp);
        btnEraseAll = findViewById(R.id.btnEraseAll);
        btnIdentify = findViewById(R.id.btnIdentify);

        btnImei = findViewById(R.id.btnImei);
        btnUsb = findViewById(R.id.btnUsb);

        btnCancel = findViewById(R.id.btnCancel);

        // Starting idle lets the first button press through the busy check.
        curOperation = StoreOperation.None;
        btnSensor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Rejecting a second start keeps a pending result from being routed to the wrong
                // operation once curOperation is overwritten.
                if (curOperation != StoreOperation.None) {
                    Toast.makeText(FingerTestActivity.this, "Please Wait Cur Op", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without USB permission no reader task is sent, and the message points the user
                // to the USB button.
                if (!reader.isPermitted()) {
                    showWarn(0, R.string.msg_usb_permission);
                    return;
                }
                // Restart the retry count; processResult re-issues IsFinger after each timeout
                // until it reaches MAX_TRY.
                tries = 0;
                curOperation = StoreOperation.Sensor;
                readerOp = ReaderOperation.IsFinger;
                // The task runs asynchronously, and its outcome arrives later through
                // fingerListner.
                reader.doTask(readerOp, 0, null);
                showWarn(0, R.string.msg_place_finger);
            }
        });

        btnGetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (curOperation != StoreOperation.None) {
                    Toast.makeText(FingerTestActivity.this, "Please Wait Cur Op", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!reader.isPermitted()) {
                    showWarn(0, R.string.msg_usb_permission);
                    return;
                }
                // A successful ReadImage returns image bytes, which processResult passes to
                // showImage.
                curOperation = StoreOperation.GetImage;
                readerOp = ReaderOperation.ReadImage;
                reader.doTask(readerOp, 0, null);
                showWarn(0, R.string.msg_place_finger);
            }
        });

        btnIdentify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (curOperation != StoreOperation.None) {
                    Toast.makeText(FingerTestActivity.this, "Please Wait Cur Op", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Identify also requests ReadImage; processResult tells it apart from GetImage
                // only by curOperation.
                curOperation = StoreOperation.Identify;
                readerOp = ReaderOperation.ReadImage;
                reader.doTask(readerOp, 0, null);
                showWarn(0, R.string.msg_place_finger);
            }
        });

        btnEraseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (curOperation != StoreOperation.None) {
                    Toast.makeText(FingerTestActivity.this, "Please Wait Cur Op", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Asks for confirmation first; the positive button deletes every listed template
                // by finger number on the UI thread and does not touch curOperation.
                new AlertDialog.Builder(FingerTestActivity.this)
                        .setTitle("title").setMessage("Erase ALL Store?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                List<FingerRecord> list = appl.getDb().listFingerTemplates();
                                if (list.size() > 0) {
                                    for (FingerRecord one : list) {
                                        appl.getDb().deleteFinger(one.getFingerNo());
                                    }
                                }
                                // The count is the size of the list read before deleting, so 3
                                // stored templates show "Erased ALL store ... 3".
                                showWarn("Erased ALL store ... " + list.size());
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        btnImei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // On Android 10 (Q) and later ANDROID_ID is used because the IMEI is not available
                // to ordinary apps there; older versions ask TelephonyManager for the device id.
                TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String err;
                String imei = "";
                if (telephonyManager != null) {
                    err = "";
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                        } else {
                            imei = telephonyManager.getDeviceId();
                        }
                    } catch (NullPointerException ex) {
                        err = "Error :" + ex.getMessage();
                        imei = "";
                    } catch (SecurityException ex1) {
                        err = "Error :" + ex1.getMessage();
                        imei = "";
                    }
                } else {
                    err = "Can not Open Telephony manager";
                }

                // With no identifier, Util.getMacAddr is the fallback; any non-empty identifier
                // replaces the error text, so the line shows either an identifier or the reason it
                // is missing.
                if (imei == null || imei.equals(""))
                    imei = Util.getMacAddr();
                if (!imei.equals(""))
                    err = imei;
                showWarn("IMEI =" + err + " Driver=" + reader.getName());
            }
        });

        btnUsb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // When permission is already held, the user must confirm before it is reset and
                // requested again; otherwise it is requested directly.
                if (reader.isPermitted()) {
                    AlertDialog.Builder alertbox = new AlertDialog.Builder(FingerTestActivity.this);
                    alertbox.setTitle("title");
                    alertbox.setMessage(R.string.msg_usb_again);
                    alertbox.setIcon(android.R.drawable.ic_dialog_alert);
                    alertbox.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            reader.resetPermission();
                            requestPermission();
                        }
                    });
                    alertbox.setNegativeButton(android.R.string.no, null);
                    alertbox.show();
                } else {
                    requestPermission();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                FingerTestActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the permission poll when leaving the screen, so runnableCode no longer reposts
        // itself or writes to eProg.
        handler.removeCallbacks(runnableCode);
    }

    /**
     * Countdown for runnableCode, which requestPermission sets to 15.
     */
    private int waitPermission = 0;
    /**
     * Created without a Looper argument during activity construction, so it posts to the main
     * thread, which runnableCode's log line also says.
     */
    private Handler handler = new Handler();

    /**
     * Checks permission first and stops with a ready message once it is granted. Otherwise it
     * decrements the countdown and reposts itself after 1000 ms while the count stays above zero.
     * From 15 it shows 14 down to 1 and times out on the fifteenth run, about 14 seconds after the
     * request.
     */
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            if (reader.isPermitted()) {
                showWarn(0, R.string.msg_usb_ready);
                return;
            }
            Log.d("Handlers", "Called on main thread");
            // Poll once per second until permission is granted or the countdown runs out
            waitPermission--;
            if (waitPermission > 0) {
                String str = getString(R.string.msg_usb_wait) + " .. " + waitPermission;
                showWarn(str);
                handler.postDelayed(runnableCode, 1000);
            } else {
                showWarn(0, R.string.msg_oper_timeout);
            }
        }
    };

    private void requestPermission() {
        showWarn(0, R.string.msg_usb_requesting);
        // initReader is called before polling starts; the poll itself only reads isPermitted.
        reader.initReader();

        waitPermission = 15;
        // Clearing any queued run first keeps two countdown chains from decrementing
        // waitPermission twice per second when the request is repeated.
        handler.removeCallbacks(runnableCode);
        handler.post(runnableCode);
    }

    /**
     * Decodes the captured bytes with BitmapFactory and shows the bitmap in a dialog built from
     * image_layout; OK sets curOperation back to None and dismisses the dialog.
     */
    private void showImage(byte[] imageBytes) {
        final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.image_layout,
                (ViewGroup) findViewById(R.id.layout_root));
        final ImageView image = (ImageView) layout.findViewById(R.id.fullimage);
        image.setImageBitmap(bitmap);
        alert.setView(layout);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                curOperation = StoreOperation.None;
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Adapts IFingerEvent to processResult. The callback id becomes processResult's bytes
     * argument, message callbacks arrive as Error with the text as the result object, and timeouts
     * carry no object.
     */
    IFingerEvent fingerListner = new IFingerEvent() {
        @Override
        public void success(ReaderOperation operation, int id, Object arg) {
            processResult(ReaderResult.Success, operation, id, arg);
        }

        @Override
        public void error(ReaderOperation operation, int id, Object arg) {
            processResult(ReaderResult.Error, operation, id, arg);
        }

        @Override
        public void message(ReaderOperation operation, String msg) {
            processResult(ReaderResult.Error, operation, 0, msg);
        }

        @Override
        public void timeOut(ReaderOperation operation) {
            processResult(ReaderResult.Timeout, operation, 0, null);
        }
    };

    /**
     * Timeout limit for the Sensor check: timeouts 1 to 9 re-issue IsFinger, and the tenth stops,
     * so at most 10 IsFinger tasks run per press.
     */
    final public static int MAX_TRY = 10;
    int tries = 0;

    /**
     * A result arriving while curOperation is None is reported as cancelled and ignored. Otherwise
     * the operation is saved and cleared before the switch, so every early return leaves the
     * screen idle; only the Sensor retry sets it again.
     */
    private void processResult(ReaderResult res, ReaderOperation op, int bytes, Object res_object) {
        if (StoreOperation.None == curOperation) {
            showWarn("Operation Cancelled by User");
            return;
        }

        final StoreOperation oldOp = curOperation;
        curOperation = StoreOperation.None;
        switch (oldOp) {
            case Sensor:
                if (ReaderResult.Success == res) {
                    showWarn(0, R.string.store_sensor_ok);
                } else if (ReaderResult.Timeout == res) {
                    // For example, with tries at 9 the next timeout makes it 10, which is no
                    // longer below MAX_TRY, so "Sensor Timeout" is shown.
                    tries += 1;
                    if (tries < MAX_TRY) {
                        showWarn("Waiting ... " + tries + " of " + MAX_TRY);
                        curOperation = StoreOperation.Sensor;
                        readerOp = ReaderOperation.IsFinger;
                        reader.doTask(readerOp, 0, null);
                    } else {
                        showWarn("Sensor Timeout ... ");
                    }
                } else {
                    showWarn("Sensor Error ... ");
                }
                break;
            case GetImage:
                if (ReaderResult.Success == res) {
                    showImage((byte[]) res_object);
                } else if (ReaderResult.Timeout == res) {
                    showWarn("Get Image Timeout ... ");
                } else {
                    showWarn("Get Image Error ... ");
                }
                break;
            case Identify:
                BiometricClass bio = appl.getBio();

                if (ReaderResult.Success == res) {
                    // Without enrolled templates the matcher is not called at all.
                    if (bio.getEnrollCount() == 0) {
                        showWarn(" no templates in DB");
                        return;
                    }

                    // The reader bytes are turned into a bitmap with Util.BitmapFromBa and matched
                    // against the enrolled templates; a null or empty list means no match.
                    List<IdentResult> list = bio.identify(Util.BitmapFromBa((byte[]) res_object));
                    if (list == null || list.size() == 0) {
                        showWarn(" no match was found");
                        return;
                    }
                    // The highest score wins. Because the test is strict, ties keep the earlier
                    // entry, so scores 40, 75, 75 select the second entry's ID.
                    int max = -1;
                    String id = "";
                    for (IdentResult it : list) {
                        if (it.Score > max) {
                            max = it.Score;
                            id = it.ID;
                        }
                    } // for

                    // The winning ID string is converted with Util.getInt and looked up as a
                    // finger number; a missing record is reported with the raw ID string.
                    int fingerID = Util.getInt(0, id);
                    FingerRecord record = appl.getDb().getFinger(fingerID);
                    if (record == null) {
                        showWarn(" no finger record for ID=" + id);
                        return;
                    }
                    // The finger record's employee ID leads to the employee, whose name and ID are
                    // shown together with the finger position.
                    EmployeeModel model = appl.getDb().getEmployeeFromEmpID(record.getEmpID());
                    String det = "emp (" + model.getEmpName() + ") " + "ID=" + model.getEmpID();
                    showWarn(det + " finger=" + record.getPosition().string(this));
                } else if (ReaderResult.Timeout == res) {
                    showWarn("Identify Timeout ... ");
                } else {
                    showWarn("Identify Error ... ");
                }
                break;
            // These branches only show a message.
            case EraseOne:
                showWarn("Please go to employee screen");
                break;
            case GetEmpty:
                showWarn("There is limit to finger store");
                break;
        } // switch
    }

    /**
     * level is not used; both overloads simply replace the text in eProg.
     */
    public void showWarn(int level, int res_id) {
        eProg.setText(res_id);
    }

    public void showWarn(String err) {
        eProg.setText(err);
    }
}
