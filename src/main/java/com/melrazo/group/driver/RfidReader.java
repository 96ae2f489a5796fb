/*
 * Abstract base for RFID card readers: subclasses start work in doOp and report back through the
 * send helpers, which forward to the IRfidEvent listener when one is set. curOper acts as the busy
 * flag, and isBusy is true whenever it differs from None. sendSuccess, sendError and sendTimeOut
 * reset curOper to None before calling the listener. sendMessage leaves it unchanged, so a
 * progress message does not end the operation.
 */
package com.melrazo.group.driver;

import android.app.Activity;
import android.content.Context;

public abstract class RfidReader {

    protected Context mContext;
    protected IRfidEvent eventListener;
    protected RfidOperation curOper;
    protected int curPar;

    RfidReader(Context context, IRfidEvent listener) {
        mContext = context;
        eventListener = listener;
    }
    public void setEventListner(Activity activity, IRfidEvent listener) {
        eventListener = listener;
    }
    abstract public ReaderReturn doOp(RfidOperation oper, int par, Object obj);


    public boolean isBusy() {
        return (curOper != RfidOperation.None);
    }

    /**
     * curOper is reset before the callback, so the listener can start a new operation from inside
     * the callback without isBusy reporting busy. The shorter overloads pass code 0 and a null
     * object.
     */
    void sendSuccess(RfidOperation oper, int code, Object obj) {
        curOper = RfidOperation.None;
        if (eventListener != null) eventListener.success(oper, code, obj);
    }

    void sendSuccess(RfidOperation oper, int code) {
        sendSuccess(oper, code,null);
    }

    void sendSuccess(RfidOperation oper) {
        sendSuccess(oper, 0,null);
    }

    void sendError(RfidOperation oper, int code, Object obj) {
        curOper = RfidOperation.None;
        if (eventListener != null) eventListener.error(oper, code, obj);
    }

    void sendError(RfidOperation oper, int code) {
        sendError(oper, code,null);
    }

    void sendError(RfidOperation oper) {
        sendError(oper, 0,null);
    }

    void sendTimeOut(RfidOperation oper) {
        curOper = RfidOperation.None;
        if (eventListener != null) eventListener.timeOut(oper);
    }

    void sendMessage(RfidOperation oper, String message) {
        if (eventListener != null) eventListener.message(oper, message);
    }

    abstract public void enableNotify(boolean enable, Activity activity, IRfidEvent listener);

}
