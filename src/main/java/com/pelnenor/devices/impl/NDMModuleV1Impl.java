/*
 * Base for an Android device-manager plugin that links Java device modules to a native host
 * through JNA callback tables. The host first calls getInterfaceVersions, which sends the
 * supported version range and builds the module's callback table. plugNative then stores the host
 * interface, version and plugin pointer, lets the subclass start, and listens for USB state
 * broadcasts. Each broadcast runs updateDeviceList, which compares the subclass's current devices
 * with the tracked list and reports lost, removed and added devices to the host. Nearly all
 * per-device callbacks default to null, false, no-op or UnsupportedOperationException for
 * subclasses to override; unplugNative frees the devices and clears the shared state.
 */
package com.pelnenor.devices.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.RectF;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.NDevices;
import com.pelnenor.devices.beans.NDevicePropertyDescriptor;
import com.pelnenor.devices.impl.jna.NDMHostInterfaceV1Data;
import com.pelnenor.devices.impl.jna.NDMInterfaceV1Data;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.NMemory;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.plugins.impl.NPluginModuleImpl;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.NVersion;
import com.pelnenor.util.NVersionRange;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public abstract class NDMModuleV1Impl extends NPluginModuleImpl implements NDMInterfaceV1 {

	private static final String INTERFACE_TYPE = "NDeviceManager";
	/**
	 * Read once when the class loads, from the native devices module; it also forms the prefix of
	 * the component name.
	 */
	private static final String COMPONENT_COMPANY = NDevices.nativeModuleOf().getCompany();
	private static final String PLUGIN_COMPONENT_MANAGER = COMPONENT_COMPANY + " Devices";

	private NVersion interfaceVersion;
	private NDMHostInterfaceV1Data hostInterface;
	private Pointer pPlugin;
	private NDMInterfaceV1Data moduleInterface;
	/**
	 * Tracked devices already reported to the host; it exists only between plugNative and
	 * unplugNative and is null outside that window.
	 */
	private List<NDMDevice> devices;

	/**
	 * Any USB_STATE broadcast triggers a full rescan rather than a change for one device.
	 */
	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateDeviceList();
		}
	};

	protected NDMModuleV1Impl() {
	}

	protected List<NDMDevice> getDevices() {
		return devices;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		moduleInterface.getClass();
		hostInterface.getClass();
	}

	@Override
	protected final synchronized void plugNative(String parameters, short versionSize, Pointer pHostInterface, Pointer pPlugin) {
		// The version the host passed in; its major and minor numbers decide which host calls the
		// helpers below may make.
		this.interfaceVersion = new NVersion(versionSize);
		this.hostInterface = new NDMHostInterfaceV1Data(pHostInterface);
		this.pPlugin = pPlugin;
		// Created before plugInternal, so the subclass can already call addDevice while it starts.
		devices = new ArrayList<>();
		plugInternal(parameters);
		// Registered only after plugInternal, so a broadcast never runs updateDeviceList before
		// the host interface and device list are set.
		IntentFilter intentFilter = new IntentFilter("android.hardware.usb.action.USB_STATE");
		NCore.getContext().registerReceiver(usbReceiver, intentFilter);
	}

	@Override
	protected final synchronized void unplugNative() {
		// Unregistered first, so a late broadcast cannot start updateDeviceList after devices has
		// been set to null.
		NCore.getContext().unregisterReceiver(usbReceiver);
		// Devices are only freed here; no loss or removal is reported to the host.
		for (NDMDevice device : devices) {
			free(device);
		}
		interfaceVersion = null;
		devices = null;
		hostInterface = null;
		pPlugin = null;
		// Runs after the fields are cleared, so a subclass must not call the host helpers here:
		// interfaceVersion is already null.
		unplugInternal();
	}

	@Override
	protected Pointer getInterfaceVersions() {
		// Two pointer-sized slots: the packed version range goes in slot 0 as an int, and the
		// callback table pointer goes in slot 1. On a 64-bit process this is 16 bytes, with the
		// pointer at offset 8.
		NMemory versions = new NMemory(Native.POINTER_SIZE * 2);
		versions.setInt(0, new NVersionRange(new NVersion(1, 0), new NVersion(1, 4)).getValue());
		// The two event-support flags are read only here. An override whose answer changes later
		// is not seen by the callback table.
		moduleInterface = new NDMInterfaceV1Data(this, isDevicesEventsSupported(), isDeviceEventsSupported());
		versions.setPointer(Native.POINTER_SIZE, moduleInterface.getPointer());
		return versions;
	}

	@Override
	protected String getComponentName() {
		// If the category is "Camera", this gives the company name followed by " Devices Camera
		// Modules".
		return String.format("%s %s Modules", PLUGIN_COMPONENT_MANAGER, getPluginComponentCategory());
	}

	@Override
	protected String getComponentCompany() {
		return COMPONENT_COMPANY;
	}

	@Override
	protected String getInterfaceType() {
		return INTERFACE_TYPE;
	}

	protected abstract void plugInternal(String parameters);

	protected abstract void unplugInternal();

	/**
	 * Overrides are read once, when getInterfaceVersions builds the callback table.
	 */
	protected boolean isDevicesEventsSupported() {
		return false;
	}

	protected boolean isDeviceEventsSupported() {
		return false;
	}

	protected abstract String getPluginComponentCategory();

	protected boolean isDriverLoaded(String name) {
		// Every host helper accepts only major version 1 and throws for any other major version.
		switch (interfaceVersion.getMajor()) {
			case 1:
				NStringWrapper nName = new NStringWrapper(name);
				try {
					BooleanByReference isPresent = new BooleanByReference();
					NResult.check(hostInterface.isDriverLoaded.invoke(nName.getHandle(), isPresent));
					return isPresent.getValue();
				} finally {
					// The native string is disposed in finally, so it is released even when the
					// host call fails and NResult.check throws.
					nName.dispose();
				}

			default:
				throw new UnsupportedOperationException();
		}
	}

	protected void addDevice(NDMDevice device) {
		switch (interfaceVersion.getMajor()) {
			case 1:
				// The device is tracked before the host is told. If the host call fails, it stays
				// in the list, and the next update will not add it again.
				devices.add(device);
				NResult.check(hostInterface.addDevice.invoke(device.getHandle(), pPlugin, null));
				break;
			default:
				throw new UnsupportedOperationException();
		}
	}

	protected void loseDevice(NDMDevice device) {
		switch (interfaceVersion.getMajor()) {
			case 1:
				// Only notifies the host; the device stays in the local list until removeDevice.
				NResult.check(hostInterface.loseDevice.invoke(device.getHandle(), pPlugin, null));
				break;
			default:
				throw new UnsupportedOperationException();
		}
	}

	protected void removeDevice(NDMDevice device) {
		switch (interfaceVersion.getMajor()) {
			case 1:
				devices.remove(device);
				NResult.check(hostInterface.removeDevice.invoke(device.getHandle(), pPlugin, null));
				break;
			default:
				throw new UnsupportedOperationException();
		}
	}

	protected void devicePropertyChanged(NDMDevice device, String property) {
		switch (interfaceVersion.getMajor()) {
			case 1:
				// Hosts older than 1.3 lack this callback, so the notification is skipped without
				// error.
				if (interfaceVersion.getMinor() >= 3) {
					NStringWrapper nProperty = new NStringWrapper(property);
					try {
						NResult.check(hostInterface.devicePropertyChanged.invoke(device.getHandle(), pPlugin, nProperty.getHandle(),
								null));
					} finally {
						nProperty.dispose();
					}
				}
				break;
			default:
				throw new UnsupportedOperationException();
		}
	}

	protected boolean isDevicePresent(String driverName, String deviceId, String portId) {
		// Defaults to true, so on hosts older than 1.4 every device counts as present.
		boolean result = true;

		switch (interfaceVersion.getMajor()) {
			case 1:
				if (interfaceVersion.getMinor() >= 4) {
					// The nested try blocks dispose the three native strings in reverse order,
					// even if a later wrap or the host call throws.
					NStringWrapper nDriverName = new NStringWrapper(driverName);
					try {
						NStringWrapper nDeviceId = new NStringWrapper(deviceId);
						try {
							NStringWrapper nPortId = new NStringWrapper(portId);
							try {
								BooleanByReference isPresent = new BooleanByReference();
								NResult.check(hostInterface.isDevicePresent.invoke(nDriverName.getHandle(), nDeviceId.getHandle(),
										nPortId.getHandle(), isPresent));
								result = isPresent.getValue();
							} finally {
								nPortId.dispose();
							}
						} finally {
							nDeviceId.dispose();
						}

					} finally {
						nDriverName.dispose();
					}
				}
				break;
			default:
				throw new UnsupportedOperationException();
		}

		return result;
	}

	@Override
	public final synchronized void updateDeviceList() {
		// Matching uses equals between the subclass's fresh list and the tracked list.
		List<NDMDevice> updatedDevices = updateDeviceListInternal();
		// Iterate over a copy, removeDevice modifies the device list
		for (NDMDevice device : new ArrayList<>(devices)) {
			if (!updatedDevices.contains(device)) {
				// Order matters: the host hears of the loss, then the removal (which also drops it
				// from devices), and only then is the device freed, because both host calls still
				// use its handle.
				loseDevice(device);
				removeDevice(device);
				free(device);
			}
		}
		for (NDMDevice device : updatedDevices) {
			// If the updated list holds the same device twice, the first addDevice puts it in
			// devices, so the host is told only once.
			if (!devices.contains(device)) {
				addDevice(device);
			}
		}
	}

	protected abstract List<NDMDevice> updateDeviceListInternal();

	protected abstract void free(NDMDevice device);

	@Override
	public abstract EnumSet<NDeviceType> getSupportedDeviceTypes();

	/**
	 * The callbacks from here on are defaults. Queries give null, false or an empty set, setters
	 * and notifications do nothing, and capture operations throw UnsupportedOperationException.
	 */
	@Override
	public String getDeviceMake(Pointer pDevice) {
		return null;
	}

	@Override
	public void deviceAdded(Pointer pDevice, Pointer pCustomData, Pointer pContext) {
	}

	@Override
	public void deviceRemoved(Pointer pDevice, Pointer pCustomData, Pointer pContext) {
	}

	@Override
	public void deviceLost(Pointer pDevice, Pointer pCustomData, Pointer pContext) {
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer pDevice) {
		// Returns an empty set, so the finger-scanner defaults below choose the non-palm values
		// unless getDeviceType is overridden.
		return EnumSet.noneOf(NDeviceType.class);
	}

	@Override
	public void devicePropertyChanged(Pointer pDevice, Pointer pCustomData, String propertyName, Pointer pContext) {
	}

	@Override
	public boolean isConnectToDeviceSupported() {
		return false;
	}

	@Override
	public NParameterDescriptor[] getConnectToDeviceParameters() {
		return null;
	}

	@Override
	public NDMDevice connectToDevice(NPropertyBag parameters, Pointer pCustomData) throws Exception {
		return null;
	}

	@Override
	public void disconnectFromDevice(Pointer pDevice, Pointer pCustomData) {
	}

	@Override
	public AbstractMap.SimpleEntry<Pointer, Pointer> getDeviceParent(Pointer pDevice) {
		return null;
	}

	@Override
	public EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer pDevice) {
		return null;
	}

	/**
	 * Capture requests throw instead of returning null, so the host gets an error for a device
	 * that cannot capture.
	 */
	@Override
	public void startCaptureDeviceCapturing(Pointer pCaptureDevice, CaptureDeviceIsCapturingChanged callback, Pointer pCustomData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void stopCaptureDeviceCapturing(Pointer pCaptureDevice, Pointer pCustomData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isCaptureDeviceCapturing(Pointer pCaptureDevice, Pointer pCustomData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NImage getCameraFrame(Pointer pCamera, Pointer pCustomData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NBiometricStatus captureFScanner(Pointer pFingerScanner, NObject context, NFImpressionType impressionType, NFPosition position,
			NFPosition[] alternativePositions, boolean outputImageRequested, int timeout, NFAttributes[] pOutAttributes, NImage[] pOutImage,
			int fingerIndex, FScannerPreview callback, Pointer pCustomData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer pFingerScanner) {
		// Example: if getDeviceType reports PALM_SCANNER, the single type is LIVE_SCAN_PALM;
		// otherwise it is LIVE_SCAN_PLAIN.
		return new NFImpressionType[]{getDeviceType(pFingerScanner).contains(NDeviceType.PALM_SCANNER) ? NFImpressionType.LIVE_SCAN_PALM : NFImpressionType.LIVE_SCAN_PLAIN};
	}

	@Override
	public NFPosition[] getFScannerSupportedPositions(Pointer pFingerScanner) {
		// Follows the same palm test as the impression types: UNKNOWN_PALM for palm scanners,
		// UNKNOWN for all others.
		return new NFPosition[]{getDeviceType(pFingerScanner).contains(NDeviceType.PALM_SCANNER) ? NFPosition.UNKNOWN_PALM : NFPosition.UNKNOWN};
	}

	/**
	 * Sequence start and end are accepted as no-ops, but cancel throws.
	 */
	@Override
	public void startBiometricDeviceSequence(Pointer pDevice, Pointer pCustomData) {
	}

	@Override
	public void cancelBiometricDevice(Pointer pDevice, Pointer pCustomData) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void endBiometricDeviceSequence(Pointer pDevice, Pointer pCustomData) {
	}

	@Override
	public NBiometricStatus captureIrisScanner(Pointer pIrisScanner, NObject context, NEPosition position, NEPosition[] pAlternativePositions,
			boolean outputImagesRequested, int timeout, NEAttributes[] pOutAttributes, NImage[] pOutImages, int imagesCount, IntByReference fingerIndex,
			IrisScannerPreview callback, Pointer pCustomData) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Spoof detection reads as off and unsupported by default, and the setter ignores its
	 * argument.
	 */
	@Override
	public boolean getBiometricDeviceSpoofDetection(Pointer pScanner) {
		return false;
	}

	@Override
	public void setBiometricDeviceSpoofDetection(Pointer pScanner, boolean isEnabled, Pointer pCustomData) {

	}

	@Override
	public boolean isBiometricDeviceSpoofDetectionSupported(Pointer pScanner) {
		return false;
	}

	@Override
	public NEPosition[] getIrisScannerSupportedPositions(Pointer pIrisScanner) {
		return null;
	}

	/**
	 * The display name and ID have no default, so every subclass must supply both.
	 */
	@Override
	public abstract String getDeviceDisplayName(Pointer pDevice);

	@Override
	public abstract String getDeviceId(Pointer pDevice);

	@Override
	public String getDeviceModel(Pointer pDevice) {
		return null;
	}

	@Override
	public String getDeviceSerialNumber(Pointer pDevice) {
		return null;
	}

	@Override
	public NDevicePropertyDescriptor[] getDeviceProperties(Pointer pDevice) {
		return null;
	}

	/**
	 * Camera format and focus queries give null or false by default, and their setters do nothing.
	 */
	@Override
	public NVideoFormat[] getCameraStillFormats(Pointer pDevice) {
		return null;
	}

	@Override
	public NVideoFormat getCameraCurrentStillFormat(Pointer pDevice) {
		return null;
	}

	@Override
	public void setCameraCurrentStillFormat(Pointer pDevice, NVideoFormat format, Pointer pCustomData) {
	}

	@Override
	public boolean isCameraFocusSupported(Pointer pDevice) {
		return false;
	}

	@Override
	public NCameraStatus focusCamera(Pointer pCamera, Pointer pContext) {
		return null;
	}

	@Override
	public void resetCameraFocus(Pointer pCamera, Pointer pContext) {
	}

	@Override
	public boolean isCameraFocusRegionSupported(Pointer pDevice) {
		return false;
	}

	@Override
	public RectF getCameraFocusRegion(Pointer pCamera) {
		return null;
	}

	@Override
	public void setCameraFocusRegion(Pointer pCamera, RectF region, Pointer pContext) {
	}

	@Override
	public boolean isCameraStillCaptureSupported(Pointer pDevice) {
		return false;
	}

	@Override
	public void startCameraCapturing(Pointer pCamera, CaptureDeviceIsCapturingChanged isCapturingChangedCallback, CameraStillCaptured callback,
			Pointer pContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NCameraStatus captureCameraStill(Pointer pCamera, Pointer pContext) {
		return null;
	}

	@Override
	public NMediaFormat[] getCaptureDeviceFormats(Pointer pDevice) {
		return null;
	}

	@Override
	public NMediaFormat getCaptureDeviceCurrentFormat(Pointer pDevice) {
		return null;
	}

	@Override
	public void setCaptureDeviceCurrentFormat(Pointer pDevice, NMediaFormat format, Pointer pCustomData) {
	}

	@Override
	public NMediaType getCaptureDeviceMediaType(Pointer pDevice) {
		return null;
	}

	/**
	 * Microphone sampling throws by default, like the other capture operations.
	 */
	@Override
	public NSoundBuffer getMicrophoneSoundSample(Pointer pMicrophone, Pointer pContext) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean canUse(Pointer pDevice) {
		// Every device counts as usable unless a subclass overrides this.
		return true;
	}

}
