/*
 * Converts between the iris image kind constants and the int codes the native biometrics library
 * uses, and registers the enum with the type map through its native type lookup when the class
 * loads.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Kind of an iris image, by how much of the eye it shows.
 */
public enum IIRImageKind implements NEnum {
	UNCROPPED(1),
	VGA(2),
	CROPPED(3),
	CROPPED_AND_MASKED(7);

	/**
	 * Keyed by code, not by ordinal, because the codes jump from 3 to 7.
	 */
	private static final Map<Integer, IIRImageKind> lookup = NTypes.getEnumMap(IIRImageKind.class);

	static {
		// JNA binds the native method below here, before the callback can call it.
		Native.register(IIRImageKind.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return IirImageKindTypeOf(pHType);
			}
		}, IIRImageKind.class);
	}

	public static IIRImageKind get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private IIRImageKind(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int IirImageKindTypeOf(HNObjectByReference phType);
}
