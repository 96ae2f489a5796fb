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

public enum ANIrisAcquisitionLightingSpectrum implements NEnum {

	/**
	 * Unlike the other enums here, UNSPECIFIED is 0, not -1. The numbers are the values exchanged
	 * with native code, and 6 to 254 have no constant.
	 */
	UNSPECIFIED(0), NIR(1), VIS(2), DEFINED(3), ANIALS_RED(4), ANIALS_UNDEFINED(5), OTHER(255);

	/**
	 * Built from the constants, which Java initializes before this field.
	 */
	private static final Map<Integer, ANIrisAcquisitionLightingSpectrum> lookup = NTypes.getEnumMap(ANIrisAcquisitionLightingSpectrum.class);

	static {
		Native.register(ANIrisAcquisitionLightingSpectrum.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference slot) {
				return ANIrisAcquisitionLightingSpectrumTypeOf(slot);
			}
		}, ANIrisAcquisitionLightingSpectrum.class);
	}

	/**
	 * Returns Java enum constant of type ANIrisAcquisitionLightingSpectrum with specified int value.
	 *
	 * @param value
	 *            The int value of the ANIrisAcquisitionLightingSpectrum to return.
	 * @return Java enum constant of type ANIrisAcquisitionLightingSpectrum with specified int value.
	 */
	public static ANIrisAcquisitionLightingSpectrum get(int value) {
		// Looks up by the number, not the ordinal; for example, get(255) is OTHER, although its
		// ordinal is 6.
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANIrisAcquisitionLightingSpectrum(int value) {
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
		int result = ANIrisAcquisitionLightingSpectrumTypeOf(slot);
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

	private static native int ANIrisAcquisitionLightingSpectrumTypeOf(HNObjectByReference slot);
}
