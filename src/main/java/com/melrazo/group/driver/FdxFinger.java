/*
 * Drives a SecuGen USB fingerprint sensor through JSGFPLib. The constructor calls initSDK, which
 * obtains the UsbManager, builds the library, registers mUsbReceiver and calls askPermission. Once
 * permission is held, readSensorInfo opens the device and caches image width, height, DPI and
 * template size. doTask accepts IsFinger, ReadImage and ReadTemplate, and each starts a
 * CaptureTask that grabs a raw image in the background and then, on the main thread, reports
 * success, timeout or error to the listener. curOper marks the reader busy from doTask until one
 * of those reports clears it, and captures depend on the dimensions readSensorInfo cached.
 */
package com.melrazo.group.driver;

import SecuGen.FDxSDKPro.JSGFPLib;
import SecuGen.FDxSDKPro.SGAutoOnEventNotifier;
import SecuGen.FDxSDKPro.SGDeviceInfoParam;
import SecuGen.FDxSDKPro.SGFingerPresentEvent;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.util.Log;

import com.melrazo.group.common.MowJoodApplication;
import com.melrazo.group.common.Util;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;

public class FdxFinger extends FingerReader {
	private static final String TAG = "FDX USB";
	private final static String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	private static final String READER_NAME = "FDX";

	private static final int MAX_TRIES = 10;
	private static final int FINGER_STORE = 0;
	/**
	 * A device matches in isAttached only when both its vendor and product ids equal these values.
	 */
	private static final int USB_VID = 0x1162;
	private static final int USB_PID = 0x2200;

	private int Tries = 0;
	private int maxTries = 0;
	private int curPar;

	protected MowJoodApplication appl;

	private int mMaxTemplateSize;
	private boolean mAutoOnEnabled;
	private SGAutoOnEventNotifier mAutoOn;

	private boolean usbPermissionRequested;

	private JSGFPLib sgfplib;

	private Context mContext;
	/**
	 * Busy flag reported by isBusy; set by doTask and cleared by the outcome helpers.
	 */
	private ReaderOperation curOper;
	private boolean mHasPermission;

	/**
	 * Sensor image dimensions, zero until readSensorInfo succeeds; capture buffers and the
	 * one-argument toGrayscale are sized from them.
	 */
	private int mImageWidth, mImageHeight;
	private int mImageDPI;

	/**
	 * One-element array used as the out-parameter of GetMaxTemplateSize.
	 */
	private int[] mMaxTemplSize;
	private UsbDevice mUsbDevice;

	/**
	 * SGFingerPresentEvent Object. This object will notify the application when
	 * the finger is placed on the fingerprint reader.
	 */
	private SGFingerPresentEvent fingerPresent = new SGFingerPresentEvent() {
		public void SGFingerPresentCallback() {
			Log.i(TAG, "Fingerprint detected!");
		}
	};

	private UsbManager mUsbManager = null;
	private PendingIntent mPermissionIntent = null;

	public FdxFinger(Context context, IFingerEvent listener) {
		super(context, listener);

		mContext = context;
		appl = MowJoodApplication.Me;
		curOper = ReaderOperation.None;
		mHasPermission = false;
		// initSDK needs mContext set above, since it fetches the USB service and registers the
		// receiver through it.
		initSDK();
	}

	@Override
	public boolean isBusy() {
		return curOper != ReaderOperation.None;
	}

	@Override
	public ReaderReturn doTask(ReaderOperation task, int data, Object obj) {

		Log.i(TAG, "------ dotask= " + task + " par=" + data);

		// No busy check here: each call overwrites curPar and curOper, and isBusy stays true until
		// a send helper resets curOper.
		curPar = data;
		curOper = task;
		Tries = 0;
		maxTries = MAX_TRIES;

		switch (task) {
		case None:
			return ReaderReturn.None;
		case IsFinger:
			isFinger();
			break;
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
			// Unsupported tasks clear curOper again, so isBusy does not report them.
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
	public String getName() {
		return READER_NAME;
	}

	private void isFinger() {
		Log.i(TAG, "------ start isFinger");

		// Capture runs off the calling thread; its outcome reaches the listener later through
		// onPostExecute.
		CaptureTask cap = new CaptureTask(this, ReaderOperation.IsFinger, 2000);
		cap.execute();

	}

	private void readImage() {
		Log.i(TAG, "------ readImage fun");

		UsbDevice usbDevice = isAttached();
		Log.i(TAG, "------ start readImage dev = " + usbDevice);

		// When no matching device is attached, or permission is missing below, no capture starts
		// and no callback is made from here. The permission path instead sends a request whose
		// answer arrives at mUsbReceiver.
		if (usbDevice == null) {

			return;
		}

		boolean hasPermission = sgfplib.GetUsbManager().hasPermission(
				usbDevice);

		Log.i(TAG, "------ start readImage perm =" + hasPermission);

		if (!hasPermission) {
			askPermission();
			return;
		}

		CaptureTask cap = new CaptureTask(this, ReaderOperation.ReadImage, 2000);
		cap.execute();
	}

	private void readTemplate() {
		Log.i("TPS360", "------ start readTemplate");

		CaptureTask cap = new CaptureTask(this, ReaderOperation.ReadTemplate, 2000);
		cap.execute();
	}

	private void readSensorInfo() {
		// SecuGen
		Log.i("FDX USB", "Read Sensor Info");

		// Opening the device needs USB permission, which askPermission or mUsbReceiver sets.
		if (!mHasPermission) {
			return;
		}

		Log.i("FDX USB", "Opening SecuGen Device");
		long dwError = sgfplib.OpenDevice(0);

		SGDeviceInfoParam deviceInfo = new SGDeviceInfoParam();

		Log.i("FDX USB", "OpenDevice() ret: " + dwError + "\n");

		// Only a zero result from OpenDevice leads to dimensions, DPI and template size being
		// cached.
		if (dwError == 0) {
			mMaxTemplSize = new int[1];

			dwError = sgfplib.GetDeviceInfo(deviceInfo);

			Log.i("FDX USB", "GetDeviceInfo() ret: " + dwError);
			mImageWidth = deviceInfo.imageWidth;
			mImageHeight = deviceInfo.imageHeight;
			mImageDPI = deviceInfo.imageDPI;

			Log.i("FDX USB", "Image w: " + mImageWidth + ", h: " + mImageHeight
					+ ", resl: " + mImageDPI);
			byte[] temp = deviceInfo.deviceSN();
			// The serial bytes are decoded with the platform default charset, for logging only.
			String serial = new String(temp);
			Log.i("FDX USB", "Serial Number: " + serial);

			// SG400 template format
			short templFormat = 512;

			sgfplib.SetTemplateFormat(templFormat);

			sgfplib.GetMaxTemplateSize(mMaxTemplSize);

			// GetMaxTemplateSize filled element 0 of the array; that value becomes
			// mMaxTemplateSize.
			mMaxTemplateSize = mMaxTemplSize[0];
			Log.i("FDX USB", "TEMPLATE_FORMAT_SG400 SIZE: " + mMaxTemplateSize);

			sgfplib.WriteData((byte) 0x05, (byte) 0x01);

			if (mAutoOnEnabled) {
				mAutoOn.start();
			}
		} else {
			Log.i("FDX USB", "Waiting for USB Permission\n");
		}
	}

	public UsbDevice isAttached() {
		HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		UsbDevice device;

		// Returns the first device the USB manager lists whose vendor and product ids both match,
		// or null if none does.
		while (deviceIterator.hasNext()) {
			device = deviceIterator.next();
			int tmpVID = device.getVendorId();
			int tmpPID = device.getProductId();

			if (tmpVID == USB_VID && tmpPID == USB_PID) {
				return device;
			}
		}

		return null;
	}

	@Override
	public void initReader() {
		// If Init fails or no sensor is found, askPermission returns early and the flag stays
		// false.
		mHasPermission = false;
		askPermission();
	}

	private void initSDK() {
		Log.i(TAG, "Init SDK");

		mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		sgfplib = new JSGFPLib(mUsbManager);

		// The receiver listens only for the action carried by the PendingIntent that askPermission
		// builds, so the permission answer is routed back to this object.
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		mContext.registerReceiver(mUsbReceiver, filter);

		askPermission();

	}

	/**
	 * Broadcast Receiver To handle Various Events Related to USB.
	 * Specifically to handle Permission Requests.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.i("FDX USB", "Enter mUsbReceiver.onReceive()");
			// Only a grant that names a device stores it, marks permission and reads the sensor
			// info; a denial or a missing device is only logged.
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					UsbDevice device = (UsbDevice) intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
							false)) {
						if (device != null) {
							// call method to set up device communication
							Log.i("FDX USB",
									"USB BroadcastReceiver VID : "
											+ device.getVendorId() + "\n");
							Log.i("FDX USB",
									"USB BroadcastReceiver PID: "
											+ device.getProductId() + "\n");
							mUsbDevice = device;
							mHasPermission = true;
							readSensorInfo();
						} else {
							Log.i("FDX USB",
									"mUsbReceiver.onReceive() Device is null");
						}
					} else {
						Log.i("FDX USB",
								"mUsbReceiver.onReceive() permission denied for device "
										+ device);
					}
				}
			}
		}
	};

	@Override
	public void askPermission() {
		Log.i("FDX USB", "Ask Permission " + mHasPermission);

		// 255 selects the device automatically
		long error = sgfplib.Init(255);

		if (error != 0) {
			// Code 55 is the one this class treats as an unsupported device, and other non-zero
			// results count as general init failures. Either way the method returns with
			// mHasPermission unchanged.
			if (error == 55) {
				Log.i("FDX USB",
						"The attached fingerprint device is not supported on Android");
			} else {
				Log.i("FDX USB", "Fingerprint device initialization failed!");
			}

			return;
		}

		UsbDevice usbDevice = sgfplib.GetUsbDevice();
		if (usbDevice == null) {
			Log.i("FDX USB", "SecuGen fingerprint sensor not found!");
			return;
		}

		// Get permission to connect to a device
		Intent intent = new Intent(ACTION_USB_PERMISSION);
		// The broadcast PendingIntent uses request code 1 and flags 0, and its intent carries
		// ACTION_USB_PERMISSION for mUsbReceiver.
		mPermissionIntent = PendingIntent.getBroadcast(mContext, 1, intent, 0);
		Log.i("FDX USB", "Request Permission");

		usbPermissionRequested = false;

		// If permission is already held, the sensor is read at once. Otherwise the request below
		// is sent, and readSensorInfo runs later from mUsbReceiver once permission is granted.
		mHasPermission = sgfplib.GetUsbManager().hasPermission(usbDevice);

		if (!mHasPermission && !usbPermissionRequested) {
			Log.i("FDX USB", "Requesting USB Permission\n");
			// Request USB permission
			usbPermissionRequested = true;

			sgfplib.GetUsbManager().requestPermission(usbDevice, mPermissionIntent);
		}

		if (mHasPermission) {
			readSensorInfo();
		}

	}

	public Bitmap toGrayscale(byte[] mImageBuffer, int svrImageWidth,
			int svrImageHeight) {
		// Each grey byte becomes four bytes, R = G = B = value and alpha 0xff last. For example,
		// {10, 200} becomes {10,10,10,-1, 200,200,200,-1}. The source must hold width * height
		// bytes to fill the bitmap.
		byte[] Bits = new byte[mImageBuffer.length * 4];
		for (int i = 0; i < mImageBuffer.length; i++) {
			Bits[i * 4] = Bits[i * 4 + 1] = Bits[i * 4 + 2] = mImageBuffer[i];
			Bits[i * 4 + 3] = -1; // 0xff, that's the alpha.
		}

		Bitmap bmpGrayscale = Bitmap.createBitmap(svrImageWidth, svrImageHeight,
				Bitmap.Config.ARGB_8888);

		bmpGrayscale.copyPixelsFromBuffer(ByteBuffer.wrap(Bits));
		return bmpGrayscale;
	}

	/**
	 * Same conversion using the dimensions cached by readSensorInfo, so it fits only images of the
	 * opened sensor's size.
	 */
	public Bitmap toGrayscale(byte[] mImageBuffer) {
		byte[] Bits = new byte[mImageBuffer.length * 4];
		for (int i = 0; i < mImageBuffer.length; i++) {
			Bits[i * 4] = Bits[i * 4 + 1] = Bits[i * 4 + 2] = mImageBuffer[i];
			Bits[i * 4 + 3] = -1; // 0xff, that's the alpha.
		}

		Bitmap bmpGrayscale = Bitmap.createBitmap(mImageWidth, mImageHeight,
				Bitmap.Config.ARGB_8888);
		bmpGrayscale.copyPixelsFromBuffer(ByteBuffer.wrap(Bits));
		return bmpGrayscale;
	}

	public Bitmap toBinary(Bitmap bmpOriginal) {
		int width, height;

		height = bmpOriginal.getHeight();

		width = bmpOriginal.getWidth();

		// Draws the source through a zero-saturation colour matrix into a new RGB_565 bitmap of
		// the same size, so colour input comes out grey and without an alpha channel.
		Bitmap bmpBinary = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

		Canvas c = new Canvas(bmpBinary);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmpOriginal, 0, 0, paint);

		return bmpBinary;
	}

	private void sendSuccess(ReaderOperation task, int result, Object obj) {
		// Clearing curOper before the listener runs means the reader is free again inside the
		// callback.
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

	private static class CaptureTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * The reader is held weakly, and onPostExecute drops the result if it has been collected.
		 */
		private WeakReference<FdxFinger> activityRef;
		ReaderOperation mTask;
		int mTimeOut;
		Bitmap bmp;
		/**
		 * NFIQ quality value, set in doInBackground and read in onPostExecute.
		 */
		long mNfiq;

		CaptureTask(FdxFinger context, ReaderOperation task, int timeOut) {
			activityRef = new WeakReference<FdxFinger>(context);
			mTask = task;
			mTimeOut = timeOut;
		}

		@Override
		protected Integer doInBackground(Void... arg0) {

			FdxFinger fdx = activityRef.get();
			long error;
			// One byte per pixel, width * height in all; both are 0 until readSensorInfo has run.
			byte[] imageBuffer = new byte[fdx.mImageWidth * fdx.mImageHeight];

			long start = System.currentTimeMillis();
			try {
				error = fdx.sgfplib.GetImage(imageBuffer);
			} catch (NullPointerException e) {
				e.printStackTrace();
				// treated like an unsupported device
				error = 55;
			}

			Log.i(FdxFinger.TAG, "getImageEx result:" + error);

			// The outcome is folded into three values: 1 when captured (image converted and NFIQ
			// computed), 0 for the timeout code 54, and -1 for anything else, including the 55 set
			// after a NullPointerException.
			if (error == 0) {

				bmp = fdx.toGrayscale(imageBuffer);
				mNfiq = fdx.sgfplib.ComputeNFIQ(imageBuffer, fdx.mImageWidth,
						fdx.mImageHeight);

				long end = System.currentTimeMillis();

				Log.i(FdxFinger.TAG, "getImageEx(10000,50) ret:" + error + " ["
						+ (end - start) + "ms]" + mNfiq);

				return 1;
			} else if (error == 54)
				// capture timed out
				return 0;
			else
				return -1;

		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.e("enroll", "server save result: " + result);
			FdxFinger fdx = activityRef.get();

			if (fdx == null)
				return;

			// Runs on the main thread, so listener callbacks arrive there. Success passes the NFIQ
			// value cast to int as the result and the bitmap converted by Util.BitmapToBa as the
			// object. For example, a 0 from doInBackground yields sendTimeOut(mTask).
			if (result > 0)
				fdx.sendSuccess(mTask, (int)mNfiq, Util.BitmapToBa(bmp));
			else if (result == 0)
				fdx.sendTimeOut(mTask);
			else
				fdx.sendError(mTask);
		}
	}
}
