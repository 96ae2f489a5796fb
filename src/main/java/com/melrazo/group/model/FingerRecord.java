/*
 * Holds one stored fingerprint for an employee: position, algorithm name, raw finger and template
 * bytes, validity, update details and a sync value. The static helpers read records through
 * MowJoodDB and check each sync value, where 0 marks a record that was never synced.
 */
package com.melrazo.group.model;

import com.melrazo.group.data.MowJoodDB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FingerRecord {

    private int mFingerNo ;
    private String mEmpID ;
    private String mAlgo ;
    private FingerPosition mPosition;
    private byte[] mFinger;
    private byte[] mTemplate;

    private boolean mValid;
    private String mUpdBy;
    private Date mUpdAt;
    private long mSync;
    private Integer mTas;

    public int getFingerNo() {
        return mFingerNo;
    }

    public void setFingerNo(int fingerNo) {
        mFingerNo = fingerNo;
    }

    public String getEmpID() {
        return mEmpID;
    }

    public void setEmpID(String empID) {
        mEmpID = empID;
    }

    public String getAlgo() {
        return mAlgo;
    }

    public void setAlgo(String algo) {
        this.mAlgo = algo;
    }

    public FingerPosition getPosition() {
        return mPosition;
    }

    public void setPosition(FingerPosition position) {
        this.mPosition = position;
    }

    /**
     * Returns the stored array itself, so writing into it changes this record.
     */
    public byte[] getFinger() {
        return mFinger;
    }

    public void setFinger(byte[] finger) {
        this.mFinger = finger;
    }

    public byte[] getTemplate() {
        return mTemplate;
    }

    public void setTemplate(byte[] template) {
        this.mTemplate = template;
    }

    public boolean isValid() {
        return mValid;
    }

    public void setValid(boolean valid) {
        mValid = valid;
    }

    public String getUpdBy() {
        return mUpdBy;
    }

    public void setUpdBy(String updBy) {
        mUpdBy = updBy;
    }

    public Date getUpdAt() {
        return mUpdAt;
    }

    public void setUpdAt(Date updAt) {
        mUpdAt = updAt;
    }

    /**
     * Reads the argument as milliseconds since the epoch, as the Date constructor does.
     */
    public void setUpdAt(long updAt) {
        mUpdAt = new Date( updAt );
    }

    public long getSync() {
        return mSync;
    }

    public void setSync(long sync) {
        mSync = sync;
    }

    public Integer getTAS() {
        return mTas;
    }

    public void setTAS(Integer tas) {
        mTas = tas;
    }

    /**
     * Returns the smallest sync value among all records, not the largest, starting from the
     * current time. For example, now 1000 with syncs 500, 300 and 800 gives 300. An empty or null
     * list returns 0, as does any record with sync 0, and the loop stops at that record. If every
     * sync is at least now, now is returned.
     */
    public static long latestUpdate( MowJoodDB mowjood) {
        long now = new Date().getTime();
        long latest = now;
        List<FingerRecord> list = mowjood.listAllFingers();
        if ( list == null || list.size() == 0 )
            return 0;

        for (FingerRecord f: list
        ) {
            if (f.getSync() < latest) {
                latest = f.getSync();
                if (latest == 0)
                    break;
            }
        }

        return latest;
    }

    /**
     * Runs the same smallest-value search, limited to the records listFingers returns for empid.
     */
    public static long latestEmpUpdate(String empid, MowJoodDB mowjood) {
        long now = new Date().getTime();
        long latest = now;
        List<FingerRecord> list = mowjood.listFingers(empid);
        if ( list == null || list.size() == 0 )
            return 0;

        for (FingerRecord f: list
        ) {
            if (f.getSync() < latest) {
                latest = f.getSync();
                if (latest == 0)
                    break;
            }
        }

        return latest;
    }

    /**
     * Always returns a new list, empty when the database returns none; it holds the same record
     * objects that listAllFingers returned.
     */
    public static List<FingerRecord> getPending( MowJoodDB mowjood) {
        new Date().getTime();
        List<FingerRecord> list = new ArrayList<>();
        List<FingerRecord> all = mowjood.listAllFingers();
        if ( all == null || all.size() == 0 )
            return list;

        // records never synced are the pending ones
        for (FingerRecord f: all
        ) {
            if (f.getSync() == 0)
                list.add(f);
        }

        return list;
    }
}
