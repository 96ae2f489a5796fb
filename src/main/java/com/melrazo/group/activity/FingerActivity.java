/*
 * Runs a two-touch fingerprint enrollment for one employee and finger, then stores the result when
 * Save is pressed. onCreate reads the employee number and finger position from the intent and
 * starts acquisition three seconds later. Every reader callback lands in gotResult, which moves
 * curOper through EnrollScan, EnrollWait and VerifyScan and issues the next ReadImage task. When
 * the two captures verify against each other, the chosen capture is kept in curFinger and
 * saveFinger inserts it through the database. showWarn both shows the prompt and arms the timeout:
 * when its blinking animation ends, animEvent sends a still-active operation back to Idle.
 */
package com.melrazo.group.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnenor.biometrics.NFIQQuality;
import com.melrazo.group.R;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.driver.FingerReader;
import com.melrazo.group.driver.IFingerEvent;
import com.melrazo.group.driver.ReaderOperation;
import com.melrazo.group.driver.ReaderResult;
import com.melrazo.group.model.EmployeeModel;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;

import java.util.Date;

public class FingerActivity  extends AppCompatActivity {
    /**
     * States of the capture sequence. Idle accepts a new start, EnrollScan waits for the first
     * capture, EnrollWait for the finger to leave the sensor, and VerifyScan for the second
     * capture. Store holds a matched record until Save is pressed, and Stop marks a cancelled or
     * finished run that animEvent returns to Idle when its message ends.
     */
    private enum AcquireOperation {
        Idle,
        EnrollScan,
        EnrollWait,
        VerifyScan,
        Store,
        Stop,
    }

    public static final String EMP_NO    = "empNo";
    public static final String FINGER           = "position";
    /**
     * Timeouts in milliseconds, passed to showWarn as the blink duration; if the blink ends while
     * the state is still active, animEvent treats it as a timeout. For example, after a match the
     * state is Store with WAIT_STORE, so Save must be pressed within 8 seconds, or stopAcquire
     * resets to Idle and Save then shows msg_must_enroll.
     */
    public static final int    WAIT_ENROLLSCAN  = 20 * 1000;
    public static final int    WAIT_ENROLLWAIT  = 20 * 1000;
    public static final int    WAIT_VERIFYSCAN  = 20 * 1000;
    public static final int    WAIT_STORE       = 8 * 1000;
    public static final int    WAIT_STOP        = 4 * 1000;

    private static final @ColorRes int COLOR_BLACK = android.R.color.black;
    private static final @ColorRes int COLOR_RED   = android.R.color.holo_red_light;

    MowJoodApplication appl;
    Context       mContext;
    EmployeeModel emp  = null;

    TextView  eEmpName;
    TextView  eEmpID;
    TextView  tvWarn;
    TextView  btnSave;
    TextView  btnRepeat;
    TextView  btnCancel;

    String    empID;
    String    empNo;

    FingerRecord   curFinger;

    FingerReader   reader;
    Animation      anim;
    UiHandler      uiHandler;

    AcquireOperation   curOper        = AcquireOperation.Idle;
    FingerPosition     curPosition    = FingerPosition.Unknown;
    /**
     * Buffers for the first (enroll) and second (verify) captures: raw image bytes, extracted
     * templates and quality values compared against NFIQQuality. startAcquire and stopAcquire
     * clear them, and a match clears them after one pair is copied into curFinger.
     */
    byte[]             firstFinger;
    byte[]             secondFinger;
    byte[]             firstTemplate;
    byte[]             secondTemplate;
    int                tries;
    /**
     * Set by the Repeat button while an operation runs. The next reader callback sees it, shows
     * the cancel message and enters Stop instead of handling the result.
     */
    boolean            needStop;
    int                firstNfiq;
    int                secondNfiq;

    /**
     * Forwards every reader callback to gotResult, tagged with its ReaderResult kind. gotResult
     * never reads the value and only tells Success apart from everything else.
     */
    IFingerEvent fingerListner = new IFingerEvent() {
        @Override
        public void success(ReaderOperation oper, int value, Object data) {
            Log.i("Finger", "------ success, " + value);
            gotResult(oper, ReaderResult.Success, value, data);
        }

        @Override
        public void error(ReaderOperation oper, int value, Object data) {
            Log.i("Finger", "------ error " + value);
            gotResult(oper, ReaderResult.Error, value, data);
        }

        @Override
        public void message(ReaderOperation oper, String message) {
            Log.i("Finger", "------ message " + message);
            gotResult(oper, ReaderResult.Message, 0, message);
        }

        @Override
        public void timeOut(ReaderOperation oper) {
            Log.i("Finger", "------ timeout");
            gotResult(oper, ReaderResult.Timeout, 0, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger);
        findViewById(R.id.imgViewBack).setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                finish();
            }
        });

        setTitle(R.string.title_finger);
        appl = MowJoodApplication.Me;
        mContext = getApplicationContext();
        uiHandler = new UiHandler(this);

        // The reader is obtained with this activity's listener, so its results arrive in
        // gotResult.
        reader    = appl.getFingerReader(fingerListner);
        curOper   = AcquireOperation.Idle;
        curPosition = FingerPosition.Unknown;

        eEmpName = (TextView) findViewById(R.id.eEmpName);
        eEmpID = (TextView) findViewById(R.id.eEmpID);
        tvWarn = (TextView) findViewById(R.id.tvWarn);
        btnRepeat = (TextView) findViewById(R.id.btnRepeat);
        btnSave = (TextView) findViewById(R.id.btnSubmit);
        btnCancel = (TextView) findViewById(R.id.btnCancel);

        btnRepeat.setText(R.string.btn_repeat);

        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, so callers must pass EMP_NO. An
        // empty value opens the screen with a blank EmployeeModel and an empty empID, which the
        // Save button then refuses.
        empNo =  intent.getStringExtra(EMP_NO);

        if( empNo.isEmpty() ){
            emp = new EmployeeModel();
            empID = "";
        }
        else {
            emp = appl.getDb().getEmployeeFromEmpID(empNo);
            empID = emp.getEmpID();
        }

        int v = intent.getIntExtra(FINGER, 0);
        // FingerListActivity passes its grid index here as the position value.
        curPosition = FingerPosition.valueOf(v);
        curOper   = AcquireOperation.Idle;
        Log.i("finger", " empID = " + emp.getEmpID() + ", selected finger " + getString(curPosition.strId()) );

        eEmpName.setText(emp.getEmpName());
        eEmpID.setText(empID);
        tvWarn.setText(R.string.msg_please_wait);


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save is refused first when the user-access model disables fingerprint
                // enrollment, then when no employee is set; saveFinger itself checks the
                // acquisition state.
                if(appl.getUacModel().getEnrolment_finger_print() == 0) {
                    showToast(getResources().getString(R.string.msg_enrolment_finger_print));
                    return;
                }
                if( empID.equals("") ){
                    Toast.makeText(mContext, R.string.msg_select_emp, Toast.LENGTH_LONG).show();
                    return;
                }
                saveFinger();
            }});
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Repeat button doubles as Stop. While a run is active it only raises
                // needStop, which takes effect at the next reader callback. In Stop it is refused
                // until animEvent returns the state to Idle.
                if( curOper == AcquireOperation.Stop ) {
                    Toast.makeText(mContext, R.string.msg_wait_cur_oper, Toast.LENGTH_LONG).show();
                    return;
                }
                if (curOper != AcquireOperation.Idle ) {
                    needStop = true;
                }
                else {
                    startAcquire();
                }
            }});
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }});

        // Acquisition starts on its own three seconds after creation, through the same guards as a
        // manual Repeat press.
        Handler delay = new Handler();
        Runnable run0 = new Runnable() {
            @Override
            public void run() {
                startAcquire();
            }
        };
        delay.postDelayed(run0, 3 * 1000);
    }

    /**
     * Starts a run only from Idle and only with a known finger position. It resets the capture
     * buffers and sets phaseOne so that the first successful read is dropped, then asks the reader
     * for an image. The prompt blinks for WAIT_ENROLLSCAN, which also limits how long the reader
     * may stay silent.
     */
    public void startAcquire() {
        if( curPosition == FingerPosition.Unknown ){
            Toast.makeText(mContext, R.string.msg_select_finger, Toast.LENGTH_LONG).show();
            return;
        }
        if( curOper == AcquireOperation.Stop ){
            Toast.makeText(mContext, R.string.msg_select_finger, Toast.LENGTH_LONG).show();
            return;
        }
        if( curOper != AcquireOperation.Idle ){
            Toast.makeText(mContext, R.string.msg_wait_cur_oper, Toast.LENGTH_LONG).show();
            return;
        }

        needStop = false;
        phaseOne = true;
        curOper = AcquireOperation.EnrollScan;

        firstFinger = secondFinger = null;
        firstTemplate = secondTemplate = null;
        firstNfiq = secondNfiq = 0;

        showWarn(WAIT_ENROLLSCAN, R.string.msg_place_finger);
        btnRepeat.setText(R.string.btn_stop);
        reader.doTask(ReaderOperation.ReadImage, 1, null);
    }

    /**
     * Returns to Idle and clears the capture buffers without telling the reader anything. The
     * message appears one second later for WAIT_STOP; because the state is then Idle, the end of
     * that blink makes animEvent show msg_press_restart with no time limit.
     */
    public void stopAcquire(@StringRes final int  resId) {
        needStop = false;
        curOper  = AcquireOperation.Idle;
        firstFinger = secondFinger = null;
        firstTemplate = secondTemplate = null;
        firstNfiq = secondNfiq = 0;

        btnRepeat.setText(R.string.btn_repeat);
        Handler delay = new Handler();
        Runnable run0 = new Runnable() {
            @Override
            public void run() {
                showWarn(WAIT_STOP, resId);
            }
        };
        delay.postDelayed(run0, 1000);
    }

    /**
     * Inserts the matched record held in curFinger. Only the Store state is accepted, and a finger
     * number of -1 marks a record built by gotResult but not yet inserted. The number is set to 0
     * before insertion, and a returned number above 0 counts as success.
     */
    public void saveFinger(){
        if( curOper != AcquireOperation.Store ){
            showWarn(5000, R.string.msg_must_enroll);
            return;
        }

        if( curFinger != null && curFinger.getFingerNo() == -1 ){
            // Clearing the position and entering Stop refuses a second Save, so the same capture
            // cannot be inserted twice. Once animEvent returns the state to Idle, startAcquire
            // still refuses because the position is Unknown.
            curPosition = FingerPosition.Unknown;
            curOper = AcquireOperation.Stop;

            curFinger.setFingerNo(0);
            long no = appl.getDb().insertFinger(curFinger);
            if( no > 0 ){
                Toast.makeText(mContext, R.string.msg_register_success, Toast.LENGTH_LONG).show();
                showWarn(WAIT_STOP, R.string.msg_register_success);
            }
            else {
                Toast.makeText(mContext, R.string.msg_register_failed, Toast.LENGTH_LONG).show();
                showWarn(WAIT_STOP, R.string.msg_register_failed);
            }
            return;
        }
        showWarn(5000, R.string.msg_must_enroll);
    }

    /**
     * True from startAcquire until the first successful read in EnrollScan. That read is dropped
     * and a new ReadImage with argument 0 is issued, so only the second successful read becomes
     * the enrollment image.
     */
    boolean phaseOne;

    /**
     * State machine driven by reader callbacks. Each branch either issues the next ReadImage task,
     * which produces the next callback, or ends the chain in Store or Stop. Every showWarn call
     * restarts the timeout, so a state lasts as long as callbacks keep arriving. Callbacks in
     * Idle, Store or Stop match no case and change nothing.
     */
    private void gotResult(ReaderOperation oper, ReaderResult result, int value, Object data) {
        Log.i("Reader Result", "------ state=" + curOper + " oper="+ oper + "-- result= " + result);
        // A pending stop overrides any result. No new reader task is issued, so the chain of reads
        // ends here.
        if (needStop) {
            showWarn(WAIT_STOP, R.string.msg_user_cancel);
            curOper = AcquireOperation.Stop;
            return;
        }

        switch (curOper) {
            case EnrollScan:
                if (result == ReaderResult.Success) {
                    if ((phaseOne)) {
                        phaseOne = false;
                        showWarn(WAIT_ENROLLSCAN, R.string.msg_scanning_finger);
                        reader.doTask(ReaderOperation.ReadImage, 0, null);
                        break;
                    }

                    // The image bytes are turned into a Bitmap, and the biometric engine extracts
                    // the enrollment template from it.
                    firstFinger = (byte[]) data;
                    Bitmap bitmap = Util.BitmapFromBa(firstFinger);
                    firstTemplate = appl.getBio().extractTemplateImm(bitmap);
                    firstNfiq = 3;

                    // An unknown or poor quality value keeps the state in EnrollScan and reads
                    // again, and the bad-finger prompt restarts the timeout.
                    if (firstNfiq == NFIQQuality.UNKNOWN.getValue() || firstNfiq == NFIQQuality.POOR.getValue()) {
                        showWarn(WAIT_ENROLLWAIT, R.string.msg_bad_finger);
                        reader.doTask(ReaderOperation.ReadImage, 1, null);
                        break;
                    }
                    // After a good capture the reader keeps polling while the finger stays down;
                    // EnrollWait moves on as soon as a read no longer succeeds.
                    curOper = AcquireOperation.EnrollWait;
                    showWarn(WAIT_ENROLLWAIT, R.string.msg_remove_finger);
                    reader.doTask(ReaderOperation.ReadImage, 1, null);
                } else {
                    reader.doTask(ReaderOperation.ReadImage, 0, null);
                }
                break;

            case EnrollWait:
                // A success here means the finger is still on the sensor, so the read is repeated.
                // Any other result (error, message or timeout) is taken as the finger having been
                // lifted and starts the verify capture.
                if (result == ReaderResult.Success) {
                    reader.doTask(ReaderOperation.ReadImage, 1, null);
                } else {
                    showWarn(WAIT_ENROLLWAIT, R.string.msg_place_finger_again);
                    curOper = AcquireOperation.VerifyScan;
                    reader.doTask(ReaderOperation.ReadImage, 1, null);
                }
                break;

            case VerifyScan:
                if (result == ReaderResult.Success) {
                    secondFinger = (byte[]) data;
                    Bitmap bitmap = Util.BitmapFromBa(secondFinger);
                    secondTemplate = appl.getBio().extractTemplateImm(bitmap);
                    secondNfiq = 3;

                    Log.i("Reader Result", "check nfiq=" + secondNfiq);

                    // A negative value and an unknown or poor value each re-prompt and read again
                    // without leaving VerifyScan.
                    if (secondNfiq < 0) {
                        Log.i("Reader Result", "check templates " + curOper + " nfiq=" + secondNfiq);
                        showWarn(WAIT_VERIFYSCAN, R.string.msg_bad_finger);
                        reader.doTask(ReaderOperation.ReadImage, 1, null);
                        break;
                    }

                    if (secondNfiq == NFIQQuality.UNKNOWN.getValue() || secondNfiq == NFIQQuality.POOR.getValue()) {
                        Log.i("Reader Result", "check templates " + curOper + " nfiq=" + secondNfiq);
                        showWarn(WAIT_VERIFYSCAN, R.string.msg_bad_finger);
                        reader.doTask(ReaderOperation.ReadImage, 1, null);
                        break;
                    }

                    // The new image is checked against the first capture's template, and only a
                    // match produces a record.
                    boolean ret = appl.getBio().verifyImm(bitmap, firstTemplate);

                    if (ret) {
                        Log.i("Reader Result", "matched templates " + curOper);
                        curFinger = new FingerRecord();
                        // -1 marks the record as matched but not yet saved; saveFinger checks for
                        // it.
                        curFinger.setFingerNo(-1);
                        // The capture with the lower or equal quality value is stored. With equal
                        // values, as when both are 3, the first capture's image and template are
                        // kept.
                        if (firstNfiq <= secondNfiq) {
                            curFinger.setTemplate(firstTemplate);
                            curFinger.setFinger(firstFinger);
                        } else {
                            curFinger.setTemplate(secondTemplate);
                            curFinger.setFinger(secondFinger);
                        }

                        curFinger.setPosition(curPosition);
                        curFinger.setEmpID(empID);
                        curFinger.setAlgo("");
                        curFinger.setUpdBy("mobile");
                        curFinger.setUpdAt(new Date());
                        curFinger.setTAS(0);

                        // The quality fields stay at -1 until the next startAcquire resets them to
                        // 0.
                        firstFinger = secondFinger = null;
                        firstTemplate = secondTemplate = null;
                        firstNfiq = secondNfiq = -1;

                        // Store waits for the Save button. If WAIT_STORE passes first, animEvent
                        // takes the timeout path to Idle.
                        curOper = AcquireOperation.Store;
                        showWarn(WAIT_STORE, R.string.msg_press_save);
                    } else {
                        Log.i("Reader Result", "not matched templates " + curOper);
                        // A mismatch ends the run. A restart needs Idle, which animEvent restores
                        // when this message ends.
                        curOper = AcquireOperation.Stop;
                        showWarn(WAIT_STOP, R.string.msg_fingers_no_match);
                        break;
                    }
                } else {
                    // Any non-success result during verify just repeats the read.
                    reader.doTask(ReaderOperation.ReadImage, 1, null);
                }
                break;
        }
    }


    public void showWarn(int duration, @StringRes int msg_rid){
        showWarn(duration, msg_rid, COLOR_BLACK);
    }

    /**
     * Shows the message and blinks it with an alpha animation; the end of that animation is the
     * activity's timeout signal.
     */
    public void showWarn(int duration, @StringRes int msg_rid, @ColorRes int color_rid){
        Log.i("Enroll Acquire", "---------- Show WARN" );

        // The old listener is removed before cancelling, because cancelling a running animation
        // calls onAnimationEnd. Without this, the message being replaced would trigger a state
        // change in animEvent.
        if( anim != null ){
            anim.setAnimationListener(null);
            anim.cancel();
            anim = null;
        }

        String msg = getString(msg_rid);
        tvWarn.setText(msg);

        // Blinking message, limited to the given duration unless it is -1
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1500);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        // For any other duration the fade repeats without limit, and restrictDuration cuts the
        // whole animation at that many milliseconds. For example, 20000 ms covers about thirteen
        // 1.5-second fades.
        if( duration == -1 )
            anim.setRepeatCount(duration);
        else {
            anim.setRepeatCount(-1);
            anim.restrictDuration(duration);
        }

        anim.setAnimationListener(animEvent);

        tvWarn.startAnimation(anim);
    }

    /**
     * Reads the end of a blink by state. Idle shows the restart prompt with no time limit, and
     * Stop becomes Idle through stopAcquire. Any other state means no callback or Save press came
     * in time, which is reported as a timeout.
     */
    public Animation.AnimationListener animEvent = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.i("Animation", "------ END");
            if( curOper == AcquireOperation.Idle ){
                showWarn(-1, R.string.msg_press_restart);
            }
            else
            if( curOper == AcquireOperation.Stop ){
                curOper = AcquireOperation.Idle;
                btnRepeat.setText(R.string.btn_repeat);
                stopAcquire(R.string.msg_press_restart);
            }
            else {
                stopAcquire(R.string.msg_oper_timeout);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Shows a short toast on the UI thread and centres its text when the toast has a LinearLayout
     * view with a child. When getView returns null, the toast is shown unchanged.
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
}
