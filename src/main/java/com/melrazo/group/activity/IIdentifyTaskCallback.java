/*
 * Completion callback reporting a record total, success flag, message and wh_no.
 */
package com.melrazo.group.activity;

interface IIdentifyTaskCallback {
    void onComplete(int totRecords, boolean ok, String message, int wh_no);
}
