/*
 * Maps measurement unit codes to Java constants and back through get and getValue, and on class
 * load binds the native type-of function and registers the enum with the type map so native values
 * of this type can be handled.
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
 * Units of a length or a scale.
 */
public enum ANMeasurementUnits implements NEnum {
	/**
	 * Of the three codes only 1 and 2 name an actual unit; UNSPECIFIED, code 0, names none.
	 */
	UNSPECIFIED(0),
	INCHES(1),
	MILLIMETERS(2);

	private static final Map<Integer, ANMeasurementUnits> lookup = NTypes.getEnumMap(ANMeasurementUnits.class);

	static {
		Native.register(ANMeasurementUnits.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANMeasurementUnitsTypeOf(pHType);
			}
		}, ANMeasurementUnits.class);
	}

	public static ANMeasurementUnits get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANMeasurementUnits(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANMeasurementUnitsTypeOf(HNObjectByReference phType);
}
