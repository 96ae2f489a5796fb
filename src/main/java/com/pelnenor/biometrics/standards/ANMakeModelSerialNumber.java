/*
 * Carries three device strings as public fields and registers the class in the type map together
 * with the ANMakeModelSerialNumberData structure, through a callback that asks the native library
 * for the native type.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANMakeModelSerialNumberData;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

/**
 * Make, model and serial number of a capture device.
 */
public final class ANMakeModelSerialNumber {

	public String make;
	public String model;
	public String serialNumber;

	static {
		// Registration with JNA comes first so that ANMakeModelSerialNumberTypeOf is bound before
		// the type map can call it through the callback.
		Native.register(ANMakeModelSerialNumber.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANMakeModelSerialNumberTypeOf(pHType);
			}
		}, ANMakeModelSerialNumber.class, ANMakeModelSerialNumberData.class);
	}

	/**
	 * Arguments are stored as given; nothing is checked or copied.
	 */
	public ANMakeModelSerialNumber(String make, String model, String serialNumber) {
		this.make = make;
		this.model = model;
		this.serialNumber = serialNumber;
	}

	private static native int ANMakeModelSerialNumberTypeOf(HNObjectByReference phType);
}
