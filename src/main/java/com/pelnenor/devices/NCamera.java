package com.pelnenor.devices;

import android.graphics.RectF;

import com.pelnenor.devices.event.NCameraStillCaptureListener;
import com.pelnenor.devices.event.NCameraStillCapturedEvent;
import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NValue;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * A {@code NCamera} represents a camera capture device which provides
 * functionalities to capture frames from it, focus it, capture still images,
 * and more.
 */
public final class NCamera extends NCaptureDevice {

	/**
	 * {@code CaptureResult} class provides methods for acquiring image and
	 * retrieving timestamp from camera. It is returned by
	 * {@link NCamera#getFrameWithTimeStamp()}.
	 * 
	 */
	public static final class CaptureResult {

		private NImage image;
		private long timeStamp;
		private long duration;

		private CaptureResult(NImage image, long timeStamp, long duration) {
			super();
			this.image = image;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}

		/** 
		 * @return 
		 *         the captured picture  
		 */
		public NImage getImage() {
			return image;
		}

		/**
		 * @return 
		 *         the timestamp of the frame.  
		 */
		public long getTimeStamp() {
			return timeStamp;
		}

		/**
		 * @return 
		 *         the duration of the frame.  
		 */
		public long getDuration() {
			return duration;
		}		
	}

	private static interface NCameraStillCapturedCallback extends NCallback {
		int invoke(HNObject hTarget, HNObject hStream, HNObject hValue, HNObject hBag, Pointer pParam);
	}

	private static final NCameraStillCapturedCallback stillCapturedCallback = new NCameraStillCapturedCallback() {

		@Override
		public int invoke(HNObject hTarget, HNObject hStream, HNObject hValue, HNObject hBag, Pointer pParam) {
			try {
				NTypes.CallbackParam param = (NTypes.CallbackParam) NTypes.getObjectFromPointer(pParam);
				NStream stream = NObject.fromHandle(hStream, false, false, NStream.class);
				NValue value = NObject.fromHandle(hValue, false, false, NValue.class);
				NPropertyBag bag = NObject.fromHandle(hBag, false, false, NPropertyBag.class);
				try {
					((NCameraStillCaptureListener) param.getListener()).stillCaptured(new NCameraStillCapturedEvent(
							param.getTarget(hTarget, NCamera.class), stream, NValue.toObject(value), bag));
				} finally {
					stream.dispose();
				}
				return 0;
			} catch (Throwable t) {
				return NResult.setLastError(t);
			}
		}
	};

	static {
		Native.register(NCamera.class, NDevices.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NCameraTypeOf(hType);
			}
		}, NCamera.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NCamera(handle, false);
			}
		}, NImage.class, NCameraStatus.class);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NCameraStillCapturedCallbackTypeOf(hType);
			}
		}, NCameraStillCaptureListener.class, stillCapturedCallback);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NCameraTypeOf(hType));
		HNObject hValue = hType.getValue();
		NType type;
		try {
			type = fromHandle(hValue, true, true, NType.class);
		} catch (Throwable e) {
			unref(hValue);
			throw e;
		}
		unref(null);
		return type;
	}

	public static NType nCameraStillCapturedCallbackNativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NCameraStillCapturedCallbackTypeOf(hType));
		HNObject hValue = hType.getValue();
		NType type;
		try {
			type = fromHandle(hValue, true, true, NType.class);
		} catch (Throwable e) {
			unref(hValue);
			throw e;
		}
		unref(null);
		return type;
	}

	private NCamera(HNObject handle, boolean takeOwner) {
		super(handle, takeOwner);
	}

	/**
	 * Returns the current camera frame.
	 * 
	 * @return Image from the camera.
	 */
	public final NImage getFrame() {
		HNObjectByReference hImage = new HNObjectByReference();
		NResult.check(NCameraGetFrame(getHandle(), hImage));
		HNObject hValue = hImage.getValue();
		NImage image;
		try {
			image = fromHandle(hValue, NImage.class);
		} catch (Throwable e) {
			unref(hValue);
			throw e;
		}
		unref(null);
		return image;
	}

	/**
	 * Returns the current camera frame along with information about its timestamp and duration.
	 * 
	 * @return Image from the camera along with its timestamp and duration.
	 */
	public final CaptureResult getFrameWithTimeStamp() {
		HNObjectByReference hImage = new HNObjectByReference();
		LongByReference timeStamp = new LongByReference();
		LongByReference duration = new LongByReference();
		NResult.check(NCameraGetFrameEx(getHandle(), timeStamp, duration, hImage));
		HNObject hValue = hImage.getValue();
		CaptureResult result;
		try {
			NImage image = fromHandle(hValue, NImage.class);
			hValue = null;
			result = new CaptureResult(image, NTypes.toDuration(timeStamp.getValue()),
					NTypes.toDuration(duration.getValue()));
		} catch (Throwable e) {
			unref(hValue);
			throw e;
		}
		unref(null);
		return result;
	}

	/**
	 * Returns a value indicating whether or not this camera supports focusing.
	 * 
	 * @return True if this camera supports focusing; otherwise, false.
	 */
	public final boolean isFocusSupported() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NCameraIsFocusSupported(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Returns a value indicating whether or not this camera supports both
	 * changing and retrieving the focus region.
	 * 
	 * @return True if this camera supports both changing and retrieving focus
	 *         region; otherwise, false.
	 */
	public final boolean isFocusRegionSupported() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NCameraIsFocusRegionSupported(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Gets the focus region of this camera.
	 * 
	 * @return Focus region, or null if none is set.
	 */
	public final RectF getFocusRegion() {
		NRectFData rectfData = new NRectFData();
		try {
			BooleanByReference pHasValue = new BooleanByReference();
			NResult.check(NCameraGetFocusRegion(getHandle(), rectfData, pHasValue));
			return pHasValue.getValue() ? rectfData.getObject() : null;
		} finally {
			rectfData.dispose();
		}
	}

	/**
	 * Sets the focus region of this camera.
	 * 
	 * @param region The focus region, or null to clear it.
	 */
	public final void setFocusRegion(RectF region) {
		if (region == null) {
			NResult.check(NCameraSetFocusRegion(getHandle(), null));
		} else {
			NRectFData rectfData = new NRectFData();
			try {
				rectfData.setObject(region);				
				NResult.check(NCameraSetFocusRegion(getHandle(), rectfData));
			} finally {
				rectfData.dispose();
			}
		}
	}

	/**
	 * Resets the focus of this camera.
	 */
	public final void resetFocus() {
		NResult.check(NCameraResetFocus(getHandle()));
	}

	/**
	 * Focuses this camera.
	 * @return Result of focus operation.
	 */
	public final NCameraStatus focus() {
		IntByReference pStatus = new IntByReference();
		NResult.check(NCameraFocus(getHandle(), pStatus));
		return NCameraStatus.get(pStatus.getValue());
	}

	/**
	 * Returns a value indicating whether this camera supports captures still image.
	 * @return True if this camera supports captures still image; otherwise, false.
	 */
	public final boolean isStillCaptureSupported() {
		BooleanByReference pValue = new BooleanByReference();
		NResult.check(NCameraIsStillCaptureSupported(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Gets the formats available for still capture.
	 * @return An array of camera still formats.
	 */
	public NVideoFormat[] getStillFormats() {
		PointerByReference pFormats = new PointerByReference();
		IntByReference pCount = new IntByReference();
		NResult.check(NCameraGetStillFormats(getHandle(), pFormats, pCount));
		Pointer pPointer = pFormats.getValue();
		int count = pCount.getValue();
		NObjectArray<NVideoFormat> objectArray = null;

		try {
			objectArray = new NObjectArray<NVideoFormat>(NVideoFormat.class, pPointer, count);
			return objectArray.getObjectArray();
		} finally {
			if (objectArray == null) {
				unrefArray(pPointer, count);
			} else {
				objectArray.dispose();
			}
		}
	}

	/**
	 * Gets the current still format.
	 * @return The current format used in still capture.
	 */
	public NVideoFormat getCurrentStillFormat() {
		HNObjectByReference hFormat = new HNObjectByReference();
		NResult.check(NCameraGetCurrentStillFormat(getHandle(), hFormat));
		HNObject hValue = hFormat.getValue();
		NVideoFormat format;
		try {
			format = fromHandle(hValue, NVideoFormat.class);
		} catch (Throwable e) {
			unref(hValue);
			throw e;
		}
		unref(null);
		return format;
	}

	/**
	 * Sets the current still format.
	 * @param format The video format to be used in still capture.
	 */
	public void setCurrentStillFormat(NVideoFormat format) {
		NResult.check(NCameraSetCurrentStillFormat(getHandle(), toHandle(format)));
	}

	/**
	 * Captures a still image.
	 * @return A status result.
	 */
	public final NCameraStatus captureStill() {
		IntByReference pStatus = new IntByReference();
		NResult.check(NCameraCaptureStill(getHandle(), pStatus));
		return NCameraStatus.get(pStatus.getValue());
	}
	
	/**
	 * Adds a listener to the collection of {@link NCameraStillCaptureListener}'s.
	 * 
	 * @param stillCaptureListener The listener to be added.
	 */
	public final void addStillCaptureListener(NCameraStillCaptureListener stillCaptureListener) {
		HNCallback hCallback = NTypes.createCallback(stillCapturedCallback, this, stillCaptureListener);
		try {						
			NResult.check(NCameraAddStillCaptured(getHandle(), hCallback));
		} finally {
			NTypes.free(hCallback);
		}
	}

	/**
	 * Removes a listener from the collection of {@link NCameraStillCaptureListener}'s.
	 * @param stillCaptureListener The listener to be removed.
	 */
	public final void removeStillCaptureListener(NCameraStillCaptureListener stillCaptureListener) {
		HNCallback hCallback = NTypes.createCallback(stillCapturedCallback, this, stillCaptureListener);
		try {				
			NResult.check(NCameraRemoveStillCaptured(getHandle(), hCallback));
		} finally {
			NTypes.free(hCallback);
		}
	}

	private static native int NCameraTypeOf(HNObjectByReference hType);
	private static native int NCameraCaptureStill(HNObject hCamera, IntByReference pStatus);
	private static native int NCameraFocus(HNObject hCamera, IntByReference pStatus);
	private static native int NCameraGetCurrentStillFormat(HNObject hCamera, HNObjectByReference hFormat);
	private static native int NCameraGetFocusRegion(HNObject hCamera, NRectFData pFocusRegion, BooleanByReference pHasValue);
	private static native int NCameraGetFrame(HNObject hCamera, HNObjectByReference hImage);
	private static native int NCameraGetFrameEx(HNObject hCamera, LongByReference timeStamp, LongByReference duration, HNObjectByReference hImage);
	private static native int NCameraGetStillFormats(HNObject hCamera, PointerByReference hModes, IntByReference pCount);
	private static native int NCameraIsFocusRegionSupported(HNObject hCamera, BooleanByReference pValue);
	private static native int NCameraIsFocusSupported(HNObject hCamera, BooleanByReference pValue);
	private static native int NCameraIsStillCaptureSupported(HNObject hCamera, BooleanByReference pValue);
	private static native int NCameraResetFocus(HNObject hCamera);
	private static native int NCameraSetCurrentStillFormat(HNObject hCamera, HNObject hFormat);
	private static native int NCameraSetFocusRegion(HNObject hCamera, NRectFData pFocusRegion);
	private static native int NCameraAddStillCaptured(HNObject hCamera, HNCallback hCallback);
	private static native int NCameraRemoveStillCaptured(HNObject hCamera, HNCallback hCallback);
	private static native int NCameraStillCapturedCallbackTypeOf(HNObjectByReference hType);
}
