/*
 * Simulated finger reader with no hardware behind it. doTask accepts IsFinger, ReadImage and
 * ReadTemplate, marks the reader busy through curOper and returns InProgress. One second later a
 * posted runnable reports an error for that task, which frees the reader. Other tasks are refused
 * at once with NotSupported. Every send helper except sendMessage resets curOper to None before
 * calling the listener.
 */
package com.melrazo.group.driver;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class FakeFinger extends FingerReader {
	private static final String TAG = "FAKE";

	private static final String READER_NAME = "FAKE";

	private static final int MAX_TRIES = 10;

	private static final int FINGER_STORE = 0;
	private int Tries = 0;
	private int maxTries = 0;
	private Context mContext;
	private ReaderOperation curOper;
	private boolean mHasPermission;

	/**
	 * new Handler() binds to the Looper of the thread that constructs this reader, so that thread
	 * needs a Looper, and the delayed runnables and their listener callbacks run on it.
	 */
	private Handler handler = new Handler();

	public FakeFinger(Context context, IFingerEvent listener) {
		super(context, listener);
		mContext = context;
		curOper = ReaderOperation.None;
		mHasPermission = false;
	}

	@Override
	public boolean isBusy() {
		return curOper != ReaderOperation.None;
	}

	@Override
	public ReaderReturn doTask(ReaderOperation task, int data, Object obj) {
		
		Log.i(TAG, "------ dotask= " + task + " par=" + data);
		
		// One task at a time: while curOper is anything but None, the call is refused without
		// touching any state.
		if (curOper != ReaderOperation.None)
			return ReaderReturn.Busy;

		// Set before the switch; a task that returns NotSupported clears curOper again before
		// returning.
		curOper = task;
		Tries = 0;
		maxTries = MAX_TRIES;
		switch (task) {
		// Task None leaves curOper as None, so the reader stays free.
		case None:
			return ReaderReturn.None;
		// IsFinger is served by the same path as ReadImage.
		case IsFinger:
		case ReadImage:
			readImage();
			break;
		case ReadTemplate:
			readTemplate();
			break;

		case StoreTemplate:
		case ReadStore:
		case VerifyStore:
		case DeleteStore:
		case Enroll:
		case IdentifyImage:
		case IdentifyTemplate:
		case IdentifyLive:
		case TemplateFromImage:
		case MatchTemplates:
		case ClearMemory:
		case GetFree:
		case IsEmpty:
		default:
			// Clearing curOper here keeps a refused task from leaving the reader marked busy.
			curOper = ReaderOperation.None;
			return ReaderReturn.NotSupported;
	}
	
	return ReaderReturn.InProgress;
}

	@Override
	public boolean isPermitted() {
		return mHasPermission;
	}

	@Override
	public void askPermission() {

	}

	@Override
	public void resetPermission() {
		mHasPermission = false;
	}

	@Override
	public void cancel() {

	}

	@Override
	public int getCapacity() {
		return 0;
	}

	@Override
	public void initReader() {

	}

	@Override
	public String getName() {

		return READER_NAME;
	}

	private void isFinger() {
		Log.i(TAG, "------ start isFinger");

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendError(curOper);
			}
		}, 1000);
	}

	private void readImage() {
		Log.i(TAG, "------ start readImage");

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// curOper is read when the runnable fires, a second after posting. Because doTask
				// refuses work while busy, it is still the task that posted this, and sendError
				// then frees the reader.
				sendError(curOper);
			}
		}, 1000);

	}

	private void readTemplate() {
		Log.i(TAG, "------ start readTemplate");

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sendError(curOper);
			}
		}, 1000);
	}

	private void sendSuccess(ReaderOperation task, int result, Object obj) {
		// curOper is cleared before the listener runs, so the listener can call doTask again from
		// inside the callback.
		curOper = ReaderOperation.None;
		if (eventListener != null)
			eventListener.success(task, result, obj);
	}

	private void sendSuccess(ReaderOperation task, int result) {
		sendSuccess(task, result, null);
	}

	private void sendSuccess(ReaderOperation task) {
		sendSuccess(task, 0, null);
	}

	private void sendError(ReaderOperation task, int result, Object obj) {
		curOper = ReaderOperation.None;
		if (eventListener != null) {
			eventListener.error(task, result, obj);
		}
	}

	private void sendError(ReaderOperation task, int result) {
		sendError(task, result, null);
	}

	private void sendError(ReaderOperation task) {
		sendError(task, 0, null);
	}

	private void sendTimeOut(ReaderOperation task) {
		curOper = ReaderOperation.None;
		if (eventListener != null)
			eventListener.timeOut(task);
	}

	private void sendMessage(ReaderOperation task, String msg) {
		if (eventListener != null) {
			eventListener.message(task, msg);
		}
	}
}
