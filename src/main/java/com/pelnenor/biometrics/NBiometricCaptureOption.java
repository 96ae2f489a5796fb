/*
 * Represents the native capture option values MANUAL (1) and STREAM (2) as an enum. It is
 * registered with the native type map when the class loads, so the native type and the validity
 * check both come from the biometrics library. Because the two values are distinct bits, getSet
 * can pass a combined int, such as 3 for both, to NTypes with the lookup map to build an EnumSet.
 */
package com.pelnenor.biometrics;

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

import java.util.EnumSet;
import java.util.Map;

public enum NBiometricCaptureOption implements NEnum {

	MANUAL(1), STREAM(2);

	private static final Map<Integer, NBiometricCaptureOption> lookup = NTypes.<NBiometricCaptureOption>getEnumMap(NBiometricCaptureOption.class);

	static {
		Native.register(NBiometricCaptureOption.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NBiometricCaptureOptionsTypeOf(phType);
			}

		}, NBiometricCaptureOption.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricCaptureOptionsTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Ownership passed to the wrapper; only release the handle on failure
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	public static NBiometricCaptureOption get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static EnumSet<NBiometricCaptureOption> getSet(int value) {
		return NTypes.getEnumSet(value, lookup, NBiometricCaptureOption.class);
	}

	private NBiometricCaptureOption(int value) {
		this.value = value;
	}

	private int value;

	@Override
	public int getValue() {
		return this.value;
	}

	/**
	 * Asks the native library whether this one constant's value is valid; it checks a single
	 * constant, never a combined set of options.
	 */
	public boolean isValid() {
		return NBiometricCaptureOptionsIsValid(this.value);
	}

	private static native boolean NBiometricCaptureOptionsIsValid(int options);
	private static native int NBiometricCaptureOptionsTypeOf(HNObjectByReference phType);
}
