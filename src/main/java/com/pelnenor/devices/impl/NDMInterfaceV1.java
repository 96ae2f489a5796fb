/*
 * Declares the operations a device-manager implementation provides, each addressed by a native
 * device Pointer, and defines wrapper classes that turn Java-side calls into native callback
 * invocations. Device listing and connection come first, followed by biometric, scanner,
 * capture-device, camera, frame and microphone operations. Each wrapper takes a non-null callback
 * in its constructor, converts its Java arguments to handles and invokes the callback. The preview
 * wrappers also pass a status by reference and return the value the callback leaves in it.
 */
package com.pelnenor.devices.impl;

import android.graphics.RectF;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.beans.NPropertyDescriptor;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NValue;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.AbstractMap;
import java.util.EnumSet;
import java.util.Objects;

/**
 * The handles here have the same Pointer type as NDMDevice.getHandle, and NDMDevice.fromHandle
 * maps a registered one back to its device object. The wrappers below pass userData through
 * unchanged.
 */
public interface NDMInterfaceV1 {
	EnumSet<NDeviceType> getSupportedDeviceTypes();
	void updateDeviceList();
	boolean isConnectToDeviceSupported();
	NParameterDescriptor[] getConnectToDeviceParameters();
	/**
	 * Any NDMDevice returned here was added to NDMDevice's handle map when it was constructed, so
	 * its handle can be resolved back to it until it is disposed.
	 */
	NDMDevice connectToDevice(NPropertyBag parameters, Pointer userData) throws Exception;
	void disconnectFromDevice(Pointer handle, Pointer userData);
	boolean canUse(Pointer handle);
	NPropertyDescriptor[] getDeviceProperties(Pointer handle);
	void devicePropertyChanged(Pointer handle, Pointer name, String nativeValue, Pointer userData);
	void deviceAdded(Pointer handle, Pointer parentHandle, Pointer userData);
	void deviceLost(Pointer handle, Pointer parentHandle, Pointer userData);
	void deviceRemoved(Pointer handle, Pointer parentHandle, Pointer userData);
	String getDeviceId(Pointer handle);
	String getDeviceDisplayName(Pointer handle);
	String getDeviceMake(Pointer handle);
	String getDeviceModel(Pointer handle);
	String getDeviceSerialNumber(Pointer handle);
	EnumSet<NDeviceType> getDeviceType(Pointer handle);
	AbstractMap.SimpleEntry<Pointer, Pointer> getDeviceParent(Pointer handle);

	/**
	 * Native callback that receives only a device handle and userData.
	 * CaptureDeviceIsCapturingChanged wraps it.
	 */
	static interface NDMIsCaptureDeviceCapturingChangedProc extends NCallback {
		int invoke(Pointer deviceHandle, Pointer userData);
	}

	EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer handle);
	int getBiometricDeviceProductId(Pointer handle);
	int getBiometricDeviceVendorId(Pointer handle);
	boolean isBiometricDeviceSpoofDetectionSupported(Pointer handle);
	boolean getBiometricDeviceSpoofDetection(Pointer handle);
	void setBiometricDeviceSpoofDetection(Pointer handle, boolean value, Pointer userData);
	void cancelBiometricDevice(Pointer handle, Pointer userData);
	void startBiometricDeviceSequence(Pointer handle, Pointer userData);
	void endBiometricDeviceSequence(Pointer handle, Pointer userData);

	/**
	 * Shares its signature with the scanner proc below: the images arrive as an NObjectArray with
	 * a count, and the status arrives as an IntByReference so the callee can overwrite it.
	 */
	static interface NDMPreviewIrisScannerProc extends NCallback {
		int invoke(Pointer deviceHandle, HNObject subjectHandle, NObjectArray<NImage> currentImages, int currentImagesNum, IntByReference currentStatus, Pointer userData);
	}

	static interface NDMPreviewFScannerProc extends NCallback {
		int invoke(Pointer deviceHandle, HNObject subjectHandle, NObjectArray<NImage> currentImages, int currentImagesNum, IntByReference currentStatus, Pointer userData);
	}

	NEPosition[] getIrisScannerSupportedPositions(Pointer handle);
	/**
	 * Unlike captureFScanner, this takes an IntByReference capturedStatus as well as returning a
	 * status. Captured objects and images go in as arrays, with capturedImagesNum giving the image
	 * count.
	 */
	NBiometricStatus captureIrisScanner(Pointer handle,
			NObject subject, NEPosition position, NEPosition[] alternatePositions,
			boolean isMedium, int count, NEAttributes[] capturedObjects, NImage[] capturedImages,
			int capturedImagesNum, IntByReference capturedStatus, IrisScannerPreview previewCallback,
			Pointer userData);

	NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer handle);
	NFPosition[] getFScannerSupportedPositions(Pointer handle);
	NBiometricStatus captureFScanner(Pointer handle,
			NObject subject, NFImpressionType impressionType, NFPosition position, NFPosition[] alternatePositions,
			boolean isMedium, int count, NFAttributes[] capturedObjects, NImage[] capturedImages,
			int capturedImagesNum, FScannerPreview previewCallback, Pointer userData);

	boolean isCaptureDeviceCapturing(Pointer handle, Pointer userData);
	NMediaType getCaptureDeviceMediaType(Pointer handle);
	NMediaFormat[] getCaptureDeviceFormats(Pointer handle);
	NMediaFormat getCaptureDeviceCurrentFormat(Pointer handle);
	void setCaptureDeviceCurrentFormat(Pointer handle, NMediaFormat value, Pointer userData);
	/**
	 * The implementation receives a CaptureDeviceIsCapturingChanged, whose isCapturingChanged
	 * forwards a device handle and userData to the native callback.
	 */
	void startCaptureDeviceCapturing(Pointer handle, CaptureDeviceIsCapturingChanged changedCallback, Pointer userData);
	void stopCaptureDeviceCapturing(Pointer handle, Pointer userData);

	boolean isCameraFocusSupported(Pointer handle);
	boolean isCameraFocusRegionSupported(Pointer handle);
	RectF getCameraFocusRegion(Pointer handle);
	void setCameraFocusRegion(Pointer handle, RectF value, Pointer userData);
	NCameraStatus focusCamera(Pointer handle, Pointer userData);
	void resetCameraFocus(Pointer handle, Pointer userData);

	boolean isCameraStillCaptureSupported(Pointer handle);
	NVideoFormat[] getCameraStillFormats(Pointer handle);
	NVideoFormat getCameraCurrentStillFormat(Pointer handle);
	void setCameraCurrentStillFormat(Pointer handle, NVideoFormat value, Pointer userData);
	/**
	 * Native callback for a captured still, in which the stream, the id and the properties all
	 * arrive as object handles.
	 */
	static interface NDMCameraStillCapturedProc extends NCallback {
		int invoke(Pointer deviceHandle, HNObject streamHandle, HNObject idHandle, HNObject propertiesHandle, Pointer userData);
	}
	/**
	 * Adapts NDMCameraStillCapturedProc so an implementation can report a still with Java objects
	 * instead of raw handles.
	 */
	static final class CameraStillCaptured {
		private NDMCameraStillCapturedProc callback;

		public CameraStillCaptured(NDMCameraStillCapturedProc callback) {
			// Rejects a null callback at construction, so later invoke calls never hit a null
			// field; the other wrappers follow the same rule.
			Objects.requireNonNull(callback, "callback");
			this.callback = callback;
		}

		public void stillCaptured(NDMDevice device, NStream stream, NValue id, NPropertyBag properties, Pointer userData) {
			// Converts every argument to a handle before the call. Device and stream use getHandle
			// directly, so a null device or stream throws NullPointerException here, while id and
			// properties go through NObject.toHandle.
			callback.invoke(device.getHandle(), stream.getHandle(), NObject.toHandle(id), NObject.toHandle(properties), userData);
		}
	}

	/**
	 * Receives both wrappers, giving the implementation one path to report changes in capturing
	 * state and another to report captured stills.
	 */
	void startCameraCapturing(Pointer handle, CaptureDeviceIsCapturingChanged isCapturingChanged, CameraStillCaptured cameraStillCaptured, Pointer userData);
	NCameraStatus captureCameraStill(Pointer handle, Pointer userData);

	NImage getCameraFrame(Pointer handle, Pointer userData);

	NSoundBuffer getMicrophoneSoundSample(Pointer handle, Pointer userData);



	/**
	 * Adapts NDMPreviewIrisScannerProc. It has the same shape as FScannerPreview but is bound to
	 * its own callback type.
	 */
	static final class IrisScannerPreview {
		private NDMPreviewIrisScannerProc callback;

		public IrisScannerPreview(NDMPreviewIrisScannerProc callback) {
			Objects.requireNonNull(callback, "callback");
			this.callback = callback;
		}

		public NBiometricStatus preview(NDMDevice device, NObject subject, NImage image, NBiometricStatus status, Pointer userData) {
			// Wraps the single image in a one-element array and reuses the array overload, so both
			// forms build the native array and the status reference the same way.
			return preview(device, subject, new NImage[] { image }, status, userData);
		}

		public NBiometricStatus preview(NDMDevice device, NObject subject, NImage[] images, NBiometricStatus status, Pointer userData) {
			NObjectArray<NImage> imageArray = new NObjectArray<>(NImage.class, images);
			// Seeds the by-reference int with the numeric value of the status, so the callback
			// sees the current status and can replace it.
			IntByReference statusRef = new IntByReference(status.getValue());
			// Passes imageArray.length() as the count, so it matches the native array that was
			// actually built. Subject must be non-null, because its handle is taken directly.
			callback.invoke(device.getHandle(), subject.getHandle(), imageArray, imageArray.length(), statusRef, userData);
			// Reads the int back after the call and maps it to a status. If the callback leaves
			// the value untouched, the status for the original value comes back; if it writes
			// another value, the status for that value is returned.
			return NBiometricStatus.get(statusRef.getValue());
		}
	}

	static final class FScannerPreview {
		private NDMPreviewFScannerProc callback;

		public FScannerPreview(NDMPreviewFScannerProc callback) {
			Objects.requireNonNull(callback, "callback");
			this.callback = callback;
		}

		public NBiometricStatus preview(NDMDevice device, NObject subject, NImage image, NBiometricStatus status, Pointer userData) {
			return preview(device, subject, new NImage[] { image }, status, userData);
		}

		public NBiometricStatus preview(NDMDevice device, NObject subject, NImage[] images, NBiometricStatus status, Pointer userData) {
			NObjectArray<NImage> imageArray = new NObjectArray<>(NImage.class, images);
			IntByReference statusRef = new IntByReference(status.getValue());
			callback.invoke(device.getHandle(), subject.getHandle(), imageArray, imageArray.length(), statusRef, userData);
			// Follows the same flow as the iris variant: the status goes in by reference and
			// whatever value the callback leaves is mapped back to an NBiometricStatus.
			return NBiometricStatus.get(statusRef.getValue());
		}
	}

	static final class CaptureDeviceIsCapturingChanged {
		private NDMIsCaptureDeviceCapturingChangedProc callback;

		public CaptureDeviceIsCapturingChanged(NDMIsCaptureDeviceCapturingChangedProc callback) {
			Objects.requireNonNull(callback, "callback");
			this.callback = callback;
		}

		public void isCapturingChanged(NDMDevice device, Pointer userData) {
			// Sends only the device handle and userData, so the new capturing state is not part of
			// the call.
			callback.invoke(device.getHandle(), userData);
		}
	}
}
