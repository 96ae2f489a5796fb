/*
 * Enum binding native capture-device-technology codes to Java constants, each holding the integer
 * the native library uses. Class initialization registers the native method with JNA and adds the
 * enum to NTypeMap; get maps a native integer back to a constant, and nativeTypeOf wraps the
 * native type handle as an NType.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

public enum IIRCaptureDeviceTechnology implements NEnum {

	UNDEFINED(0),

	CMOSCCD(1);

	static {
		// Registration must come before the NTypeMap call, because that call's callback invokes
		// the native type query.
		Native.register(IIRCaptureDeviceTechnology.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return IirCaptureDeviceTechnologyTypeOf(type);
			}
		}, IIRCaptureDeviceTechnology.class);
	}

	/**
	 * Returns runtime type of native object, as NType.
	 * @return Runtime type of native object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference type = new HNObjectByReference();
		NResult.check(IirCaptureDeviceTechnologyTypeOf(type));
		HNObject hType = type.getValue();
		boolean success = false;
		try {
			// If wrapping throws, success stays false and the finally block releases the handle,
			// so it is not leaked.
			NType result = NObject.fromHandle(hType, true, true, NType.class);
			success = true;
			return result;
		} finally {
			if (!success) {
				NObject.unref(hType);
			}
		}
	}

	/**
	 * Retrieves {@code IIRCaptureDeviceTechnology} constant by its numeric value.
	 *
	 * @param value
	 *            The numeric value of constant.
	 * @return The appropriate {@code IIRCaptureDeviceTechnology} constant.
	 */
	public static IIRCaptureDeviceTechnology get(int value) {
		// A value of 1 resolves to CMOSCCD through the lookup map.
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * This field is set after the static block in textual order, so get must not be called from
	 * that block.
	 */
	private static final Map<Integer, IIRCaptureDeviceTechnology> lookup = NTypes.getEnumMap(IIRCaptureDeviceTechnology.class);

	private int value;

	private IIRCaptureDeviceTechnology(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int IirCaptureDeviceTechnologyTypeOf(HNObjectByReference type);

}
