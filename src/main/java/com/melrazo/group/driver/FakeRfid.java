/*
 * Simulated RFID reader: doOp stores the operation and parameter in inherited fields and answers
 * InProgress only for IsRfid and ReadCard, and NotSupported for everything else.
 */
package com.melrazo.group.driver;

import android.app.Activity;
import android.content.Context;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Message;

public class FakeRfid extends RfidReader {

	public FakeRfid(Context context, IRfidEvent listener) {
		super(context, listener);
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// msg.what must be a valid RfidOperation ordinal, or this index throws. arg1 picks the
			// callback (0 success, 2 timeout, anything else error), and arg2 and obj pass through.
			// For example, arg1 = 2 calls sendTimeOut with the decoded operation and ignores arg2.
			RfidOperation op = RfidOperation.values()[msg.what];

			if (msg.arg1 == 0)
				sendSuccess(op, msg.arg2, msg.obj);
			else if (msg.arg1 == 2)
				sendTimeOut(op);
			else
				sendError(op, msg.arg2, msg.obj);

			return true;
		}
	});

	@Override
	public void setEventListner(Activity activity, IRfidEvent listener) {
		super.setEventListner(activity, listener);
	}

	@Override
	public void enableNotify(boolean enable, Activity activity, IRfidEvent listener) {
		super.setEventListner(activity, listener);
	}
	
	@Override
	public ReaderReturn doOp(RfidOperation op, int par, Object obj) {
		
		curOper = op;
		curPar = par;

		switch (op) {
		case None:
			return ReaderReturn.NotSupported;
		case ChangePassword:
		case WriteMemory:
		case ReadMemory:
			return ReaderReturn.NotSupported;

		case IsRfid:
		case ReadCard:
			return ReaderReturn.InProgress;
		default:
			return ReaderReturn.NotSupported;
		}
	}

	private int performOper(Tag tag) {
		return 0;
	}
}
