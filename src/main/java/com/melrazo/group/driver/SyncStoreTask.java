/*
 * Background job that keeps the finger reader's template memory in step with the database tables
 * of finger records and stored slots. doInBackground runs up to four phases in a fixed order,
 * whatever order the op codes arrive in. First it clears the memory, then drops stored rows that
 * have no finger record, then stores pending templates in free slots, and finally drops slots
 * whose template fails verification. Every reader call goes through doReader, which starts a task
 * and waits while the reader is busy. The reader's callbacks arrive in fingerListner, which writes
 * the shared result fields under lock for doReader to read.
 */
package com.melrazo.group.driver;

import android.os.AsyncTask;
import android.util.Log;

import com.melrazo.group.R;
import com.melrazo.group.common.ITimerTick;
import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;
import com.melrazo.group.data.ISyncEvent;
import com.melrazo.group.model.FingerPosition;
import com.melrazo.group.model.FingerRecord;
import com.melrazo.group.model.FingerStoreRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SyncStoreTask extends AsyncTask<Integer, String, Integer> {


    /**
     * Op codes passed to execute; doInBackground only tests whether each code is present, so order
     * and duplicates do not matter.
     */
    public static final Integer OP_ERASE_ALL = 1;
    public static final Integer OP_VERIFY_DB = 2;
    public static final Integer OP_PENDING  = 3;
    public static final Integer OP_VERIFY_FP = 4;
    public static final Integer OP_SENSOR = 5;
    public static final Integer OP_GET_IMAGE = 6;
    /**
     * Guards resultStat, resultParam and resultObj, which listener callbacks write and doReader
     * reads.
     */
    private final Object lock = new Object();
    /**
     * Set by stop() and checked only before each phase starts, so a phase that is already running
     * finishes first.
     */
    private boolean needStop = false;
    private boolean needExit = false;
    private boolean bRunning = false;
    private ReaderResult resultStat;
    private int resultParam;
    private Object resultObj;
    /**
     * Turns each callback into a stored result. Every callback, a message included, overwrites the
     * previous result, so doReader sees only the last one.
     */
    private IFingerEvent fingerListner = new IFingerEvent() {
        @Override
        public void success(ReaderOperation oper, int param, Object obj) {
            Log.i("Fimger", "------ success, "+param);
           setResult(ReaderResult.Success, param, obj);
        }

        @Override
        public void error(ReaderOperation oper, int errorCode, Object obj) {
            Log.i("Fimger", "------ error"+errorCode);
            setResult(ReaderResult.Error, errorCode, obj);
        }

        @Override
        public void message(ReaderOperation oper, String message) {
            Log.i("Fimger", "------ message"+message);
            setResult(ReaderResult.Message, 0, message);
        }

        @Override
        public void timeOut(ReaderOperation oper) {
            Log.i("Fimger", "------ timeout");
            setResult(ReaderResult.Timeout, 0, null);
        }
    };

    private ISyncEvent syncEvent;

    public SyncStoreTask(ISyncEvent listener) { this.syncEvent = listener; }

    /**
     * True from the start of doInBackground until onPostExecute runs on the UI thread.
     */
    public boolean isRunning() {return bRunning;}

    public void stop() {needStop = true;}

    private MowJoodApplication appl = MowJoodApplication.Me;
    /**
     * Fields are initialised in declaration order, so this line must stay below appl and
     * fingerListner; placed above either one, it would use a null value.
     */
    private FingerReader reader = appl.getFingerReader(fingerListner);

    private String readStr(int id) {
        return appl.getResources().getString(id);
    }

    private ReaderResult readResult() {
        synchronized (lock) {
            return resultStat;
        }
    }

    // Runs the reader operation up to three times until it finishes with success
    private boolean doReader(ReaderOperation oper, int par, Object obj){
        // A one-element array lets the anonymous tick callback set the flag, because captured
        // locals must be effectively final.
        final boolean[] bResult = {false};
        boolean bFinish = true;
        for (int i = 0; i<3; i++ ) {
            bResult[0] = false;
            // Clearing the result first stops a Success left over from an earlier call from
            // counting for this attempt.
            setResult(ReaderResult.None, 0, null);
            reader.doTask(oper,par, obj);
            // The tick returns false while the reader is busy, and returns true after setting the
            // flag once the reader is idle. If the flag is still false when popTimer returns, the
            // attempt counts as failed.
            Util.popTimer(10, 1000, new ITimerTick() {
                @Override
                public boolean tick(int count) {
                    if (reader.isBusy()) return false;
                    bResult[0] = true;
                    return true;}
            });
            bFinish = bResult[0];
            if (bFinish && readResult() == ReaderResult.Success) return true;
        }
        return false;
    }

    private void setResult(ReaderResult stat, int param, Object obj) {
        synchronized (lock) {
            resultStat = stat;
            resultParam = param;
            resultObj = obj;
        }
    }

    // Slot 0 is reserved; returns 0 when no free slot is found
    private int getFreeStore() {
        // Example: capacity 5 with stored slots 1 and 3 marks slots 0, 1 and 3, so the scan
        // returns 2. Every stored record number must be below the capacity, or the array index
        // throws.
        boolean[] bArray = new boolean[reader.getCapacity()];
        for (int i=0; i<reader.getCapacity(); i++) bArray[i] = false;
        bArray[0] = true;
        List<FingerStoreRecord> records = appl.getDb().listFingerStore();
        if (records == null || records.size() == 0) {
            // With no stored rows the first usable slot is 1, or there is none when the capacity
            // is 1.
            return reader.getCapacity() > 1 ? 1 : 0;
        }
        for (FingerStoreRecord record: records) {
            bArray[record.getRecordNo()] = true;
        }
        for (int i=0; i<reader.getCapacity(); i++) if (!bArray[i]) return i;
        return 0;
    }


    /**
     * Returns the stored-slot row for this employee and finger position, or null when there is
     * none.
     */
    private FingerStoreRecord isStored(String empNo, FingerPosition position) {
        List<FingerStoreRecord> records = appl.getDb().listFingerStore(empNo);
        if (records == null || records.size() == 0) {
            return null;
        }
        for (FingerStoreRecord record: records) {
            if (position == record.getPosition())
                return record;
        }
        return null;
    }

    private FingerRecord getFingerRecord(String empNo, FingerPosition position) {
        List<FingerRecord> records = appl.getDb().listFingers(empNo);
        if (records == null || records.size() == 0) {
            return null;
        }
        for (FingerRecord record: records) {
            if (position == record.getPosition())
                return record;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected Integer doInBackground(Integer... params) {

        // The flags are reset here, so a stop() called before the task started has no effect.
        needExit = false;
        needStop = false;
        bRunning = true;

        List<Integer> oList = Arrays.asList(params);

        if (oList.contains(OP_ERASE_ALL) && !needStop && !needExit) {
            // Database rows are removed only after the reader confirms the clear, so a failed
            // clear leaves both sides unchanged.
            if (doReader(ReaderOperation.ClearMemory, 0, null)) {
                List<FingerStoreRecord> records = appl.getDb().listFingerStore();
                for (FingerStoreRecord record : records) {
                    appl.getDb().deleteFingerStore(record.getFingerStoreNo());
                }
            }
        }

        if (oList.contains(OP_VERIFY_DB) && !needStop && !needExit) {
            // Remove stored entries that no longer have a matching finger record
            List<FingerStoreRecord> records = appl.getDb().listFingerStore();
            // Rows are gathered first and deleted afterwards, so the scan runs over an unchanged
            // list.
            List<FingerStoreRecord> deleteRecords = new ArrayList<FingerStoreRecord>();
            for (FingerStoreRecord record : records) {
                boolean match = false;
                List<FingerRecord> fingerRecords = appl.getDb().listFingers(record.getEmpID());
                for (FingerRecord fingerRecord : fingerRecords) {
                    if (fingerRecord.getPosition() == record.getPosition()) {
                        match = true;
                        break;
                    }
                }
                if (!match) {
                    deleteRecords.add(record);
                }
            }
            for (FingerStoreRecord deleteRecord : deleteRecords) {
                // getFreeStore never hands out slot 0, so such a row is dropped from the database
                // without a reader call.
                if (deleteRecord.getRecordNo() == 0) {
                    appl.getDb().deleteFingerStore(deleteRecord.getFingerStoreNo());
                }
                else {
                    // If the reader delete fails the row stays, and a later run tries it again.
                    if (doReader(ReaderOperation.DeleteStore, deleteRecord.getRecordNo(), null)) {
                        appl.getDb().deleteFingerStore(deleteRecord.getFingerStoreNo());
                    }
                }
            }
        }

        if (oList.contains(OP_PENDING) && !needStop && !needExit) {
            // Store finger records that are not yet in the reader memory
            List<FingerRecord> records  = appl.getDb().listAllFingers();
            List<FingerRecord> pendingRecords = new ArrayList<FingerRecord>();
            for (FingerRecord record : records) {
                // A finger counts as pending when no stored row matches its employee and position.
                if (isStored(record.getEmpID(), record.getPosition()) == null) {
                    pendingRecords.add(record);
                }
            }
            for (FingerRecord pendingRecord: pendingRecords) {
                // Reloaded by number before use; this copy is the one whose template gets updated.
                FingerRecord fingerRecord = appl.getDb().getFinger(pendingRecord.getFingerNo());
                // Recomputed from the database for each finger, so a slot taken by the previous
                // insert is skipped and a slot whose store failed is offered again. A result of 0
                // means the memory is full and ends the phase.
                int freeStore = getFreeStore();
                if (freeStore == 0) break;
                FingerStoreRecord storeRecord = new FingerStoreRecord();
                storeRecord.setFingerStoreNo(0);
                storeRecord.setRecordNo(freeStore);
                storeRecord.setEmpID(pendingRecord.getEmpID());
                storeRecord.setPosition(pendingRecord.getPosition());
                storeRecord.setSync(0L);
                storeRecord.setUpdAt(new Date());
                // A template shorter than 10 bytes is treated as missing. The reader derives one
                // from the finger image, the success callback leaves it in resultObj, and it is
                // saved to the database before being stored in the slot.
                if (fingerRecord.getTemplate() == null || fingerRecord.getTemplate().length < 10) {
                    if (doReader(ReaderOperation.TemplateFromImage, 0, fingerRecord.getFinger())) {
                        fingerRecord.setTemplate((byte[]) resultObj);
                        appl.getDb().updateFinger(fingerRecord);
                        if (doReader(ReaderOperation.StoreTemplate, freeStore, fingerRecord.getTemplate())) {
                            // The stored row is inserted only after the reader accepts the
                            // template, which keeps the table in step with reader memory.
                            appl.getDb().insertFingerStore(storeRecord);
                        }
                    }
                }
                else {
                    if (doReader(ReaderOperation.StoreTemplate, freeStore, fingerRecord.getTemplate())) {
                        appl.getDb().insertFingerStore(storeRecord);
                    }
                }
            }
        }

        if (oList.contains(OP_VERIFY_FP) && !needStop && !needExit) {
            // Remove stored entries whose template no longer verifies
            List<FingerStoreRecord> records = appl.getDb().listFingerStore();
            List<FingerStoreRecord> errorRecords = new ArrayList<FingerStoreRecord>();
            for (FingerStoreRecord record : records) {
                // A fingerNo of 0 means no finger record exists, and such rows are skipped in this
                // phase.
                int fingerNo = appl.getDb().getEmpFingerNo(record.getEmpID(), record.getPosition().value());
                if (fingerNo != 0) {
                    FingerRecord fingerRecord = appl.getDb().getFinger(fingerNo);
                    // Any outcome other than success after three attempts marks the slot as bad,
                    // including a timeout or a reader that stays busy.
                    if (!doReader(ReaderOperation.VerifyStore, record.getRecordNo(), fingerRecord.getTemplate())) {
                        errorRecords.add(record);
                    }
                }
            }
            for (FingerStoreRecord errorRecord : errorRecords) {
                // The database row is removed only when the reader delete succeeds.
                if (doReader(ReaderOperation.DeleteStore, errorRecord.getRecordNo(), null)) {
                    appl.getDb().deleteFingerStore(errorRecord.getFingerStoreNo());
                }
            }
        }

        // Called once after all phases, whether or not they were stopped.
        appl.leaveFingerReader();
        // These strings go to onProgressUpdate, which ignores them; doInBackground always returns
        // 0.
        publishProgress(readStr(R.string.msg_place_finger));
        publishProgress("Done");

        return 0;
    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Cleared on the UI thread after doInBackground returns; the switch takes no action for
        // any code.
        bRunning = false;
        switch (result) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    /**
     * A nested copy that shadows the package-level ReaderResult inside this class; resultStat and
     * readResult use this one.
     */
    private enum ReaderResult {None, Success, Error, Timeout, Message}

}
