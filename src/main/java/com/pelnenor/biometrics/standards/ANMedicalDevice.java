/*
 * Groups six string fields describing one device and maps the class, through the type map, to the
 * ANMedicalDeviceData structure; the registered callback answers type queries by calling the
 * native ANMedicalDeviceTypeOf.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANMedicalDeviceData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * A medical device or surgical implant found with a subject.
 */
public final class ANMedicalDevice {

	/**
	 * All six fields are public and mutable, so callers may change any of them or set it to null
	 * after construction.
	 */
	public String unitIdentificationNumber;
	public String unitAgencyMnemonicPrefix;
	public String model;
	public String serialNumber;
	public String configurationStatus;
	public String keyEntryStatus;

	static {
		// Binding the native method must come before the callback below can be invoked.
		Native.register(ANMedicalDevice.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANMedicalDeviceTypeOf(pHType);
			}
		}, ANMedicalDevice.class, ANMedicalDeviceData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANMedicalDevice(String unitIdentificationNumber, String unitAgencyMnemonicPrefix, String model, String serialNumber, String configurationStatus, String keyEntryStatus) {
		this.unitIdentificationNumber = unitIdentificationNumber;
		this.unitAgencyMnemonicPrefix = unitAgencyMnemonicPrefix;
		this.model = model;
		this.serialNumber = serialNumber;
		this.configurationStatus = configurationStatus;
		this.keyEntryStatus = keyEntryStatus;
	}

	private static native int ANMedicalDeviceTypeOf(HNObjectByReference phType);
}
