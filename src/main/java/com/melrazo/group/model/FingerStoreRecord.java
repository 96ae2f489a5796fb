/*
 * Carries one stored fingerprint entry as a mutable bean: store number, employee id, finger
 * position, record number, updater, update time and a sync value. The update time can be set from
 * a Date or from epoch milliseconds.
 */
package com.melrazo.group.model;

import java.util.Date;

public class FingerStoreRecord {
    private int mFingerStoreNo;
    private String mEmpID;
    private FingerPosition mPosition;
    private int mRecordNo;

    private String mUpdBy;
    private Date mUpdAt;
    private long mSync;

    /**
     * Leaves numbers at 0 and references null until setters run.
     */
    public FingerStoreRecord() {
    }

    public int getFingerStoreNo() {
        return mFingerStoreNo;
    }

    public void setFingerStoreNo(int fingerStoreNo) {
        this.mFingerStoreNo = fingerStoreNo;
    }

    public String getEmpID() {
        return mEmpID;
    }

    public void setEmpID(String empID) {
        this.mEmpID = empID;
    }

    public FingerPosition getPosition() {
        return mPosition;
    }

    public void setPosition(FingerPosition Position) {
        this.mPosition = Position;
    }

    public int getRecordNo() {
        return mRecordNo;
    }

    public void setRecordNo(int recordNo) {
        this.mRecordNo = recordNo;
    }

    public String getUpdBy() {
        return mUpdBy;
    }

    public void setUpdBy(String updBy) {
        this.mUpdBy = updBy;
    }

    /**
     * Returns the held Date itself, so changing it changes this record.
     */
    public Date getUpdAt() {
        return mUpdAt;
    }

    public void setUpdAt(Date updAt) {
        this.mUpdAt = updAt;
    }
    /**
     * Wraps epoch milliseconds, such as a System.currentTimeMillis() value, in a new Date.
     */
    public void setUpdAt(long updAt) {
        this.mUpdAt = new Date(updAt);
    }

    public long getSync() {
        return mSync;
    }

    public void setSync(long sync) {
        this.mSync = sync;
    }

}
