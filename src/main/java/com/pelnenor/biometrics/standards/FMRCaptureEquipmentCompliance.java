/*
 * Holds capture equipment compliance flags as bit codes. Through one lookup map it converts a
 * single code to its constant and a combined int to a set. At class load it binds a native type
 * query and registers the enum with NTypeMap.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

/**
 * Capture equipment compliance flags; a combined int is split by getSet.
 */
public enum FMRCaptureEquipmentCompliance implements NEnum {
	/**
	 * Only bit 1 is named, so a combined int holding every flag is just 1; NONE at 0 adds no bit.
	 */
	NONE(0),
	FBI_APPENDIX_F(1);

	private static final Map<Integer, FMRCaptureEquipmentCompliance> lookup = NTypes.getEnumMap(FMRCaptureEquipmentCompliance.class);

	static {
		Native.register(FMRCaptureEquipmentCompliance.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return FmrCaptureEquipmentComplianceTypeOf(pHType);
			}
		}, FMRCaptureEquipmentCompliance.class);
	}

	public static FMRCaptureEquipmentCompliance get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Splits a combined int into the constants whose bits it holds.
	 */
	public static EnumSet<FMRCaptureEquipmentCompliance> getSet(int value) {
		// Uses the same lookup map as get, so a constant added to this enum reaches both.
		return NTypes.getEnumSet(value, lookup, FMRCaptureEquipmentCompliance.class);
	}

	private int value;

	private FMRCaptureEquipmentCompliance(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int FmrCaptureEquipmentComplianceTypeOf(HNObjectByReference phType);
}
