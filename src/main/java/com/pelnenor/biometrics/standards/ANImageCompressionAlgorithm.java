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

public enum ANImageCompressionAlgorithm implements NEnum {

	/**
	 * These numbers are what get and getValue exchange with native code, so changing one breaks
	 * the mapping. UNSPECIFIED is -1, and VENDOR is 255, leaving 7 to 254 without a constant.
	 */
	UNSPECIFIED(-1), NONE(0), WSQ_20(1), JPEG_B(2), JPEG_L(3), JP2(4), JP2_L(5), PNG(6), VENDOR(255);

	/**
	 * Built from the constants, which Java initializes before this field.
	 */
	private static final Map<Integer, ANImageCompressionAlgorithm> lookup = NTypes.getEnumMap(ANImageCompressionAlgorithm.class);

	static {
		Native.register(ANImageCompressionAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference slot) {
				return ANImageCompressionAlgorithmTypeOf(slot);
			}
		}, ANImageCompressionAlgorithm.class);
	}

	/**
	 * Returns Java enum constant of type ANImageCompressionAlgorithm with specified int value.
	 *
	 * @param value
	 *            The int value of the ANImageCompressionAlgorithm to return.
	 * @return Java enum constant of type ANImageCompressionAlgorithm with specified int value.
	 */
	public static ANImageCompressionAlgorithm get(int value) {
		// Looks up by the number, not the ordinal; for example, get(255) is VENDOR, although its
		// ordinal is 8.
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANImageCompressionAlgorithm(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Gets native type.
	 *
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference slot = new HNObjectByReference();
		int result = ANImageCompressionAlgorithmTypeOf(slot);
		NResult.check(result);
		HNObject handle = slot.getValue();
		try {
			// On success the NType owns the handle, so the finally block releases it only if this
			// call threw.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned type now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private static native int ANImageCompressionAlgorithmTypeOf(HNObjectByReference slot);
}
