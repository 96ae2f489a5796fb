/*
 * Converts between the previous compression constants of an iris image and their native int codes.
 * Loading the class links the native type lookup and registers the enum with the type map.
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
 * Compression an iris image had before.
 */
public enum IIRPreviousCompression implements NEnum {
	UNDEFINED(0),
	LOSSLESS_OR_NONE(1),
	LOSSY(2);

	private static final Map<Integer, IIRPreviousCompression> lookup = NTypes.getEnumMap(IIRPreviousCompression.class);

	static {
		// Runs in the static initializer, so the native typeOf function is linked before the
		// anonymous callback below can call it.
		Native.register(IIRPreviousCompression.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return IirPreviousCompressionTypeOf(pHType);
			}
		}, IIRPreviousCompression.class);
	}

	public static IIRPreviousCompression get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Code sent to native code. 0 to 2 match the ordinals, but lookups go through the map.
	 */
	private int value;

	private IIRPreviousCompression(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int IirPreviousCompressionTypeOf(HNObjectByReference phType);
}
